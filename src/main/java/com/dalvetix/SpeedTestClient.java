/*
 * Measures network quality against a test server and reports it to a DashboardFragment: TCP
 * download and upload throughput, UDP echo round-trip time and loss, a shell ping, and a two-probe
 * server reachability check. Each run method is called directly and blocks its caller, since run()
 * itself does nothing. TCP runs open a socket through createTcpSock, then loop reading or writing
 * 80 KB blocks until the test time has passed, the shared SettingData.m_bStopTest flag is set or
 * the stream throws; afterwards they compute the elapsed seconds and close the socket. Sockets,
 * streams, the remote address and counters all live in fields, so runs on one instance overwrite
 * each other's state.
 * stopped() and interrupt() end running loops by closing sockets or by setting the shared stop
 * flag.
 */
package com.dalvetix;

import android.os.SystemClock;
import android.util.Log;

import com.dravizo.ui.dashboard.DashboardFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;


/**
 * The type Speed test client. run Test thread. (TCP, UDP test)
 */
public class SpeedTestClient extends Thread {
    /**
     * Last remote endpoint; both createTcpSock and runUDP overwrite it.
     */
    private InetSocketAddress mRemoteAddr = null;
    private Socket mTcpSock = null;
    private OutputStream mOsWriter = null;
    private InputStream mInReader = null;

    /**
     * mPacket is reused for every UDP probe, and its buffer and length are reset before each send.
     */
    private DatagramSocket mUdpSock = null;
    private DatagramPacket mPacket = null;
    /**
     * Round-trip times in milliseconds of counted UDP replies; sendAndRecvUdpData appends to it
     * and runUDP, which empties it at its start, averages it.
     */
    private ArrayList<Float> rttArray = new ArrayList<>();

    private PingTestThread mPingTestThread = null;

    /**
     * mTotTcpLen holds the bytes read or written in the current TCP run and grows during the loop;
     * mTotElapse holds that run's duration in seconds, renewed after each read or write.
     */
    private long mTotTcpLen = 0;
    private long mCurrTcpLen = 0;
    private float mTotElapse = 0;
    private boolean mIsTestStopped = false;
    private boolean mIsOverTimeStopped = false;
    /**
     * Target of every notify* helper; callbacks run on the thread that is running the test, not on
     * a UI thread.
     */
    private DashboardFragment mSpeedTestNotify;
    public int m_testmode;
    private boolean m_bUploadCompleted;
    private boolean m_bDownloadCompleted;
    private int mThreadOrder;
    private String m_strToken;
    public int m_conntype;

    /**
     * mUdpTotCnt counts probes that waited for a reply, and mUdpLoss counts those whose receive
     * threw; runUDP resets both at its start.
     */
    private int mUdpTotCnt = 0;
    private int mUdpLoss = 0;

    /**
     * threadOrder only labels console output in the code here.
     */
    public SpeedTestClient(DashboardFragment noti, int testmode, int threadOrder ) {
        mSpeedTestNotify = noti;
        m_testmode = testmode;
        m_bDownloadCompleted = m_bUploadCompleted = false;
        mThreadOrder = threadOrder;
        System.out.println("Java Client Thread Constructor" + "\t ThreadOrder : " + threadOrder);
    }

    public boolean getDownloadCompleted() {
        return m_bDownloadCompleted;
    }

    public boolean getUploadCompleted() {
        return m_bUploadCompleted;
    }

    public void setDownloadCompleted(boolean isCompleted) {
        m_bDownloadCompleted = isCompleted;
    }

    public void setUploadCompleted(boolean isCompleted) {
        m_bUploadCompleted = isCompleted;
    }

    public String getToken() {
        return m_strToken;
    }


    /**
     * Besides the normal interrupt, this sets the static stop flag that every TCP and UDP loop of
     * every client checks, so interrupting one client stops all of them.
     */
    @Override
    public void interrupt() {
        super.interrupt();

        stopTest();
    }

    /**
     * Resets the totals but not mCurrTcpLen; the TCP runs also reset the same totals before their
     * loops.
     */
    public void init() {
        mTotTcpLen = 0;
        mTotElapse = 0;
    }

    public long getTcpValues() {
        return mTotTcpLen;
    }

    public float getTcpElapsed() {
        return mTotElapse;
    }

