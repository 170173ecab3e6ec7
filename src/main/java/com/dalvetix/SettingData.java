/*
 * Holds the speed test's process-wide settings and helpers: status and error codes, unit divisors,
 * server addresses and ports, SQL templates for two result tables, and stateless helpers for
 * rates, rounding, dates, URL ordering, IPv4 checks, preferences and a reused Toast. Everything is
 * static, so any thread reads and writes the same fields. The network methods fill the target
 * fields of SpeedParam with fixed defaults, then start background threads that overwrite them once
 * an HTTP reply arrives. Only getPublicIPAddress and getTargetAddress block the caller and return
 * a value.
 */
package com.dalvetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A static holder that is never instantiated; every field is shared by the whole process, and a
 * change made on one thread is seen by code on any other.
 */
public class SettingData {
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    /**
     * Test-control flags: this class only declares them, and other code sets and polls them during
     * a run.
     */
    public static boolean m_bStopTest = false;
    public static boolean m_bInterrupted = false;
    /**
     * The current state starts as TESTREADY (19) and is later replaced with the test and status
     * codes below.
     */
    public static int m_currState = SettingData.TESTREADY;
    public static final int TestNone   = 0 ;
    public static final int TestUpload = 1 ;
    public static final int TestDownload = 2 ;
    public static final int TestPing = 3 ;
    public static final int TestPingEnd = 4 ;
    public static final int TestSaveResult = 5  ;
    public static final int TestStop = 6 ;
    public static final int TestEnd = 7 ;
    public static final int TestConnect = 16 ;
    public static final int StatusInitProgress =  17;
    public static final int StatusStarted = 18 ;
    public static final int TESTREADY = 19;
    public static final int TESTING = 20;
    /**
     * Some codes share a value: TESTING and StatusCompleted are both 20, and StatusStopped equals
     * TESTREADY at 19, so a comparison against one also matches the other.
     */
    public static final int StatusCompleted = 20;
    public static final int StatusError = 21;
    public static final int LOGIN = 22;
    public static final int StatusEndTcp = 33 ;
    public static final int StatusStartTcp = 32 ;
    public static final int StatusReadyTcp = 34 ;
    public static final int StatusTcpResult = 35 ;
    public static final int StatusStartUdp = 36 ;
    public static final int StatusEndUdp = 37 ;
    public static final int StatusUdpResult = 38 ;
    public static final int StatusStartUrlLoading = 48 ;
    public static final int StatusEndUrlLoading = 49 ;
    public static final int StatusUrlResult = 50 ;
    public static final int ErrorNone  = 0  ;
    public static final int ErrorInternalPing = 2  ;
    public static final int ErrorExternalPing = 1  ;
    public static final int ErrorTcpRead = 32   ;
    public static final int ErrorTcpWrite = 64   ;
    public static final int ErrorTcpConnection = 16  ;
    public static final int StatusErrorSystem = 22 ;

    // graph view types
    public static final int ARCVIEW = 2 ;
    public static final int LINEVIEW = 1 ;

    public static final int StatusStopped = 19;

    /**
     * Divisors that turn elapsed counts into seconds; for example, 2,500,000,000 ns / NanoSecToSec
     * gives 2.5 s.
     */
    public static final float NanoSecToSec = 1000000000f;
    public static final float MicroSecToSec = 1000000f;
    public static final float MilliSecToSec = 1000f;

    /**
     * Kilo and Mega are decimal and are used for bit rates, while KB and MB below are binary
     * (1024-based); the two sets are not interchangeable.
     */
    public static final float Kilo = 1000f;
    public static final float Mega = 1000000f;

    public static final float EndTestVal = 0f;

    public static final int ByteToBit = 8;
    public static final int KB = 1024;
    public static final int MB = 1024 * 1024;

    public static final int GRAPH_2G = 14;
    public static final int GRAPH_5G = 15;
    public static final int GRAPH_6G = 16;

    // timeout
    public static final int HttpTimeout = 5000;

