package com.dravizo.ui.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dalvetix.stub.SpeedTestServer
import com.dravizo.MainActivity
import com.dravizo.R
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.WifiScanResultBuilder

/** The Wi-Fi tab as MainActivity hosts it, fed by the WifiManager and ConnectivityManager shadows. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private val wm = app.getSystemService(WifiManager::class.java)
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    private lateinit var server: SpeedTestServer
    private lateinit var run: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    private fun ap(ssid: String, bssid: String, caps: String, level: Int, freq: Int, width: Int = 0, center: Int = freq) =
        WifiScanResultBuilder().setSsid("\"$ssid\"").setBssid(bssid).setCapabilities(caps).setRssi(level)
            .setFrequency(freq).setChannelWidth(width).setCenterFreq0(center).build()

    // open on 2.4 GHz channel 14, WPA2 on 5 GHz 80+80, hidden WPA3 on 6 GHz 320 MHz
    private val cafe = ap("Cafe Free", "00:11:22:33:44:01", "[ESS]", -70, 2484)
    private val home = ap("KT_Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]", -55, 5180, 4, 5210)
    private val hidden = ap("", "00:11:22:33:44:03", "[RSN-SAE-CCMP][ESS]", -80, 6135, 5, 6105)

    @Before
    fun setUp() {
        server = SpeedTestServer.start("127.0.0.1", 0, 0, 0)
        System.setProperty("lookup.externalip.url", "http://127.0.0.1:${server.httpPort}/")
        System.setProperty("lookup.isp.url", "http://127.0.0.1:${server.httpPort}/json/?fields=status,isp")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() = server.close()

    private fun open(vararg results: ScanResult) {
        shadowOf(wm).setScanResults(results.toList())
        run = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = run.get()
        looper.idle()
    }

    private fun nav() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
    private fun tab() = nav().childFragmentManager.primaryNavigationFragment as HomeFragment
    private fun <T : View> v(id: Int): T = tab().requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun list() = v<ListView>(R.id.accessPointsView)
    private fun ssids() = list().adapter.let { a -> (0 until a.count).map { (a.getItem(it) as ScanResult).SSID } }
    private fun row(i: Int): View = list().let { it.adapter.getView(i, null, it) }
    private fun rowText(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()
    private fun resId(iv: ImageView) = shadowOf(iv.drawable).createdFromResId
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun click(id: Int) { v<View>(id).performClick(); looper.idle() }

    /** Connects the device to [cafe] as Android reports it: the network callback with WifiInfo. */
    private fun connectToCafe(address: String = "192.168.0.23/24") {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).apply { setSSID("Cafe Free"); setBSSID(cafe.BSSID); setRssi(-70); setLinkSpeed(72); setFrequency(2484) }
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).apply {
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            setTransportInfo(info)
        }
        val net = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(net, caps)
        shadowOf(cm).setLinkProperties(net, LinkProperties().apply { addLinkAddress(LinkAddress(address)) })
        shadowOf(wm).setConnectionInfo(info)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(net, caps) }
        looper.idle()
    }

    private fun openDetail(i: Int): DetailApActivity {
        list().performItemClick(row(i), i, i.toLong())
        looper.idle()
        return nav().childFragmentManager.fragments.filterIsInstance<DetailApActivity>().single()
    }

    private fun detailDialogs() = nav().childFragmentManager.fragments.filterIsInstance<DetailApActivity>()

    @Test
    fun scanListFillsOnBroadcastAndRefreshStrongestFirstWithEachRowsDetails() {
        open()
        assertEquals(0, list().adapter.count)
        shadowOf(wm).setScanResults(listOf(cafe, home))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        looper.idle()
        assertEquals(listOf("KT_Home", "Cafe Free"), ssids())

        shadowOf(wm).setScanResults(listOf(hidden, cafe, home))
        tab().onRefresh()                                  // pull to refresh: startScan, then the broadcast
        looper.idle()
        assertEquals(listOf("KT_Home", "Cafe Free", ""), ssids())
        assertEquals("3", text(R.id.devcount))
        assertEquals("KT_Home (00:11:22:33:44:02)", rowText(0, R.id.ssid))
        assertEquals("-55 dBm", rowText(0, R.id.level))
        assertEquals("5G", rowText(0, R.id.band))
        assertEquals("36", rowText(0, R.id.channel))
        assertEquals("80+80MHz", rowText(0, R.id.width))  // index 4 of ScanResult's widths
        assertEquals(" [5170-5250] ", rowText(0, R.id.channel_frequency_range))
        assertEquals("[5180 MHz]", rowText(0, R.id.primaryFrequency))
        assertTrue(rowText(0, R.id.vendorShort).endsWith("/KT"))
        assertTrue(rowText(0, R.id.distance).startsWith("~"))
        assertEquals(R.drawable.icons8securitywifi100, resId(row(0).findViewById(R.id.securityImage)))
        assertEquals(R.drawable.free, resId(row(1).findViewById(R.id.securityImage)))
        assertEquals("14", rowText(1, R.id.channel))
        assertEquals("Unidentified AP - (00:11:22:33:44:03)", rowText(2, R.id.ssid))
        assertEquals("320MHz", rowText(2, R.id.width))     // index 5
        assertEquals("6G", rowText(2, R.id.band))
    }

    @Test
    fun filtersCountShowOnlyTheirKindAreRememberedAndShowTheEmptyHint() {
        open(cafe, home)
        assertEquals("All 2", text(R.id.wifi_filter_all))
        assertEquals("Free 1", text(R.id.wifi_filter_free))
        assertEquals("Saved 0", text(R.id.wifi_filter_saved))
        click(R.id.wifi_filter_free)
        assertEquals(listOf("Cafe Free"), ssids())
        click(R.id.wifi_filter_saved)
        assertEquals(0, list().adapter.count)
        open(cafe, home)                                   // a new start reads the stored choice
        assertEquals(R.id.wifi_filter_saved, v<android.widget.RadioGroup>(R.id.wifi_filter_group).checkedRadioButtonId)
        assertEquals(0, list().adapter.count)
        assertEquals(View.VISIBLE, v<View>(R.id.wifi_filter_empty).visibility)
        assertEquals(app.getString(R.string.wifi_filter_empty_saved), text(R.id.wifi_filter_empty))
    }

    @Test
    fun connectionHeaderShowsTheConnectionAndPublishesItToHomeViewModel() {
        open(cafe, home)
        connectToCafe()
        val vm = androidx.lifecycle.ViewModelProvider(main)[HomeViewModel::class.java]
        for (i in 1..100) { if (vm.isp.value.let { it != null && it != "-" }) break; Thread.sleep(50); looper.idle() }
        assertEquals(listOf("Cafe Free", "KT_Home"), ssids())   // connected on top though weaker
        assertEquals("Cafe Free", text(R.id.scan_ssid))
        assertEquals("2.4G/14", text(R.id.scan_wifi_band))    // 2484 MHz is channel 14
        assertEquals("-70 dBm", text(R.id.scan_rssi))
        assertEquals("72 Mbps", text(R.id.scan_titleLinkSpeed))
        assertEquals("WiFi", text(R.id.scan_connectionType))
        assertEquals("${vm.isp.value}   127.0.0.1", text(R.id.scan_conn_isp_info))
        assertEquals(listOf("Cafe Free", cafe.BSSID, "-70", "72", "2484", "14", "192.168.0.23", "127.0.0.1", "WiFi"),
            listOf(vm.ssid, vm.bssid, vm.rssi, vm.linkspeed, vm.frequency, vm.channel, vm.internalip, vm.externalip, vm.conntype).map { it.value })

        main = run.recreate().get(); looper.idle()          // the new view reads the connection back from HomeViewModel
        assertEquals("Cafe Free", text(R.id.scan_ssid))
        assertEquals(listOf("Cafe Free", "KT_Home"), ssids())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.connector).visibility)
    }

    @Test
    fun anIpv6OnlyConnectionFillsTheHeaderWithoutAnInternalIp() {
        open(cafe, home)
        connectToCafe("2001:db8::23/64")                   // getLocalWifiIpAddress finds no IPv4: null
        assertEquals("Cafe Free", text(R.id.scan_ssid))
        assertEquals("-", androidx.lifecycle.ViewModelProvider(main)[HomeViewModel::class.java].internalip.value)
    }

    @Test
    fun tappingARowOpensTheDetailDialogWithItsFields() {
        open(cafe, home)
        val b = openDetail(0).getBinding1()!!
        assertEquals("KT_Home", b.titleSecurityType.text.toString())
        assertEquals("KT_Home", b.valueDetailSsid.text.toString())
        assertEquals(home.BSSID, b.valueDetailBssid.text.toString())
        assertEquals(home.capabilities, b.valueDetailSecurity.text.toString())
        assertEquals("-55 dBm", b.valueDetailRssi.text.toString())
        assertEquals("5180 MHz", b.valueDetailFreq.text.toString())
        assertEquals("KT (추정)", b.valueDetailIsp.text.toString())
    }

    @Test
    fun savingANameAndPasswordStarsTheRowUpdatesAndRemoves() {
        open(cafe, home)
        var b = openDetail(0).getBinding1()!!
        b.btnSave.performClick()                           // nothing typed: a harmless mistake
        assertEquals(app.getString(R.string.wifi_save_empty), toast())
        assertFalse(SavedWifiStore.isSaved(app, home.BSSID))
        b.editSavedName.setText("Home")
        b.editSavedPassword.setText("secret123")
        b.btnSave.performClick(); looper.idle()
        assertEquals(app.getString(R.string.wifi_saved), toast())
        assertTrue(detailDialogs().isEmpty())
        assertEquals(R.drawable.ic_star_saved, resId(row(0).findViewById(R.id.saved_star)))
        assertEquals("Home · KT_Home (00:11:22:33:44:02)", rowText(0, R.id.ssid))
        assertEquals("Saved 1", text(R.id.wifi_filter_saved))

        b = openDetail(0).getBinding1()!!
        assertEquals("secret123", b.editSavedPassword.text.toString())
        b.editSavedName.setText("Flat")
        b.btnSave.performClick(); looper.idle()
        assertEquals(app.getString(R.string.wifi_save_updated), toast())
        assertEquals("Flat", SavedWifiStore.get(app, home.BSSID)!!.name)

        b = openDetail(0).getBinding1()!!
        b.editSavedName.setText(""); b.editSavedPassword.setText("")
        b.btnSave.performClick(); looper.idle()
        assertEquals(app.getString(R.string.wifi_save_removed), toast())
        assertEquals(R.drawable.ic_star_outline, resId(row(0).findViewById(R.id.saved_star)))
        assertEquals("Saved 0", text(R.id.wifi_filter_saved))
    }

    @Test
    fun connectTakesThePathForItsSecurityAndRescansAfterwards() {
        open(cafe, home)
        val sa = shadowOf(main)
        var b = openDetail(0).getBinding1()!!
        b.editSavedPassword.setText("short")
        b.btnConnect.performClick()
        assertEquals(app.getString(R.string.wifi_connect_invalid_password), toast())
        assertNull(sa.peekNextStartedActivityForResult())

        b.editSavedPassword.setText("secret123")         // password: the system's add-network screen
        b.btnConnect.performClick(); looper.idle()
        val add = sa.nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, add.action)
        val s = add.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, WifiNetworkSuggestion::class.java)!!.single()
        assertEquals("KT_Home", s.ssid)
        assertEquals("secret123", s.passphrase)
        sa.receiveResult(add, Activity.RESULT_OK, null); looper.idle()
        assertEquals(app.getString(R.string.wifi_connect_requested), toast())
        assertTrue(detailDialogs().isEmpty())
        shadowOf(wm).setScanResults(listOf(cafe, home, hidden))
        looper.idleFor(Duration.ofSeconds(6))            // rescan 5 s after the connection
        assertEquals(3, list().adapter.count)

        b = openDetail(0).getBinding1()!!                 // no password: the saved profile, through the panel
        b.btnConnect.performClick(); looper.idle()
        assertEquals(app.getString(R.string.wifi_connect_use_system_saved, "KT_Home"), toast())
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, sa.nextStartedActivityForResult.intent.action)

        openDetail(1).getBinding1()!!.btnConnect.performClick(); looper.idle()   // open network: the panel
        val panel = sa.nextStartedActivityForResult.intent
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, panel.action)
        shadowOf(wm).setScanResults(listOf(cafe, home))
        sa.receiveResult(panel, Activity.RESULT_CANCELED, null); looper.idle()   // back from the panel: rescan
        assertEquals(2, list().adapter.count)
    }

    @Test
    fun qrButtonReportsTheMissingScannerAndAPayloadMustMatchTheNetwork() {
        open(cafe, home)
        val d = openDetail(0)
        val b = d.getBinding1()!!
        // What MlKitInitProvider does at app start with the registrars the merged manifest declares.
        MlKitContext.initializeIfNeeded(app, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
        b.btnQr.performClick()
        for (i in 1..100) { if (toast() != null) break; Thread.sleep(50); looper.idle() }
        assertEquals(app.getString(R.string.wifi_qr_unavailable), toast())

        // The scanner's success listener hands its raw value to onQrScanned; Play services are absent here.
        val scanned = DetailApActivity::class.java.getDeclaredMethod("onQrScanned", String::class.java).apply { isAccessible = true }
        scanned.invoke(d, "WIFI:T:WPA;S:Neighbour;P:other123;;")   // another network's code
        assertEquals(app.getString(R.string.wifi_qr_other_network, "Neighbour", "KT_Home"), toast())
        assertEquals("", b.editSavedPassword.text.toString())
        scanned.invoke(d, "WIFI:T:WPA;S:KT_Home;P:secret123;;")
        looper.idle()
        assertEquals("secret123", b.editSavedPassword.text.toString())
        val add = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, add.action)
    }
}
