/*
 * Stand-in for the speed-test server (SpeedParam's fixed addresses) and for the public-IP and ISP
 * look-up services (checkip.amazonaws.com in SettingData, ip-api.com in IspUtils). No machine here
 * can reach any of them, so this small server answers exactly as the app's client code expects:
 *  - UDP, ping port: every datagram is echoed back to its sender (runUDP, runServerCheck).
 *  - TCP, data port: each connection's first message, NUL-terminated, is a command.
 *      "controlband\0"        -> one write of "TEST_BEGIN" + ' ' + token; the client takes the
 *                                token from index 11 to the end of that single read.
 *      "sendband <token>\0"   -> bytes streamed until the client closes (download).
 *      "recvband <token>\0"   -> bytes read and discarded until EOF (upload).
 *    Tokens must have been issued by this server; anything else closes the connection.
 *  - HTTP, http port: "/json..." answers {"status":"success","isp":"<caller's host name>"}, the
 *    fields IspUtils reads; any other path answers the caller's address as plain text, as
 *    checkip does.
 * Point the app at it with -Dspeedtest.server=127.0.0.1 -Dspeedtest.port=<data>
 * -Dspeedtest.pingport=<ping> -Dlookup.externalip.url=http://127.0.0.1:<http>/
 * -Dlookup.isp.url=http://127.0.0.1:<http>/json/?fields=status,isp
 * All threads are daemons; connections, tokens and session times are bounded.
 */
package com.dalvetix.stub;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public final class SpeedTestServer implements Closeable {
    private static final int MAX_CONNECTIONS = 64, MAX_TOKENS = 256, IO_TIMEOUT_MS = 30_000;
    private static final long MAX_SESSION_MS = 120_000;

    private final ServerSocket data, http;
    private final DatagramSocket ping;
    private final Semaphore slots = new Semaphore(MAX_CONNECTIONS);
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Map<String, Boolean> tokens = Collections.synchronizedMap(
            new LinkedHashMap<String, Boolean>() {
                @Override protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) {
                    return size() > MAX_TOKENS;
                }
            });
    private volatile boolean closed;

    private SpeedTestServer(String host, int dataPort, int pingPort, int httpPort) throws IOException {
        InetAddress addr = InetAddress.getByName(host);
        data = new ServerSocket(dataPort, 50, addr);
        try {
            ping = new DatagramSocket(new InetSocketAddress(addr, pingPort));
            http = new ServerSocket(httpPort, 50, addr);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /** Starts all three services; a port of 0 picks any free port (see the getters). */
    public static SpeedTestServer start(String bindHost, int dataPort, int pingPort, int httpPort)
            throws IOException {
        SpeedTestServer s = new SpeedTestServer(bindHost, dataPort, pingPort, httpPort);
        daemon("speedtest-udp", s::echoLoop);
        daemon("speedtest-tcp", () -> s.acceptLoop(s.data, true));
        daemon("speedtest-http", () -> s.acceptLoop(s.http, false));
        return s;
    }

    public String getHost() { return data.getInetAddress().getHostAddress(); }
    public int getDataPort() { return data.getLocalPort(); }
    public int getPingPort() { return ping.getLocalPort(); }
    public int getHttpPort() { return http.getLocalPort(); }

    @Override
    public void close() {
        closed = true;
        for (Closeable c : new Closeable[] {data, ping, http}) quiet(c);
        for (Socket s : open) quiet(s);
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void quiet(Closeable c) {
        try { if (c != null) c.close(); } catch (IOException ignored) { }
    }

    private void echoLoop() {
        byte[] buf = new byte[2048];
        while (!closed) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ping.receive(p);
                ping.send(new DatagramPacket(p.getData(), p.getOffset(), p.getLength(), p.getSocketAddress()));
            } catch (IOException e) {
                if (ping.isClosed()) return;
            }
        }
    }

    private void acceptLoop(ServerSocket server, boolean isData) {
        while (!closed) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (server.isClosed()) return;
                continue;
            }
            if (!slots.tryAcquire()) { quiet(s); continue; }
            open.add(s);
            daemon(isData ? "speedtest-session" : "speedtest-http-conn", () -> {
                try {
                    s.setSoTimeout(IO_TIMEOUT_MS);
                    if (isData) serveData(s); else serveHttp(s);
                } catch (IOException ignored) {
                    // the peer closed or timed out: the session is over
                } finally {
                    quiet(s);
                    open.remove(s);
                    slots.release();
                }
            });
        }
    }

    private void serveData(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        String cmd = readCommand(in);
        if (cmd.startsWith("controlband")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, Boolean.TRUE);
            s.setTcpNoDelay(true);
            out.write(("TEST_BEGIN " + token).getBytes(StandardCharsets.US_ASCII));
            out.flush();
            drain(in);
        } else if (cmd.startsWith("sendband ") && tokens.containsKey(cmd.substring(9).trim())) {
            byte[] buf = new byte[64 * 1024];
            Arrays.fill(buf, (byte) 'D');
            long end = System.currentTimeMillis() + MAX_SESSION_MS;
            while (!closed && System.currentTimeMillis() < end) out.write(buf);
        } else if (cmd.startsWith("recvband ") && tokens.containsKey(cmd.substring(9).trim())) {
            drain(in);
        }
    }

    /** Reads one command up to its NUL (or EOF), at most 256 bytes. */
    private static String readCommand(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; b.size() < 256 && (c = in.read()) > 0; ) b.write(c);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private void drain(InputStream in) throws IOException {
        byte[] buf = new byte[64 * 1024];
        long end = System.currentTimeMillis() + MAX_SESSION_MS;
        while (!closed && System.currentTimeMillis() < end && in.read(buf) >= 0) { }
    }

    private void serveHttp(Socket s) throws IOException {
        BufferedReader r = new BufferedReader(
                new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String request = r.readLine();
        if (request == null) return;
        int length = 0;
        for (String h; (h = r.readLine()) != null && !h.isEmpty(); ) {
            if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Math.min(Integer.parseInt(h.substring(15).trim()), 64 * 1024);
            }
        }
        for (int i = 0; i < length && r.read() >= 0; i++) { }
        String[] parts = request.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        InetAddress peer = s.getInetAddress();
        String type, body;
        if (path.startsWith("/json")) {
            type = "application/json; charset=utf-8";
            body = "{\"status\":\"success\",\"isp\":\"" + jsonEscape(peer.getHostName()) + "\"}";
        } else {
            type = "text/plain; charset=utf-8";
            body = peer.getHostAddress() + "\n";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(parts[0])) out.write(b);
        out.flush();
    }

    private static String jsonEscape(String v) {
        StringBuilder sb = new StringBuilder();
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    /** Usage: SpeedTestServer [bindHost [dataPort [pingPort [httpPort]]]]; runs until killed. */
    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int dataPort = args.length > 1 ? Integer.parseInt(args[1]) : 8020;
        int pingPort = args.length > 2 ? Integer.parseInt(args[2]) : 8000;
        int httpPort = args.length > 3 ? Integer.parseInt(args[3]) : 8080;
        SpeedTestServer s = start(host, dataPort, pingPort, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        String h = s.getHost(), base = "http://" + h + ":" + s.getHttpPort();
        System.out.println("speed-test stand-in on " + h + ": -Dspeedtest.server=" + h
                + " -Dspeedtest.port=" + s.getDataPort() + " -Dspeedtest.pingport=" + s.getPingPort()
                + " -Dlookup.externalip.url=" + base + "/"
                + " -Dlookup.isp.url=" + base + "/json/?fields=status,isp");
        Thread.currentThread().join();
    }
}