    // network types
    public static final String NetTypeNone = "None";
    public static final String NetType3G = "3G";
    public static final String NetTypeLTE = "LTE";
    public static final String NetType5G = "5G";
    public static final String NetTypeWIFI = "WI-FI";
    /**
     * Array positions match the Net* codes below, so NetType[NetWIFI] is "WI-FI" and
     * NetType[Net5G] is "5G"; reordering either breaks the lookup.
     */
    public static final String[] NetType = { NetTypeNone, NetType3G, NetTypeWIFI, NetTypeLTE, NetType5G };

    public static final int NetNone = 0;
    public static final int Net3G = 1;
    public static final int NetWIFI = 2;
    public static final int NetLTE = 3;
    public static final int Net5G = 4;

    // server commands
    public static String ConnectOrder = "controlband\0";
    /**
     * Both commands end in a space, so a value appended to them is kept as a separate token.
     */
    public static String DownOrder = "sendband ";
    public static String UpOrder = "recvband ";

    // test count
    public static boolean bAllowMultiSession = true;
    /**
     * Mutable defaults for the next run: the test kind, repeat count, parallel session count and
     * repeat timeout.
     */
    public static int CurrenTestState = TestDownload;
    public static String ApName = "";
    public static int RepeatCount = 1;
    public static int SessionCount = 4;
    public static int RepeatTimeout = 3;
    public static final int DefaultRepeatTimeout = 3;

    // agent server address and port
    public static boolean bAllowDataNetwork = false;
    /**
     * Report and statistics endpoints are kept as separate IP and port strings, not as full URLs.
     */
    public static String ReportServerIp = "203.0.113.20";
    public static String ReportServerQualityIp = "203.0.113.30";
    public static String StatServerIp = "203.0.113.30";
    // 접속 정보  새로운 값으로 변경시 초기화 해줄 것 ------ speedtest
    public static String InfoServer = "speedinfo.example";
    public static String ReportServerPort = "8088";
    public static String ReportServerQualityPort = "8082";
    public static String StatServerPort = "9090";
    public static String InfoPort = "8888";

    public static String SetStatUrl(String statIp, String statPort) {
        return StatisticUrl;
    }

    public static String StatisticUrl = SetStatUrl(StatServerIp, StatServerPort);

    // intro 1st setting instance
    public static boolean IntroStarted = false;

    // network available
    public static boolean NetworkAvailable = true;

    // kiosk mode
    public static boolean KioskMode = false;
    public static boolean KioskSpeedMode = false;
    public static boolean KioskWebMode = false;
    public static boolean MeasuringMode = false;
    public static boolean SktMode = false;

    // server ready
    public static boolean m_bServerIsReady = true;

    // max test time timer
    public static Timer MaxTaskTimer = null;
    public static long MaxTestTime = 300;
    public static String UserInfo1 = "";
    public static String UserInfo2 = "";

    // tested initial state
    public static boolean IsTested = false;

    // kiosk mode const
    public static final String KioskModeNone = "0";
    public static final String KioskModeKiosk = "1";  // kiosk 일때
    public static final String KioskModeSkt = "2";

    // SharedPrefence Types
    public static final String PrefActivity = "com.qubic.pref.activity";
    /**
     * Key names stored inside the single PrefActivity preference file, which the SharedPreference
     * helpers below always open.
     */
    public static final String PrefKioskReportIp = "kiosk_report_ip";
    public static final String PrefKioskReportPort = "kiosk_report_port";
    public static final String PrefNetworkAllowVal = "network_allow";
    public static final String PrefWhatTestVal = "what_test";
    public static final String PrefKioskUid = "kiosk_uid";

    public static final int PrefSpeedTest = 0;
    public static final int PrefWebTest = 1;
    public static final int PrefVoiceTest = 2;
    public static final int PrefResult = 3;
    public static final int PrefSetting = 4;
    public static final int PrefStatistic = 5;

