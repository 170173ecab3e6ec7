/*
 * Drives the speed-test tab of MainActivity under Robolectric against one SpeedTestServer on
 * loopback. It covers a full ping, download and upload run, Stop, refused and vanished servers,
 * the mobile-data guard, gauge taps, the connection line and a comma-decimal locale. The companion
 * starts the server once and publishes its ports and lookup URLs as system properties. setUp then
 * repoints SpeedParam's fields at them before each test and hooks Robolectric's paused clock so
 * worker-thread sleeps take real time. Tests build the screen with openTab, shape and broadcast
 * the network with setNetwork and announce, and poll the main looper with waitUntil and settle
 * while client threads work.
 */
package com.dravizo.ui.dashboard

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.room.Room
import com.dalvetix.SettingData
import com.dalvetix.SpeedParam
import com.dalvetix.SpeedTestClient
import com.dalvetix.stub.SpeedTestServer
import com.dravizo.MainActivity
import com.dravizo.R
import com.dravizo.database.AppDatabase
import com.dravizo.database.TestRecord
import com.ekn.gruzer.gaugelibrary.ArcGauge
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.Locale
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPausedSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

/** The speed-test tab as MainActivity hosts it, against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {
    /**
     * Holds one server for the whole class. It is started before the first test and closed after
     * the last, so every test sees the same ports unless it overrides SpeedParam itself.
     */
    companion object {
        private lateinit var server: SpeedTestServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // The bound ports are read back from the server below, so none is fixed here.
            server = SpeedTestServer.start("127.0.0.1", 0, 0, 0)
            val http = "http://127.0.0.1:${server.httpPort}"
            // The same loopback host serves as both the first and the second server, so a fallback
            // from one to the other still reaches this server.
            mapOf("speedtest.server" to "127.0.0.1", "speedtest.server2" to "127.0.0.1",
                "speedtest.port" to "${server.dataPort}", "speedtest.pingport" to "${server.pingPort}",
                "lookup.externalip.url" to "$http/", "lookup.isp.url" to "$http/json/?fields=status,isp",
            ).forEach { (k, v) -> System.setProperty(k, v) }
        }

        /**
         * Runs after the last test of the class; tests that start their own server close it
         * themselves.
         */
        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * Robolectric's main looper is paused, so posted UI work only runs when a test calls idle on
     * this shadow.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Its shadow holds the active network and capabilities that setNetwork writes and the
     * registered callbacks that announce calls.
     */
    private val cm: ConnectivityManager = app.getSystemService(ConnectivityManager::class.java)

    @Before
    fun setUp() {
        // SpeedParam reads the properties once, at class load, which another test class may have
        // caused; these are fields the code itself reassigns.
        SpeedParam.FirstTargetServerIp = "127.0.0.1"; SpeedParam.FirstTargetWifiServerIp = "127.0.0.1"
        SpeedParam.SecondTargetServerIp = "127.0.0.1"; SpeedParam.SecondTargetWifiServerIp = "127.0.0.1"
        // Mobile and Wi-Fi variants get the same data and ping ports, so the tab reaches the
        // server whichever connection type the test sets.
        SpeedParam.TargetServerPort = "${server.dataPort}"; SpeedParam.TargetWifiServerPort = "${server.dataPort}"
        SpeedParam.TargetServerPingPort = "${server.pingPort}"; SpeedParam.TargetWifiServerPingPort = "${server.pingPort}"
        SpeedParam.TcpTestTime = 2     // reports from 1 s to 2 s, each phase ends at 5 s
        SpeedParam.PingCount = 5
        // SystemClock.sleep only moves Robolectric's clock; on the test's worker threads let it take
        // that long for real too, so the measured seconds carry bytes really sent and received.
        val listener = Class.forName("org.robolectric.shadows.ShadowPausedSystemClock\$Listener")
        // Implements Robolectric's non-public clock-listener interface through a dynamic proxy.
        // equals and hashCode answer by identity so the listener set can hold and compare it, and
        // any other call, such as toString, gets a fixed name.
        val realTime = Proxy.newProxyInstance(listener.classLoader, arrayOf(listener)) { proxy, m, args ->
            when (m.name) {
                "onClockAdvanced" -> { if (Looper.myLooper() != Looper.getMainLooper()) sleep((args[0] as Duration).toMillis()); null }
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "realTime"
            }
        }
        // addListener is not public, so it is looked up by name, made accessible and invoked with
        // a null receiver as a static method.
        ShadowPausedSystemClock::class.java.getDeclaredMethod("addListener", listener)
            .apply { isAccessible = true }.invoke(null, realTime)
    }

    /**
     * Clears the interrupt flag first so Thread.sleep does not throw at once. It then swallows an
     * interrupt that arrives during the sleep and restores only a flag that was set before the
     * call.
     */
    private fun sleep(ms: Long) {   // like SystemClock.sleep: an earlier interrupt stays pending
        val interrupted = Thread.interrupted()
        try { Thread.sleep(ms) } catch (_: InterruptedException) { }
        if (interrupted) Thread.currentThread().interrupt()
    }

    @Test
    fun startRunsPingDownloadAndUploadAndSavesOneRecord() {
        // The capabilities are kept so they can be announced once the tab has registered its
        // callbacks.
        val wifi = setNetwork(wifi = true)
        // A granted permission plus an enabled network provider with a last known fix gives the
        // record the coordinates asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 37.5; longitude = 127.0 })
        val (_, tab) = openTab()
        // Must follow openTab: only callbacks registered by the tab hear the announcement.
        announce(wifi)
        click(tab, R.id.btnStart)
        assertEquals("STOP", text(tab, R.id.btnStart))
        // The record is awaited separately rather than assumed to be written when the button
        // returns to START.
        waitUntil("the test to end") { text(tab, R.id.btnStart) == "START" }
        waitUntil("the saved record") { records().isNotEmpty() }
        // single fails if the run saved no record or more than one.
        val r = records().single()
        // Pings on loopback lose nothing, so the stored loss is exactly 0.
        assertEquals(0f, r.PingLoss)
        assertTrue(r.PingAverage > 0f && r.RTTSerial.isNotEmpty())
        assertTrue("download ${r.DownloadSpeed}", r.DownloadSpeed > 0f)
        assertTrue("upload ${r.UploadSpeed}", r.UploadSpeed > 0f)
        // every upload session kept sending, none wrote one 80 KB block and quit
        assertTrue(tab.m_spcupload.take(4).all { it.tcpValues > 81920 })
        assertEquals("WiFi", r.connType)
        assertEquals("LabNet", r.SSID)
        assertEquals("127.0.0.1", r.exIPAddress)
        assertEquals("latti:37.5/longi:127.0 unknown", r.area)     // Robolectric's geocoder finds no address
        // The loss is shown with one decimal and a space before the percent sign.
        assertEquals("0.0 %", text(tab, R.id.lossValueText))
        assertTrue(text(tab, R.id.dnloadResultText).toFloat() > 0f && text(tab, R.id.uploadResultText).toFloat() > 0f)
    }

    @Test
    fun stopEndsTheRunningTestAndSavesNothing() {
        setNetwork(wifi = true)
        val (act, tab) = openTab()
        // The ViewModel is scoped to the activity, so this is the instance the tab observes.
        val vm = ViewModelProvider(act)[DashboardViewModel::class.java]
        click(tab, R.id.btnStart)
        // Waiting for download bars makes the following Stop land during the download phase.
        waitUntil("the download") { vm.dnBars.isNotEmpty() }
        click(tab, R.id.btnStart)
        assertEquals("START", text(tab, R.id.btnStart))
        // The download phase still publishes a result after the stop, which tells the test its
        // thread has finished.
        waitUntil("the download to end") { (vm.downloadresult.value ?: 0f) > 0f }
        // Gives the worker threads time to see the stop before the test checks that no upload
        // started.
        settle()
        assertTrue(vm.upBars.isEmpty())                   // no upload started
        assertEquals(SettingData.TESTREADY, SettingData.m_currState)
        assertEquals("", text(tab, R.id.gaugePhaseText))
        assertTrue(records().isEmpty())
    }

    @Test
    fun noTokenFromTheServerShowsItsMessage() {
        // Binding port 0 picks a free loopback port, and use closes the socket at once, so a
        // connection to that port is refused.
        SpeedParam.TargetServerPort = "${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}"  // refused
        setNetwork(wifi = true)
        val (_, tab) = openTab()
        click(tab, R.id.btnStart)
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "can't connect to server. please retry" }
        click(tab, R.id.btnStart)                           // the state is left "testing": Stop resets it
    }

    @Test
    fun aRunSavesTheConnectionTypeOfItsStartNotOfTheTabsOpening() {
        // The tab is opened while the device is on mobile data.
        setNetwork(wifi = false)
        val (_, tab) = openTab()
        click(tab, R.id.AllowDataNetwork)                  // tests on mobile data allowed
        announce(setNetwork(wifi = true))                  // then Wi-Fi connects
        click(tab, R.id.btnStart)
        waitUntil("the test to end") { text(tab, R.id.btnStart) == "START" }
        waitUntil("the saved record") { records().isNotEmpty() }
        // Both values come from the Wi-Fi capabilities announced before Start, not from the mobile
        // network the tab opened on.
        assertEquals(listOf("WiFi", "LabNet"), records().single().let { listOf(it.connType, it.SSID) })
    }

    @Test
    fun aRunAfterTheServerHasGoneShowsTheMessageAndSavesNothing() {
        // A separate server, so it can be closed mid-test without touching the shared one. Only
        // the data ports point at it.
        val own = SpeedTestServer.start("127.0.0.1", 0, 0, 0)
        SpeedParam.TargetServerPort = "${own.dataPort}"; SpeedParam.TargetWifiServerPort = "${own.dataPort}"
        setNetwork(wifi = true)
        val (_, tab) = openTab()
        click(tab, R.id.btnStart)
        waitUntil("the test to end") { text(tab, R.id.btnStart) == "START" }
        waitUntil("the saved record") { records().isNotEmpty() }
        // Closed only after the first run's record exists.
        own.close()
        click(tab, R.id.btnStart)                           // the first run's token is no longer offered
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "can't connect to server. please retry" }
        // Stop, as in the no-token test, resets the state left by the failed run.
        click(tab, R.id.btnStart)
        settle()
        // Still one record: the failed second run added none.
        assertEquals(1, records().size)
    }

    @Test
    fun mobileDataGuardRefusesStartAbortsOnSwitchAndRemembersTheSwitch() {
        setNetwork(wifi = false)
        val (_, tab) = openTab()
        // On mobile data with the switch off, Start only shows the guard dialog and leaves the
        // state ready.
        click(tab, R.id.btnStart)
        assertEquals(app.getString(R.string.datanetwork_not_allowed), dialogMessage())
        assertEquals("START", text(tab, R.id.btnStart))
        assertEquals(SettingData.TESTREADY, SettingData.m_currState)

        setNetwork(wifi = true)
        click(tab, R.id.btnStart)
        assertEquals("STOP", text(tab, R.id.btnStart))
        announce(setNetwork(wifi = false))                  // the default network moves to cellular
        // Runs the work the callback posted before the dialog and button are read.
        looper.idle()
        assertEquals(app.getString(R.string.datanetwork_switched_stop), dialogMessage())
        assertEquals("START", text(tab, R.id.btnStart))
        settle()
        assertTrue(records().isEmpty())

        // The switch is persisted to the AppSettings preferences under allow_data_network, which
        // the new screen below reads.
        click(tab, R.id.AllowDataNetwork)
        assertTrue(tab.requireView().findViewById<SwitchCompat>(R.id.AllowDataNetwork).isChecked)
        assertTrue(app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("allow_data_network", false))
        val (_, again) = openTab()                          // a new screen loads the saved choice
        assertTrue(again.requireView().findViewById<SwitchCompat>(R.id.AllowDataNetwork).isChecked)
    }

    @Test
    fun tappingDownloadOrUploadResultShowsItOnTheGauge() {
        val (act, tab) = openTab()
        val vm = ViewModelProvider(act)[DashboardViewModel::class.java]
        // 87.46 is shown below as 87.4. That is truncation to one decimal; rounding would give
        // 87.5.
        vm.updatedownloadresult(87.46f)
        vm.updateuploadresult(12.3f)
        looper.idle()
        val gauge = tab.requireView().findViewById<ArcGauge>(R.id.arcGauge)
        click(tab, R.id.lvDownLayout)
        // The delta of 1e-9 accepts float-to-double widening but no other difference.
        assertEquals(87.4, gauge.value, 1e-9)
        assertEquals("DNLOAD", text(tab, R.id.gaugePhaseText))
        assertEquals("87.4 Mbps", text(tab, R.id.gaugeSpeedText))
        click(tab, R.id.lvUpLayout)
        assertEquals(12.3, gauge.value, 1e-9)
        assertEquals("UPLOAD", text(tab, R.id.gaugePhaseText))
    }

    @Test
    fun connectionLineFollowsTheCurrentNetwork() {
        val wifi = setNetwork(wifi = true)
        val (_, tab) = openTab()
        announce(wifi)
        // Waits until the ISP part is filled in, meaning it no longer starts with "-", and ends
        // with the external IP.
        waitUntil("the ISP") { text(tab, R.id.connIspInfo).let { it.endsWith("127.0.0.1") && !it.startsWith("-") } }
        assertEquals("WiFi", text(tab, R.id.connectionType))
        assertEquals("LabNet", text(tab, R.id.ssid))
        // These values come from setNetwork's WifiInfo: -55 dBm and 300 Mbps. 5180 MHz shows as 5G
        // channel 36, since 5000 + 5 × 36 = 5180.
        assertEquals("-55 dBm", text(tab, R.id.rssi))
        assertEquals("300 Mbps", text(tab, R.id.titleLinkSpeed))
        assertEquals("5G/36", text(tab, R.id.wifi_band))

        announce(setNetwork(wifi = false))
        looper.idle()
        // With setNetwork's cellular network the line reads 3G, and every Wi-Fi-only field falls
        // back to "-".
        assertEquals("3G", text(tab, R.id.connectionType))
        for (id in listOf(R.id.ssid, R.id.rssi, R.id.titleLinkSpeed, R.id.wifi_band)) assertEquals("-", text(tab, id))
    }

    @Test
    fun serverCheckFallsBackToTheSecondServerWhenTheFirstDoesNotAnswer() {
        SpeedParam.FirstTargetServerIp = "127.0.0.2"; SpeedParam.FirstTargetWifiServerIp = "127.0.0.2"  // nothing listens
        setNetwork(wifi = true)
        val (act, tab) = openTab()
        val vm = ViewModelProvider(act)[DashboardViewModel::class.java]
        click(tab, R.id.btnStart)
        // After the first server fails to answer, the ready flag stays false and both target IPs
        // switch to the second server.
        assertFalse(SettingData.m_bServerIsReady)
        assertEquals("127.0.0.1", SpeedParam.TargetWifiServerIp)
        assertEquals("127.0.0.1", SpeedParam.TargetServerIp)
        // A positive RTT in any entry shows that a ping reached the fallback server.
        waitUntil("a ping reply") { vm.rttEntries.toList().any { it.second > 0f } }
        click(tab, R.id.btnStart)
        settle()
    }

    @Test
    fun aSessionUsesTheWifiServerEndsAtTheTestTimeAndAnUnreachableServerIsNoSuccess() {
        // Cleared first, since within leaves this flag true after a timeout.
        SettingData.m_bStopTest = false
        SpeedParam.TcpTestTime = 1
        SpeedParam.TargetServerIp = "127.0.0.1"; SpeedParam.TargetWifiServerIp = "127.0.0.1"
        // The data port still points at the shared server here, so conTCP can fetch a token for
        // the sessions below.
        val token = SpeedTestClient(null, 16, 0).run { conTCP(16, 2); token }
        // From here the mobile data port is refused, while the Wi-Fi port still points at the
        // server.
        SpeedParam.TargetServerPort = "${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}"  // refused
        val down = SpeedTestClient(null, 2, 0)              // Wi-Fi mode: only the Wi-Fi server answers
        // The session returns 20 here, where the server answered, and 21 below, where it cannot be
        // reached. The 8 s cap is well above the 1 s test time.
        assertEquals(20, within(8) { down.runTCP_Download(2, 2, token) })
        assertTrue(down.tcpValues > 0 && down.downloadCompleted)
        val up = SpeedTestClient(null, 1, 0)
        assertEquals(20, within(8) { up.runTCP_Upload(1, 2, token) })
        assertTrue(up.tcpValues > 0)
        // The Wi-Fi port is now refused as well, so the next client has no server to reach.
        SpeedParam.TargetWifiServerPort = SpeedParam.TargetServerPort
        val gone = SpeedTestClient(null, 2, 0)
        assertEquals(21, within(8) { gone.runTCP_Download(2, 2, token) })
        assertFalse(gone.downloadCompleted)
    }

    @Test
    fun aCommaDecimalLanguageKeepsTheGaugeAndTheLossRate() {
        val before = Locale.getDefault()
        // German formats decimals with a comma; the gauge must still read 87.4 and the loss rate
        // 33.
        Locale.setDefault(Locale.GERMANY)
        try {
            val (act, tab) = openTab()
            ViewModelProvider(act)[DashboardViewModel::class.java].updatedownload(87.46f)
            looper.idle()
            assertEquals(87.4, tab.requireView().findViewById<ArcGauge>(R.id.arcGauge).value, 1e-9)
            // One of three is 33.3 %, reported as the whole number 33.
            assertEquals(33, SettingData.calcLossPercent(1, 3))
        } finally {
            // Restored in finally so later tests run with the original default locale.
            Locale.setDefault(before)
        }
    }

    /** Runs a session on its own thread; one still running after [seconds] is stopped and fails. */
    private fun within(seconds: Long, session: () -> Int): Int {
        // Written by the worker thread and read only after join, which makes the write visible
        // here.
        var result = 0
        val t = Thread { result = session() }.apply { start(); join(seconds * 1000) }
        // On timeout it sets the shared stop flag so the session can return, joins without a
        // limit, then fails. The flag stays set for the caller to clear.
        if (t.isAlive) { SettingData.m_bStopTest = true; t.join(); fail("still running after $seconds s") }
        return result
    }

    private fun openTab(): Pair<MainActivity, DashboardFragment> {
        // Each call builds a fresh MainActivity taken through create, start and resume.
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicking the bottom-navigation item switches to the dashboard destination; idling runs
        // the fragment transaction.
        act.findViewById<View>(R.id.navigation_dashboard).performClick()
        looper.idle()
        val host = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // The shown tab is the NavHostFragment's primary navigation fragment.
        return act to host.childFragmentManager.primaryNavigationFragment as DashboardFragment
    }

    /**
     * Sets both the NetworkInfo and the NetworkCapabilities of the active network. Wi-Fi adds a
     * WifiInfo for LabNet at -55 dBm, 300 Mbps and 5180 MHz. No callback is notified; announce
     * does that.
     */
    private fun setNetwork(wifi: Boolean): NetworkCapabilities {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (wifi) shadowOf(caps).setTransportInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID("LabNet"); shadowOf(it).setRssi(-55); shadowOf(it).setLinkSpeed(300); shadowOf(it).setFrequency(5180)
        })
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        return caps
    }

    /** What the system does on a default-network change: each registered callback hears of it. */
    private fun announce(caps: NetworkCapabilities) =
        shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }

    /**
     * Idles after the click so work the listener posted has run before the caller asserts.
     */
    private fun click(tab: DashboardFragment, id: Int) {
        tab.requireView().findViewById<View>(id).performClick()
        looper.idle()
    }

    /**
     * Works for any TextView, including the Start button.
     */
    private fun text(tab: DashboardFragment, id: Int) = tab.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Reads the most recent AlertDialog shown anywhere in the app.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.toString()

    private fun records(): List<TestRecord> {
        // Opens a new handle on the historyDB file for each read and closes it afterwards.
        // Main-thread queries are allowed because Robolectric runs the test on the main thread.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "historyDB").allowMainThreadQueries().build()
        return try { db.TestRecordDao().getAll() } finally { db.close() }
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        // 1200 polls of 50 ms give about 60 s. The looper is idled before each check so
        // main-thread work posted by worker threads runs.
        repeat(1200) { looper.idle(); if (done()) return; Thread.sleep(50) }   // at most about 60 s
        fail("timed out waiting for $what")
    }

    /** Lets the test's worker threads see the stop and wind down (about 1.5 s). */
    private fun settle() = repeat(30) { looper.idle(); Thread.sleep(50) }
}