    private void stopTest() {
        SettingData.m_bStopTest = true;
    }

    /**
     * Maps a method code to a run: 0 upload, 1 download, 2 UDP, 3 a bare connect, and anything
     * else a 10-second wait; the token passed is whatever m_strToken holds at that moment.
     */
    private void startTest(int a_meth, int itestmode) {
        switch (a_meth) {
            case 2:
                runUDP(itestmode);
                break;
            case 0:
                runTCP_Upload(a_meth, itestmode, m_strToken);
                break;
            case 1:
                runTCP_Download(a_meth, itestmode, m_strToken);
                break;
            case 3:
                conTCP(a_meth, itestmode);
                break;
            default:
                runWait();
                break;
        }
    }


    /**
     * Blocks the calling thread for ten one-second sleeps, about 10 s in all.
     */
    public void runWait() {
        int i = 0;
        do {
            SystemClock.sleep(1000);
            i++;
        } while (i < 10);
    }


    /**
     * Opens a socket with the order chosen by a_meth and closes it again; exceptions are only
     * printed, and the result is always 0. The token is cleared first, so a request that fails
     * leaves it null rather than the previous run's. mTcpSock isn't assigned here, but closing a
     * socket's stream also closes the socket.
     */
    public int conTCP(int a_meth, int itestmode) {
        m_strToken = null;
        try {
            createTcpSock(a_meth, SpeedParam.TargetServerIp, Integer.parseInt(SpeedParam.TargetServerPort));
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeTcpSock();
        return 0;
    }

    public int runTCP_Download(int a_meth, int itestmode, String a_Token) {
        System.out.println("Download Started................." + a_Token + "\tThreadOrder : " + mThreadOrder);
        String strIp = "";
        String strPort = "";

        m_strToken = a_Token;

        // Returns 19 before connecting if this client or all clients were already stopped.
        if(mIsTestStopped || SettingData.m_bStopTest) {
            return SettingData.StatusStopped;
        }

        if( itestmode== 2) {
            strIp = SpeedParam.TargetWifiServerIp;
            strPort = SpeedParam.TargetWifiServerPort;
        } else {
            strIp = SpeedParam.TargetServerIp;
            strPort = SpeedParam.TargetServerPort;
        }

        byte buf[] = new byte[81920];
        long tStart = 0;
        long tEnd = 0;

        try {
            mTcpSock = createTcpSock(a_meth, strIp, Integer.parseInt(strPort));
        } catch (Exception e) {
            e.printStackTrace();
            // No session to measure: 21, as for a failed setup in runUDP, and not completed.
            closeTcpSock();
            return SettingData.StatusError;
        }
        mTotTcpLen = 0;
        mTotElapse = 0;
        mIsOverTimeStopped = false;


        tStart = System.nanoTime();

        try {
            // Each read blocks until data arrives, until the 5 s read timeout set in createTcpSock
            // expires, or until stopped() closes the socket; the last two throw and leave the
            // loop, and otherwise the end of the stream, the test time or the shared stop flag
            // ends it.
            do {
                mCurrTcpLen = mInReader.read(buf, 0, 81920);

                // The -1 returned at end of stream is not added to the total.
                if( mCurrTcpLen > 0 ) {
                      mTotTcpLen += mCurrTcpLen;
                }
                mTotElapse = (float) (System.nanoTime() - tStart) / 1e9f;

            } while (mCurrTcpLen >= 0 && mTotElapse < SpeedParam.TcpTestTime && !SettingData.m_bStopTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tEnd = System.nanoTime();
        // Converts nanoseconds to seconds: 10,250,000,000 ns gives 10.25 s, and with 128,000,000
        // bytes read, getTcpValues divided by getTcpElapsed gives about 12.5 MB/s.
        mTotElapse = (float) (tEnd - tStart) / 1e9f;

        System.out.println("Download loop finished : " + mTotTcpLen + "\tThreadOrder : " + mThreadOrder);
        closeTcpSock();
        SystemClock.sleep(500);
        // The completion flag goes up only after the socket is closed and the 500 ms pause has
        // passed, so pollers of getDownloadCompleted see it after cleanup.
        m_bDownloadCompleted = true;
        // Returns 19 if either the shared flag or stopped() ended the run, otherwise 20.
        if( SettingData.m_bStopTest ) {
            return SettingData.StatusStopped;
        }
        return mIsTestStopped ? SettingData.StatusStopped : SettingData.StatusCompleted;
    }


    public int runTCP_Upload(int a_meth, int itestmode, String a_Token) {
        String strIp = "";
        String strPort = "";

        m_strToken = a_Token;
        System.out.println("Upload Started................." + "\tThreadOrder : " + mThreadOrder);

        if( itestmode== 2) {
            strIp = SpeedParam.TargetWifiServerIp;
            strPort = SpeedParam.TargetWifiServerPort;
        } else {
            strIp = SpeedParam.TargetServerIp;
            strPort = SpeedParam.TargetServerPort;
        }

        byte buf[] = null;
        if (itestmode == 3) {
            buf = new byte[81920];

        } else {
            buf = new byte[81920];
        }
        Arrays.fill(buf, (byte) 65);

        long tStart = 0, tEnd = 0;

        try {
            mTcpSock = createTcpSock(a_meth, strIp, Integer.parseInt(strPort));
        } catch (Exception e) {
            e.printStackTrace();
            closeTcpSock();
            return SettingData.StatusError;
        }
        mTotTcpLen = 0;
        mTotElapse = 0;
        tStart = System.nanoTime();
        try {
            // write blocks while the 512 KB send buffer is full, so the count grows at the pace
            // the connection takes data. mTotTcpLen counts bytes handed to the stream, so 1,000
            // writes give 81,920,000 bytes; closing from stopped() makes write throw and ends the
            // loop.
            do {
                mOsWriter.write(buf, 0, buf.length);
                mOsWriter.flush();
                mTotTcpLen += buf.length;
                mTotElapse = (float) (System.nanoTime() - tStart) / 1e9f;
            } while (mTotElapse < SpeedParam.TcpTestTime && !SettingData.m_bStopTest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Upload loop finished : " + mTotTcpLen + "\tThreadOrder : " +mThreadOrder);
        tEnd = System.nanoTime();
        mTotElapse = (float) (tEnd - tStart) / 1e9f;

        closeTcpSock();
        SystemClock.sleep(500);
        m_bUploadCompleted = true;

        if( SettingData.m_bStopTest ) {
            return SettingData.StatusStopped;
        }

        int result = mIsTestStopped ? SettingData.StatusStopped : SettingData.StatusCompleted;
        System.out.println("All Test Completed");
        return result;

    }

    /**
     * Connects within SpeedParam.TcpConnectTimeout and stores the streams in mOsWriter and
     * mInReader for the caller's loop. It then sends an order string chosen by a_meth: 16 sends
     * the connect order, 2 the download order plus the token, and 1 the upload order plus the
     * token, with both token forms ending in a NUL; other codes send an empty write. Only for 16
     * does it wait for a reply and take a new token from it. Connect and I/O failures propagate to
     * the caller.
     */
    private Socket createTcpSock(int a_meth, String a_ip, int a_port) throws Exception {
        byte buf[];
        String sendPacket;
        // bb collects every reply until the marker appears; it holds 1024 bytes, so more than that
        // before the marker makes put throw BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(1024);
        byte[] recvBuf =  new byte[255];
        Arrays.fill(recvBuf, (byte)48); // 1바이트 문자열 패킷버퍼
        byte zeroArray[] = new byte[255];
        Arrays.fill(zeroArray, (byte)48);


        mRemoteAddr = new InetSocketAddress(a_ip, a_port);

        Socket newSoc = new Socket();
        newSoc.connect(mRemoteAddr, SpeedParam.TcpConnectTimeout);
        // With a 5000 ms read timeout, a read throws SocketTimeoutException after 5 s without
        // data. Linger of 60 makes close wait up to 60 s for unsent data, and the OS may adjust
        // the requested buffer sizes.
        newSoc.setSoTimeout(SpeedParam.TcpSoTimeout);
        newSoc.setTcpNoDelay(true);
        newSoc.setSoLinger(true, 60);
        newSoc.setKeepAlive(true);
        newSoc.setReceiveBufferSize(2*1024*1024);
        newSoc.setSendBufferSize(512*1024);
        mOsWriter = newSoc.getOutputStream();
        mInReader = newSoc.getInputStream();

        switch (a_meth) {
            case SettingData.TestConnect:
                sendPacket = SettingData.ConnectOrder;
                break;
            case SettingData.TestDownload:
                sendPacket = SettingData.DownOrder + m_strToken + "\0";
                break;
            case SettingData.TestUpload:
                sendPacket = SettingData.UpOrder + m_strToken + "\0";
                break;
            default:
                sendPacket = "";
                break;
        }

         buf = sendPacket.getBytes(StandardCharsets.UTF_8);

        Log.d("print", "send to server :" + buf.toString());

        mOsWriter.write(buf);
        mOsWriter.flush();

        // read key  from server
        if (a_meth == SettingData.TestConnect) {
            // Reads until the stream ends or the gathered text contains TEST_BEGIN; if the stream
            // ends first, the method returns without setting m_strToken (conTCP cleared it).
            while (true) {
                int recvLen = mInReader.read( recvBuf,0, 255 );

                if (recvLen == -1) {               // 접속 끊어짐
                    break;
                }

                bb.put(recvBuf, 0, recvLen);
                // Decodes the whole 1024-byte backing array, zero bytes beyond the filled part
                // included, so a marker split across reads is still found.
                String strRecv = new String(bb.array(), "UTF-8");
                Log.d("print", "Received Size : " + recvLen );
                // only get command. not all message.
                int begin = strRecv.indexOf("TEST_BEGIN");
                if (begin >= 0) {
                    // The token runs from past the 10-character marker and one more character to
                    // the end of what has been gathered, so "x TEST_BEGIN abc" yields "abc".
                    String strKey = strRecv.substring(begin + 11, bb.position());
                    m_strToken = strKey;
                    Log.d("print", "Flag Received and token = " + m_strToken);
                    break;
                }
            }
        }

        return newSoc;
    }

    /**
     * Closes input, output and then the socket, nulling each, so a second call (from a run method
     * and from stopped()) skips what is already closed; an IOException from one close skips the
     * rest.
     */
    private void closeTcpSock() {
        try {
            if (mInReader != null) {
                mInReader.close();
                mInReader = null;
            }
            if (mOsWriter != null) {
                mOsWriter.close();
                mOsWriter = null;
            }
            if (mTcpSock != null) {
                mTcpSock.close();
                mTcpSock = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("print", "Tcp Socket Closed");
        System.out.println("Tcp Socket Closed");
    }

    /**
     * Does no work, so starting this thread returns at once; tests run on the caller of the run
     * methods.
     */
    @Override
    public void run() {



    }

    /**
     * Sets or clears the stop flag shared by every client; it must be cleared before a new run,
     * since every loop checks it.
     */
    public void setStop(boolean a_bstop) {
        SettingData.m_bStopTest = a_bstop;
    }

    /**
     * Runs cmd in a PingTestThread and waits by polling every 100 ms, at most (UdpTestTime+1)*10
     * times, so UdpTestTime 10 gives 110 polls, about 11 s. Start and end are announced through
     * notifySpeedTest 36/37 for internal tests, or through the circular progress 81/82 otherwise.
     * Returns 19 if stopped() was called, else 20, and the ping thread may still be running on
     * return.
     */
    public int runPingTest(String cmd, int status, boolean isinternaltest) {
        if (mIsTestStopped) {
            return SettingData.StatusStopped;
        }
        if(isinternaltest) {
            notifySpeedTest(SettingData.StatusStartUdp, status);
        } else {
            notifySpeedProgress(SettingData.StatusCircleProgressStart, status, 0);
        }

        try {
            mPingTestThread = new PingTestThread(cmd, status, isinternaltest);
            mPingTestThread.start();
            for ( int i=0; i < (SpeedParam.UdpTestTime+1)*10; i++ ) {
                if( mPingTestThread.getIsStopped()) {
                    break;
                }
                SystemClock.sleep( 100 );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if(isinternaltest) {
            notifySpeedTest(SettingData.StatusEndUdp, status);
        } else {
            notifySpeedProgress(SettingData.StatusCircleProgressStop, status, 0);
        }
        return mIsTestStopped ? SettingData.StatusStopped : SettingData.StatusCompleted;
    }

    /**
     * Sends 32-byte echo probes to the ping port about every 90 ms; a probe counts as lost
     * whenever receive times out after SpeedParam.UdpReadTimeout. Each result and a final summary
     * are reported. Returns 19 after stopped(), 21 if setup threw, and otherwise the ping_result
     * left by the loop.
     */
    public int runUDP(int itestmode) {
        String strIp = "";
        String strPort = "";
        System.out.println("runUDP function start");
        if (mIsTestStopped) {
            return SettingData.StatusStopped;
        }

        byte seq_msg[] = new byte[32];
        Arrays.fill(seq_msg, (byte) 49);
        String strMsg;
        long tStart = 0;
        float currTime = 0;
        float resTime = 0;
        float average = 0;
        float max = 0;
        float min = 0;
        int count = 0;
        int ping_result = SettingData.StatusCompleted;
        int resLoss = 0;

        try {
            // Closes any socket left from an earlier run before a fresh one is opened.
            closeUdpSock();

            if(itestmode == 2) {
                strIp = SpeedParam.TargetWifiServerIp;
                strPort = SpeedParam.TargetWifiServerPingPort;
            } else {
                strIp = SpeedParam.TargetServerIp;
                strPort = SpeedParam.TargetServerPingPort;
            }

            Log.d( "AAAA", "**************** server ip " + strIp );
            Log.d( "AAAA", "**************** server pt " + strPort );

            mRemoteAddr = new InetSocketAddress( strIp, Integer.parseInt( strPort ));
            mUdpSock = new DatagramSocket();
            mUdpSock.setSoTimeout(SpeedParam.UdpReadTimeout);

            mPacket = new DatagramPacket(seq_msg, seq_msg.length, mRemoteAddr);
            count = 0;
            tStart = System.nanoTime();

            mUdpTotCnt = 0;
            mUdpLoss = 0;
            rttArray.clear();

            strMsg = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";

            mPacket.setData(strMsg.getBytes(StandardCharsets.UTF_8));

            // One untimed probe goes out before the loop; a failure here is only printed, never
            // counted.
            try {
                
                mUdpSock.send(mPacket);
                mUdpSock.receive(mPacket);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SystemClock.sleep( 90 );

            // 중단으로 루프가 끝나면 19, break 로 끝나면 20
            ping_result = SettingData.StatusStopped;
            // Each pass sends one probe. The loop ends on stopped(), on the shared flag, or once
            // count exceeds SpeedParam.PingCount, so PingCount 20 gives 21 probes, of which 20 are
            // counted.
            while( !mIsTestStopped && !SettingData.m_bStopTest) {
                try {
                    currTime = (float) (System.nanoTime() - tStart) / 1e6f;
                    count += 1;
                    // 이전 횟수를 넘기므로 루프의 첫 패킷은 손실/RTT 집계에서 빠진다
                    sendAndRecvUdpData(count - 1, currTime);

                    System.out.println("count :  " + count + "\tcurrTime :  " + currTime + "\t loss count : " + mUdpLoss);

                    // 전송 횟수와 손실 횟수가 모두 5이면 종료
                    if (mUdpTotCnt == mUdpLoss && mUdpTotCnt == 5)
                    {
                        ping_result = SettingData.StatusCompleted;
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                SystemClock.sleep( 90 );

                // check test time overflow
                if(count > SpeedParam.PingCount  || SettingData.m_bStopTest) {
                    ping_result = SettingData.StatusCompleted;
                    break;
                }
            }

            ////////////////// UDP PING Test Completed //////////////////
            if (ping_result == SettingData.StatusStopped) {
                sendAndRecvUdpData(-1, 0);
            }

            System.out.println("UDP Ping Interrupted~!!!");
            if( !SettingData.m_bStopTest ) {
                // Averages all collected RTTs, and resTime ends as the last one: RTTs of 10, 20
                // and 30 ms give an average of 20 and a resTime of 30. An empty list leaves the
                // average at 0 without dividing.
                int size = rttArray.size();
                for (int k = 0; k < size; k++) {
                    resTime = rttArray.get(k);
                    average += resTime;
                    if (k == 0) {
                        max = resTime;
                        min = resTime;
                    }
                    max = Math.max(max, resTime);
                    min = Math.min(min, resTime);
                }
                average = average > 0 ? (average / size) : average;

                resLoss = SettingData.calcLossPercent(mUdpLoss,mUdpTotCnt);

                notifyUdpResult( 3, resLoss, currTime, count, resTime, average , true );
            }
        } catch (Exception e) {
            e.printStackTrace();
            ping_result = SettingData.StatusError;
        }

        // On every path, setup failure included, this closes the socket and sends a final status-4
        // result, then signals UDP end, or passes 19 when the shared flag is set.
        closeUdpSock();
        notifyUdpResult( 4, resLoss, currTime, count, average, average , true );
        if (!SettingData.m_bStopTest) notifySpeedTest(SettingData.StatusEndUdp, SettingData.TestPing);
        else notifySpeedTest(SettingData.StatusStopped, m_testmode);
        return mIsTestStopped ? SettingData.StatusStopped : ping_result;
    }



    /**
     * Sends two 32-byte probes to strAddress on the Wi-Fi ping port, each waiting up to 1 s for
     * its reply; a timed-out receive or a failed send counts as a loss. Two losses mark the server
     * not ready in SettingData.m_bServerIsReady, while zero or one marks it ready. Returns the
     * loss count, from 0 to 2.
     */
    public int runServerCheck(String strAddress) {
        String strIp = "";
        String strPort = "";
        System.out.println("runServerCheck function start");

        byte seq_msg[] = new byte[32];
        Arrays.fill(seq_msg, (byte) 65);
        int count = 0;
        int lossCount = 0;
        DatagramSocket udpSock = null;

        try {
            strIp = strAddress;
            strPort = SpeedParam.TargetWifiServerPingPort;
            Log.d( "RunServerCheck", "**************** server ip " + strIp );
            Log.d( "RunServerCheck", "**************** server pt " + strPort );

            InetSocketAddress rAddr = new InetSocketAddress( strIp, Integer.parseInt( strPort ));
            udpSock = new DatagramSocket();
            udpSock.setSoTimeout(1000);

            DatagramPacket packet = new DatagramPacket(seq_msg, seq_msg.length, rAddr);
            count = 0;
            lossCount = 0;

            do {
                try {
                    udpSock.send(packet);
                    try {
                        long tStart = System.nanoTime();
                        count += 1;
                        udpSock.receive(packet);
                        float currTime = (float) (System.nanoTime() - tStart) / 1e6f;
                        Log.d( "QOS", "ServerCheck RTT(ms) : " + currTime );
                    } catch (Exception e) {
                        e.printStackTrace();
                        lossCount += 1;
                        Log.d( "QOS", "Timeout" + lossCount + "\tUdp count : " + count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    lossCount += 1;
                    count += 1;
                    Log.d( "QOS", "Send Exception Occured");
                }
                Thread.sleep(90);

                if(count >= 2)
                {
                    udpSock.close();
                    break;
                }
            }  while (true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d( "QOS", "Server Check Error" );
            if (udpSock != null) udpSock.close();
        }
        if(lossCount >= 2) SettingData.m_bServerIsReady = false;
        else SettingData.m_bServerIsReady = true;

        return lossCount;
    }


    /**
     * Sends one probe and waits for the echo. With case_result above 0, the probe is counted in
     * mUdpTotCnt before receiving: a reply adds its RTT to rttArray and reports it with the
     * running average, while a timeout increments mUdpLoss and reports an RTT of -1. With 0 or
     * below, the reply is read and discarded and nothing is counted. Returns the packet buffer's
     * length after a counted reply, else 0.
     */
    private long sendAndRecvUdpData(int case_result, float currTime) {
        long tStart = 0;
        long tEnd = 0;
        float RTT = 0;
        long curReceiveLen = 0;
        String strMsg;
        int resLoss = 0;
        try {
            tStart = System.nanoTime();

            strMsg = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
            // setData before each send restores the full 32-byte length, since a receive shrinks
            // the packet's length to the size of the reply.
            mPacket.setData(strMsg.getBytes(StandardCharsets.UTF_8));
            mUdpSock.send(mPacket);  // 핑 패킷을 테스트 서버에 전송

            if (case_result > 0) { // 정상처리
                try {
                    mUdpTotCnt++;
                    mUdpSock.receive(mPacket);

                    // 정상 처리되면 RTT 시간.
                    RTT = (float) (System.nanoTime() - tStart) / 1e6f;
                    resLoss = SettingData.calcLossPercent(mUdpLoss,mUdpTotCnt);
                    if (!mIsTestStopped && RTT > 0) {
                        rttArray.add(RTT);
                        // Running mean over every recorded RTT: entries of 12 and 18 give 15.0,
                        // and orElse(0) covers an empty list.
                        float average = (float)rttArray.stream().mapToDouble(a->a).average().orElse(0);
                        notifyUdpResult( 3, resLoss, currTime, mUdpTotCnt, RTT, average , false );
                    }
                    curReceiveLen = mPacket.getData().length;

                } catch (Exception e) {
                    mUdpLoss++;
                    tEnd = System.nanoTime();
                    RTT = -1;
                    resLoss = SettingData.calcLossPercent(mUdpLoss,mUdpTotCnt);
                    float average = (float)rttArray.stream().mapToDouble(a->a).average().orElse(0);
                    notifyUdpResult( 3, resLoss, currTime, mUdpTotCnt, RTT, average, false);
                    e.printStackTrace();
                }
            } else {
                try {
                    mUdpSock.receive(mPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curReceiveLen;
    }


    private void closeUdpSock() {
        if (mUdpSock != null) {
            try {
                mUdpSock.close();
                mUdpSock = null;
                System.out.println("UDP Socket Closed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks this client stopped and closes both sockets, so a read, write or receive blocked in
     * another thread throws and its loop ends; runs return 19 from then on.
     */
    public void stopped() {
        mIsTestStopped = true;
        closeTcpSock();
        closeUdpSock();
    }

    /**
     * Closes the sockets the same way as stopped() but only raises mIsOverTimeStopped, so the runs
     * don't return 19 because of it.
     */
    public void sendOverTimeStop() {
        mIsOverTimeStopped = true;
        closeTcpSock();
        closeUdpSock();
    }




    /**
     * Maps status codes to fragment callbacks: 32 TCP start, 33 TCP end and 34 TCP ready (each
     * given mode), 36 UDP start and 37 UDP end; other codes do nothing.
     */
    private void notifySpeedTest(int status, int mode) {
        switch (status) {
            case SettingData.StatusStartTcp:
                mSpeedTestNotify.onStartTcpTest(mode);

                break;
            case SettingData.StatusEndTcp:
                mSpeedTestNotify.onEndTcpTest(mode);
                break;
            case SettingData.StatusReadyTcp:
                mSpeedTestNotify.onReadyTcp(mode);
                break;

            case SettingData.StatusStartUdp:
                mSpeedTestNotify.onStartUdpTest();
                break;
            case SettingData.StatusEndUdp:
                mSpeedTestNotify.onEndUdpTest();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a TCP result with elapsed placed before the byte total; an exception from the
     * fragment is printed so it doesn't end the test.
     */
    private void notifyTcpResult(int mode, long tot, float elapsed, boolean isCompleted) {
        try {
            mSpeedTestNotify.onTcpResult(mode, elapsed, tot, isCompleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes loss, time, count, RTT, average and the final flag to onUdpResult; a throwing
     * callback is printed and ignored.
     */
    public void notifyUdpResult(int status, int loss, float currTime, int count, float RTT, float average, boolean isFinish) {
        try {
            mSpeedTestNotify.onUdpResult(loss, currTime, count, RTT, average, isFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 80 sets progress with a seconds value, 81 starts the circular progress, and 82 stops
     * it; other codes are ignored.
     */
    private void notifySpeedProgress(int status, int progress, int sec) {
        switch (status) {
            case SettingData.StatusCircleProgressStart:
                mSpeedTestNotify.onCircleProgressStart(progress);
                break;
            case SettingData.StatusCircleProgressStop:
                mSpeedTestNotify.onCircleProgressStop();
                break;
            case SettingData.StatusSetProgress:
                mSpeedTestNotify.onSetProgress(progress, sec);
                break;

            default:
                break;
        }
    }


    // Ping Test 를 위한 Thread.
    private class PingTestThread extends Thread {
        /**
         * Runs an external ping command, parses its output, and raises mIsTestEnd when done so
         * that runPingTest's polling can stop waiting; it reads the outer mIsTestStopped to stop
         * reading early.
         */
        private Process mProcess = null;
        private String mCmd;
        private int mStatus;
        private boolean mIsTestEnd = false;
        private boolean mIsInternalTest;

        public PingTestThread(String cmd, int status, boolean isinternaltest) {
            mCmd = cmd;
            mStatus = status;
            mIsInternalTest = isinternaltest;
        }

        @Override
        public void interrupt() {
            super.interrupt();
        }

        @Override
        public void run() {
            super.run();
            mIsTestEnd = false;
            startPingTest();
            mIsTestEnd = true;
        }
        public boolean getIsStopped() {
            return mIsTestEnd;
        }

        /**
         * For internal tests, announces the test duration first, then runs the command and reads
         * stdout line by line. Reply lines become RTT samples, and the summary line gives the
         * received, loss and time figures. Once output ends, the samples are averaged and, for
         * internal tests, reported. Afterwards the process is destroyed whatever happened.
         */
        private void startPingTest() {
            InputStream in = null;
            BufferedReader reader = null;
            try {
                if(mIsInternalTest) {
                    notifySpeedProgress( SettingData.StatusSetProgress,  3, SpeedParam.UdpTestTime );
                }

                // ping run
                mProcess = Runtime.getRuntime().exec(mCmd);
                // Stderr and stdin are closed at once, and only stdout is read.
                mProcess.getErrorStream().close();
                mProcess.getOutputStream().close();

                String text;

                float resTime = 0;
                int count = 0;

                int resLoss = 0;
                int resReceived = 0;
                float average = 0;
                float max = 0;
                float min = 0;

                final ArrayList<Float> avgs = new ArrayList<Float>();

                in = mProcess.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));

                while ((text = reader.readLine()) != null && !mIsTestStopped) {
                    try {
                        // A line such as "64 bytes from x: icmp_seq=1 ttl=57 time=12.3 ms" is cut
                        // from "time=" to the last space, which leaves "12.3". Samples of 1000 ms
                        // or more are dropped, and such lines skip the summary parsing.
                        int idx = text.lastIndexOf( "time=" );
                        if( idx >= 0 ) {
                            text = text.substring(idx,text.lastIndexOf(" "));
                            text = text.replace("time=","");
                            float value = Float.valueOf(text);
                            if(!mIsTestStopped) {
                                if( value < 1000 ) {
                                    avgs.add(value);
                                    if(mIsInternalTest) {
                                        notifyUdpResult(3, resLoss, resTime, resReceived, value, value, false);
                                    }
                                }
                            }
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // A summary such as "4 packets transmitted, 3 received, 25% packet loss,
                        // time 3004ms" is split on commas after the first ", ". It gives
                        // resReceived 3, multiplied by 32 to 96, resLoss 25 and resTime 3004; a
                        // field whose parse throws is skipped.
                        int idx = text.indexOf(", ");
                        if( idx >= 0 ) {
                            String str = text.substring(idx+1);
                            String[] result = str.split(",");
                            if(result == null) {
                                continue;
                            }
                            for(int i=0; i<result.length; i++ ) {
                                str = result[i];

                                try {
                                    if( str.contains("received") ) {
                                        resReceived = Integer.parseInt(str.replace("received","").trim());
                                        resReceived *= 32;

                                    } else if( str.contains("% packet loss") ) {
                                        resLoss = Integer.parseInt(str.replace("% packet loss","").trim());

                                    } else if( str.contains("time") ) {
                                        text = str.replace("time","").replace("ms","").trim();
                                        resTime = Integer.parseInt(text);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // calculate result values
                average = 0;
                // Same sum and average as runUDP: samples of 10 and 14 give an average of 12, and
                // value ends as the last sample, which is reported as the RTT.
                max = 0;
                min = 0;
                count = 0;
                float value = 0;
                for(int i=0; i < avgs.size(); i++ ) {
                    count += 1;
                    value = avgs.get(i);
                    average += value;
                    if( i== 0 ) {
                        max = value;
                        min = value;
                    }

                    max = Math.max(max, value);
                    min = Math.min(min, value);

                }

                average = average > 0 ? (average / count) : average;

                if(mIsInternalTest) {
                    if(!mIsTestStopped) {
                        notifyUdpResult( 3, resLoss, resTime, resReceived, value, average, true );
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Closes the remaining streams and destroys the process, which also ends a ping still
            // running if reading stopped early.
            if (mProcess != null) {
                try {
                    mProcess.getErrorStream().close();
                    mProcess.getOutputStream().close();
                    mProcess.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mProcess.destroy();
            }
        }
    }
}