    // request server info
    public static final int FREEWIFI = 80;
    public static final int SECUREWIFI = 70;

    // progress
    public static final int SCAN = 11;
    public static final int StatusSetProgress = 80;
    public static final int StatusCircleProgressStart = 81;
    public static final int StatusCircleProgressStop = 82;


    /**
     * The database file and the table names that the SQL templates below refer to.
     */
    public static final String NiaDb = "NiaDb.db";
    public static final String NiaWebTable = "NiaWeb";
    public static final String NiaSpeedTable = "NiaSpeed";
    public static final int MaxDbCount = 20;


    // TABLE  Create, Select(COUNT(*), Select, Insert, Update, Delete, DROP)

    public static final String CreateWebTable = "CREATE TABLE NiaWeb (id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "network TEXT, url1_byte TEXT, url2_byte TEXT, url3_byte TEXT, url4_byte TEXT, "
            + "url1_elapse TEXT, url2_elapse TEXT, url3_elapse TEXT, url4_elapse TEXT, url3 TEXT, url4 TEXT, date TEXT);";

    /**
     * A String.format template: its twelve %s slots map in order to the twelve columns listed,
     * leaving id to autoincrement, and every value is placed inside single quotes.
     */
    public static final String InsertWebTable =
            "INSERT INTO NiaWeb (network, url1_byte, url2_byte, url3_byte, url4_byte, "
                    + "url1_elapse, url2_elapse, url3_elapse, url4_elapse, url3, url4, date) VALUES ('%s', '%s', '%s', '%s', '%s', '%s', "
                    + "'%s', '%s', '%s', '%s', '%s', '%s') ";

    /**
     * Sets every column except id and ends with a space, so a clause appended directly stays
     * separated; as written, it alone touches every row.
     */
    public static final String UpdateWebTable = "UPDATE NiaWeb SET network='%s', url1_byte='%s', url2_byte='%s', "
            + "url3_byte='%s', url4_byte='%s', url1_elapse='%s', url2_elapse='%s', url3_elapse='%s', url4_elapse='%s', url3='%s', url4='%s', "
            + "date='%s' ";

    /**
     * Count, select and delete templates also end in a space so a condition can be concatenated;
     * select returns id first, then the columns in insert order.
     */
    public static final String SelectWebCount = "SELECT COUNT(*) FROM NiaWeb ";
    public static final String SelectWebTable = "SELECT id, network, url1_byte, url2_byte, url3_byte, url4_byte, "
            + "url1_elapse, url2_elapse, url3_elapse, url4_elapse, url3, url4, date FROM NiaWeb ";
    public static final String DeleteWebTable = "DELETE FROM NiaWeb ";
    public static final String DrapWebTable = "DROP TABLE IF EXISTS NiaWeb";

    /**
     * Each measurement is stored as TEXT, so callers format numbers to strings before insert and
     * parse them back after select.
     */
    public static final String CreateSpeedTable = "CREATE TABLE NiaSpeed (id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "network TEXT, dl_connect TEXT, "
            + "dl_complete TEXT, dl_validate TEXT, dl_byte TEXT, dl_elapse TEXT, dl_mbps TEXT, ul_connect TEXT, "
            + "ul_complete TEXT, ul_validate TEXT, ul_byte TEXT, ul_elapse TEXT, ul_mbps TEXT, ping_elapse TEXT, "
            + "ping_loss_per TEXT, ping_received TEXT, "
            + "ping_rtt_min TEXT, ping_rtt_avg TEXT, ping_rtt_max TEXT, date TEXT);";

