/*
 * Shared configuration and global state for the speed test, all held in static fields: TCP buffer
 * and window sizes, test durations, connect, read and retry limits, ping settings, server
 * addresses and ports, and the last error. Final fields are fixed constants, while the non-final
 * ones can be reassigned at runtime and are visible to every reader in the process without any
 * synchronization.
 */
package com.dalvetix;

public class SpeedParam {
    // Tcp socket buffer sizes
    public static final int TcpBufDownSizeLte = 80 * 1024;
    public static final int TcpBufUpSizeLte = 80 * 1024;
    public static final int TcpBufDownSize3g = 80 * 1024;
    public static final int TcpBufUpSize3g = 80 * 1024;
    public static final int UdpBufSize = 32;

    public static final int TcpWinSizeDownLte = 1024 * 1024;
    public static final int TcpWinSizeUpLte = 1024 * 1024;
    public static final int TcpWinSizeDown3G = 1024 * 1024;
    public static final int TcpWinSizeUp3G = 1024 * 1024;

    public static final int TcpTestTimeBase = 20;
    public static int TcpTestTime = 10;
    /**
     * Computed once at class initialization from the constant base, 20 * 30 = 600, so a later
     * change to TcpTestTime does not affect it.
     */
    public static int UdpTestTime = TcpTestTimeBase * 30;

    public static int TcpConnectTimeout = 5000; //(ms)
    public static int TcpSoTimeout = 5000; // (ms)
    public static int TcpConnectRetry = 5;
    public static final int DefaultRepeatTimeout = 3; // 3 timeout for repeat
    public static int UdpReadTimeout = 2000;

    public static int PingCount = 30;
    public static int PingInterval = 20;
    public static final int PingPackSize = 32;
    public static final int PrepareTime = 1;
    public static int WebMaxWaitTime = 15;

    public static String externalIP = "0.0.0.0";
    /**
     * Built at class initialization from PingPackSize, so the size flag becomes "-s32" with no
     * space between flag and value.
     */
    public static final String PingCmdGoogle = "/system/bin/ping -s" + SpeedParam.PingPackSize + " -c5 -i0.2 -w1 www.google.com";

    public static String TargetServerIp = System.getProperty("speedtest.server", "203.0.113.10");
    /**
     * Ports are kept as String values, unlike the numeric timeouts and sizes above.
     */
    public static String TargetServerPort = System.getProperty("speedtest.port", "8020");
    public static String TargetServerPingPort = System.getProperty("speedtest.pingport", "8000");
    public static String TargetWifiServerIp = TargetServerIp;
    public static String TargetWifiServerPort = TargetServerPort;
    public static String TargetWifiServerPingPort = TargetServerPingPort;

    public static String FirstTargetServerIp = TargetServerIp;
    public static String FirstTargetWifiServerIp = TargetServerIp;
    public static String SecondTargetServerIp = System.getProperty("speedtest.server2", "203.0.113.20");
    public static String SecondTargetWifiServerIp = SecondTargetServerIp;

    public static int SlowStartTime = 3;
    public static int SpeedCount = 0;
    public static long SpeedTimeLine = 0L;
    public static float TcpInterval = 0.2f;

    /**
     * An uninitialized static int, so it starts at 0.
     */
    public static int ErrorCode;

    public static String MajorError = "";
    public static String MinorError = "";

}