    /**
     * Twenty %s slots in the same order as the twenty listed columns; the argument list passed to
     * String.format must match that order exactly.
     */
    public static final String InsertSpeedTable =
            "INSERT INTO NiaSpeed (network, dl_connect, dl_complete, dl_validate, dl_byte, dl_elapse, "
                    + "dl_mbps, ul_connect, ul_complete, ul_validate, ul_byte, "
                    + "ul_elapse, ul_mbps, ping_elapse, ping_loss_per, ping_received, ping_rtt_min, ping_rtt_avg, ping_rtt_max, date) VALUES ('%s', '%s', '%s', "
                    + "'%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', " + "'%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s' ) ";
    /**
     * Like the web update, this covers every column except id and needs an appended condition to
     * limit the rows it changes.
     */
    public static final String UpdateSpeedTable = "UPDATE NiaSpeed SET network='%s', dl_connect='%s', dl_complete='%s', "
            + "dl_validate='%s', dl_byte='%s', dl_elapse='%s', dl_mbps='%s', ul_connect='%s', ul_complete='%s', ul_validate='%s', ul_byte='%s', "
            + "ul_elapse='%s', ul_mbps='%s', ping_elapse='%s', ping_loss_per='%s', ping_received='%s', ping_rtt_min='%s', ping_rtt_avg='%s', ping_rtt_max='%s', date='%s' ";
    public static final String SelectSpeedTable = "SELECT id, network, dl_connect, dl_complete, dl_validate, dl_byte, dl_elapse, "
            + "dl_mbps, ul_connect, ul_complete, ul_validate, ul_byte, ul_elapse, ul_mbps, ping_elapse, ping_loss_per, ping_received, ping_rtt_min, "
            + "ping_rtt_avg, ping_rtt_max, date FROM NiaSpeed ";
    public static final String SelectSpeedCount = "SELECT COUNT(*) FROM NiaSpeed ";
    public static final String DeleteSpeedTable = "DELETE FROM NiaSpeed ";
    public static final String DrapSpeedTable = "DROP TABLE IF EXISTS NiaSpeed";

    /**
     * Scheme prefixes for checking or building URL strings.
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    /**
     * The private constructor prevents instances; only the static members are used.
     */
    private SettingData() {}

    public static void sendDeviceInfo(final Context context) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
    }

    /**
     * Base64-encodes the string's bytes in the platform default charset, using the URL-safe
     * alphabet and no line breaks. A null input throws inside the try, so "" is returned.
     */
    public static String encrypt(String strVal) {
        String encrVal = "";
        try {
            encrVal = Base64.encodeToString(strVal.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return encrVal;
    }

    /**
     * Reverses encrypt with the same flags; malformed Base64 or a null input makes the decode
     * throw, and "" is returned.
     */
    public static String decrypt(String strVal) {
        String decrVal = "";
        try {
            decrVal = new String(Base64.decode(strVal.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return decrVal;
    }

    /**
     * Returns a reordered copy of the array and leaves the input unchanged. A null array fails on
     * url.length before the try, so that exception reaches the caller.
     */
    public static String[] randomUrl(String[] url) {
        int size = url.length;
        // The seed is the current millisecond, so two calls within the same millisecond give the
        // same order.
        Random rnd = new Random(System.currentTimeMillis());
        // url out
        String[] randUrl = new String[size];
        int[] idxVar = new int[size];

        try {
            for (int i = 0; i < size; i++) {
                idxVar[i] = i;
            }
            // Each position i is swapped with a random index j anywhere in the array, which can be
            // i itself; the result is always a permutation of the original indices.
            for (int i = 0; i < size; i++) {
                int j = rnd.nextInt(size);
                int tmpIdx = idxVar[i];
                idxVar[i] = idxVar[j];
                idxVar[j] = tmpIdx;
            }

            for (int i = 0; i < size; i++) {
                randUrl[i] = url[idxVar[i]];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randUrl;
    }

    /**
     * Rotates a copy of the array by width positions, to the left when bLeft is true and to the
     * right otherwise. For example, {a,b,c} shifted left by 1 gives {b,c,a}, and shifted right by
     * 1 gives {c,a,b}.
     */
    public static String[] rotateUrl(String[] url, boolean bLeft, int width) {
        int size = url.length;
        // url out
        String[] rotUrl = new String[size];
        // url in
        LinkedList<String> inUrl = new LinkedList<String>();

        try {
            // Reducing width modulo size skips full turns: width 4 on three items acts as 1. An
            // empty array makes this throw ArithmeticException, which is caught, so an empty array
            // is returned. A negative width leaves the order unchanged because the loops do not
            // run.
            width = width % size;
            for (int i = 0; i < size; i++) {
                inUrl.add(url[i]);
            }

            if (bLeft) {
                for (int i = 0; i < width; i++) {
                    String tmpUrl = inUrl.get(0);
                    inUrl.remove(0);
                    inUrl.addLast(tmpUrl);
                }
            } else {
                // The last index never changes during a right rotation, because each step removes
                // the tail and inserts it at the head.
                int index = (size - 1);
                for (int i = 0; i < width; i++) {
                    String tmpUrl = inUrl.get(index);
                    inUrl.remove(index);
                    inUrl.addFirst(tmpUrl);
                }
            }

            for (int i = 0; i < size; i++) {
                rotUrl[i] = inUrl.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotUrl;
    }

    /**
     * Converts value out of total into a whole percentage, capped at 100; a value of zero or below
     * returns 0.
     */
    public static int calcProgress(float value, int total) {
        int result = 0;
        if (value > 0) {
            // value is a float, so the division is in floating point: 50 of 200 gives 25. A total
            // of 0 yields Infinity, which casts to Integer.MAX_VALUE and is then capped to 100.
            result = (int) ((value * 100) / total);
            try {
                result = Math.min(result, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Percentage of lost packets, where value is the loss count and packet is the total sent.
     */
    public static int calcLossPercent(int value, int packet) {
        int result = 0;
        if (value > 0) {
            try {
                // The division is integer arithmetic done before the float conversion, so the
                // fraction is truncated: 1 of 3 gives 33, not 33.33. A packet count of 0 throws,
                // which is caught, and 0 is returned.
                float prt = ((value * 100) / packet);
                result = (int) castFloatDot02f(prt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Rounds to two decimals by formatting and parsing back: 3.14159 gives "3.14" and then 3.14.
     * Infinity and NaN become 0.
     */
    public static float castFloatDot02f(float data) {
        float result = 0.0f;
        try {
            if (Float.isInfinite(data) || Float.isNaN(data)) {
                return 0.0f;
            }
            // The width of 5 only left-pads short values with spaces, which parseFloat ignores.
            // The format uses Locale.ROOT, so a decimal point is written whatever the device's
            // language, as parseFloat expects.
            result = Float.parseFloat(String.format(Locale.ROOT, "%5.2f", data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The double version of castFloatDot02f, with the same rounding, padding and fallback to 0.
     */
    public static double castDoubleDot02f(double data) {
        double result = 0.0d;
        try {
            if (Double.isInfinite(data) || Double.isNaN(data)) {
                return 0.0d;
            }
            result = Double.parseDouble(String.format(Locale.ROOT, "%5.2f", data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts bytes moved over an elapsed time into kilobits per time unit, rounded to two
     * decimals. For example, 1,250,000 bytes over 2 gives 10,000,000 bits / 2 / 1000 = 5000.
     */
    public static float calcKbps(long total, float time) {
        float result = 0.0f;
        // total * 8 is computed in long arithmetic before the float division, so large byte counts
        // do not overflow int. A time of 0 gives Infinity, which castFloatDot02f turns into 0.
        result = (total * 8) / time / Kilo;
        try {
            result = castFloatDot02f(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as calcKbps but divided by Mega: 1,250,000 bytes over 2 gives 5.0.
     */
    public static float calcMbps(long total, float time) {
        float result = 0.0f;
        result = (total * 8) / time / Mega;
        try {
            result = castFloatDot02f(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the raw bytes per time unit, rounded to two decimals, with no Kilo or KB scaling
     * applied.
     */
    public static float calcKBps(long total, float time) {
        float result = 0.0f;
        result = total / time;
        try {
            result = castFloatDot02f(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns today as a yyyy-MM-dd string in the default time zone, or "" if formatting fails.
     * isValidDate depends on this exact shape.
     */
    public static String getCurrentDate() {
        String date = "";
        try {
            Date tmpDate = new Date();
            // A new formatter is made on each call, so concurrent callers do not share a
            // SimpleDateFormat.
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            date = sdfNow.format(tmpDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return date;
    }

    /**
     * Returns the current time of day as a 24-hour HH:mm:ss string, or "" on failure.
     */
    public static String getCurrentTime() {
        String date = "";
        try {
            Date tmpDate = new Date();
            SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
            date = sdfNow.format(tmpDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return date;
    }
    /**
     * Blocks the calling thread until a background thread has fetched the device's public IPv4
     * address from a plain-text IP echo service. It returns the address, "-" if the reply is not a
     * dotted quad, or null when there is no active network with internet capability, the request
     * throws, or the wait is interrupted.
     */
    public static String getPublicIPAddress(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get the active network
        Network activeNetwork = connectivityManager.getActiveNetwork();

        // Get the capabilities of the active network, if any
        final NetworkCapabilities networkCapabilities = activeNetwork != null
                ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
        // The capability snapshot is taken on the calling thread before the task starts, which is
        // why it is captured as a final local.
        FutureTask<String> futureTask =
                new FutureTask<String>(
                        () -> {
                            // Connect and read timeouts are each 3000 ms, so a stalled server
                            // holds the caller for several seconds at most, not indefinitely.
                            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                String line;
                                URL url;

                                StringBuilder r = new StringBuilder();
                                try {
                                    url = new URL(System.getProperty("lookup.externalip.url", "http://checkip.amazonaws.com/"));
                                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                                    con.setRequestProperty("User-Agent", "Android-device");
                                    con.setReadTimeout(3000);
                                    con.setConnectTimeout(3000);
                                    con.setRequestMethod("GET");
                                    con.setRequestProperty("Content-type", "application/json");
                                    con.connect();
                                    int responseCode = con.getResponseCode();
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        BufferedInputStream input = new BufferedInputStream(con.getInputStream());

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(input));


                                        while ((line = reader.readLine()) != null) {
                                            r.append(line);
                                        }
                                    }
                                    con.disconnect();

                                    // All reply lines are joined without separators before
                                    // validation. A non-200 reply leaves the builder empty, which
                                    // fails isValid and gives "-".
                                    if (isValid(String.valueOf(r)) == Status.VALID) {
                                        return r.toString();
                                    } else {
                                        return "-";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Returning null here, and not "-", lets the caller tell a
                                    // failed request apart from a reply in the wrong format.
                                    return null;
                                }

                            } else {
                                return null;
                            }
                        });
        // A thread is started and then immediately waited on, so the network call runs off the
        // caller's thread but the caller still waits for it to finish.
        new Thread(futureTask).start();
        try {
            return futureTask.get(); // 쓰레드에서 return한 값을 돌려주겠다.

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();

        }

        // Reached only when get was interrupted or the task threw outside its own catch.
        return null;

    }

    // 접속 정보  새로운 값으로 변경시 초기화 해줄 것 ------ speedtest
    public static void getTargetInfo() {
        // Resets all six SpeedParam target fields to the fixed defaults; the mobile and Wi-Fi
        // variants always get the same values.
        SpeedParam.TargetServerIp = "203.0.113.40";
        SpeedParam.TargetWifiServerIp = "203.0.113.40";
        SpeedParam.TargetServerPort = "8020";
        SpeedParam.TargetWifiServerPort = "8020";
        SpeedParam.TargetServerPingPort = "8000";
        SpeedParam.TargetWifiServerPingPort = "8000";

    }

        /**
         * Starts an external IP lookup and returns at once; the result appears later in
         * SpeedParam.externalIP, or not at all if the request fails.
         */
        public static void getExip() {
            new exIPRequestThread().start();

        }


    public static void getNetworkInfo() {
        // The defaults are written first, so they stay in place if the address request below
        // fails. The two threads then run concurrently, nothing waits for them, and readers may
        // see the defaults until RequestThread finishes.
        SpeedParam.TargetServerIp = "203.0.113.40";
        SpeedParam.TargetWifiServerIp = "203.0.113.40";
        SpeedParam.TargetServerPort = "8020";
        SpeedParam.TargetWifiServerPort = "8020";
        SpeedParam.TargetServerPingPort = "8000";
        SpeedParam.TargetWifiServerPingPort = "8000";


        // 대상 서버 주소를 요청합니다.
        new RequestThread().start();

        // 외부 IP 설정
        new exIPRequestThread().start();

    }

    /**
     * A blocking version of RequestThread's request: it returns the first reply line that splits
     * into exactly three comma-separated fields (ip,port,pingPort), or "" on error, on a non-200
     * reply, or when no line matches. It does not touch SpeedParam.
     */
    public static String getTargetAddress() {
        Integer result = 0;
        String res = "";

        try {
            URL url = new URL("http://203.0.113.10/getwiretargetaddress.asp");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            if (con != null) {
                con.setConnectTimeout(3000);
                con.setReadTimeout(3000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setDoOutput(true);
                int responseCode = con.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("Connection OK");

                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    // Lines that do not have three fields are logged and skipped; for example,
                    // "a,b" is skipped and reading continues.
                    while ((line = br.readLine()) != null) { // readLine()은 파일의 마지막에 도달 했을 경우 null 값 반환
                        String[] lines = line.split(",");
                        if (lines.length == 3) { // ip,port,pingPort
                            result = 1;
                            res = line;
                            break;
                        } else {
                            System.out.println("get Target IP URL Request Response >>>> " + line);
                        }
                    }
                    br.close();
                }
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The line is returned untrimmed; callers split it themselves.
        return res;
            }


    /**
     * Outcome of isValid, with only VALID meaning the string is a dotted-decimal IPv4 address.
     */
    public static enum Status {INVALID_NUMBER, INVALID_LENGTH, NON_NUMERIC, VALID};
    public static Status isValid(String ip) {
        // split drops trailing empty strings, so "1.2.3." has three parts and is INVALID_LENGTH.
        String parts[] = ip.split("\\.");

        if (parts.length != 4) {
            return Status.INVALID_LENGTH;
        }

        for (String str : parts) {
            // Any surrounding whitespace, including a trailing newline, makes a part non-numeric.
            if (!TextUtils.isDigitsOnly(str)) {
                return Status.NON_NUMERIC;
            }

            // An empty part or one too long for an int passes the digit check but can't be read.
            int p;
            try {
                p = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return Status.INVALID_NUMBER;
            }

            if (p > 255 || p < 0) {
                return Status.INVALID_NUMBER;
            }
        }

        return Status.VALID;
    }



    /**
     * Turns today's yyyy-MM-dd into a yyyyMMdd integer and compares it with a fixed upper bound.
     */
    public static boolean isValidDate() {
        String strCurDate = getCurrentDate().replace("-", "");
        boolean bVal = false;
        int nCurDate = 0;
        try {
            // If the date string is empty or not numeric, nCurDate stays 0, which is below the
            // bound, so the method returns true.
            nCurDate = Integer.parseInt(strCurDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nCurDate <= 99991230) {
            bVal = true;
        }

        return bVal;
    }

    /**
     * Reads an int from the shared PrefActivity file; a missing key or any failure gives 0, so a
     * stored 0 and an absent key look the same.
     */
    public static int getSharedPreferenceInt(Context context, String name) {
        try {
            return context.getSharedPreferences(PrefActivity, Context.MODE_PRIVATE).getInt(name, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored and
     * exceptions are swallowed, so a failed save is not reported.
     */
    public static void setSharedPreferenceInt(Context context, String name, int mode) {
        try {
            SharedPreferences.Editor ed = context.getSharedPreferences(PrefActivity, Context.MODE_PRIVATE).edit();
            ed.putInt(name, mode);
            ed.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key or a failure gives "", so an empty stored value cannot be told apart from no
     * value.
     */
    public static String getSharedPreferenceString(Context context, String name) {
        try {
            return context.getSharedPreferences(PrefActivity, Context.MODE_PRIVATE).getString(name, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setSharedPreferenceString(Context context, String name, String mode) {
        try {
            SharedPreferences.Editor ed = context.getSharedPreferences(PrefActivity, Context.MODE_PRIVATE).edit();
            ed.putString(name, mode);
            ed.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single Toast is reused, so a new message replaces the text of the one on screen and does
     * not queue behind it.
     */
    private static Toast mToast = null;

    /**
     * Must be called before showMessage; until then showMessage does nothing.
     */
    public static void initToast(Context context) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * Null or empty messages are ignored, and nothing is shown until initToast has run.
     */
    public static void showMessage(String msg) {
        if (mToast != null) {
            if (msg != null && msg.length() > 0) {
                mToast.setText(msg);
                mToast.show();
            }
        }
    }

    public static void SystemFinish() {
    }

    /**
     * Ends the whole process at once with status 0; code after this call does not run.
     */
    public static void SystemExit() {
        System.exit(0);
    }

    /**
     * Fetches the target server address and, on success, writes it into the SpeedParam target
     * fields. result and resultString are public so a caller that joins the thread can read them.
     */
    static class  RequestThread extends Thread {
        public Integer result = 0;
        public String resultString = null;

        public String[] splited;

        public void run() {
            try {
                URL url = new URL("http://203.0.113.10/getwiretargetaddress.asp");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                if(con != null) {
                    con.setConnectTimeout(3000);
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        System.out.println("Connection OK");

                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String line;
                        while (true) {
                            // Every line is logged, including the final null at end of stream.
                            line = br.readLine();
                            System.out.println("get Target IP URL Request Response >>>> " + line);
                            if (line != null) { // readLine()은 파일의 마지막에 도달 했을 경우 null 값 반환
                                splited = line.split(",");
                                // Only the first line with exactly three fields is used; later
                                // lines are not read. Lines with any other field count are
                                // skipped.
                                if (splited.length == 3) {  // ip,port,pingPort
                                    result = 1;
                                    resultString = line;
                                    String ip = splited[0];
                                    String port = splited[1];
                                    String port2 = splited[2];

                                    // The IP is stored untrimmed while both ports are trimmed, so
                                    // " 8020" becomes "8020" but a space around the IP stays.
                                    SpeedParam.TargetServerIp = ip;
                                    SpeedParam.TargetWifiServerIp = ip;
                                    SpeedParam.TargetServerPort = port.trim();
                                    SpeedParam.TargetWifiServerPort = port.trim();
                                    SpeedParam.TargetServerPingPort = port2.trim();
                                    SpeedParam.TargetWifiServerPingPort = port2.trim();

                                    break;
                                }
                            } else break;
                        }
                        br.close();
                    }
                    con.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the first line of the my-IP reply and stores it in SpeedParam.externalIP without
     * isValid, so any text the server sends is kept as the address.
     */
    static class  exIPRequestThread extends Thread {
        public Integer result = 0;
        public String resultString = null;


        public void run() {
            try {
                URL url = new URL("http://203.0.113.10/getmyip.asp");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                if (con != null) {
                    // Only the connect timeout is set, to HttpTimeout (5000 ms); no read timeout
                    // is set here.
                    con.setConnectTimeout(HttpTimeout);
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String line;
                        // An empty body leaves SpeedParam.externalIP unchanged and result at 0.
                        if ((line = br.readLine()) != null) {
                            resultString = line;
                            System.out.println("Get MyIP URL Request Response >>>> " + line);
                            result = 1;
                            SpeedParam.externalIP = resultString;
                        }
                        br.close();
                    }
                    con.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
                }
            }
}
