/*
 * Drives the Wi-Fi tab of MainActivity under Robolectric, feeding scan results through the
 * WifiManager shadow and connection state through the ConnectivityManager shadow. It checks list
 * order and row fields, the filters, the connection header, saving and connecting from the detail
 * dialog, and QR payloads. setUp starts a fresh SpeedTestServer for each test and points the
 * external-IP and ISP lookups at it; tearDown closes it. open stores the scan results before
 * building the activity, so the first list already has them; the helpers then reach the tab, its
 * adapter and row views through the NavHostFragment. connectToCafe mimics a connection by writing
 * capabilities, link address and WifiInfo, then calling every registered callback.
 */
package com.dravizo.ui.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.*
import android.net.wifi.*
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.*
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.dalvetix.stub.SpeedTestServer
import com.dravizo.MainActivity
import com.dravizo.R
import com.dravizo.utils.MobileUtils
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

/** A scan result as WifiManager reports it on SDK 35 (also used by the channel graph's test). */
fun ap(ssid: String, bssid: String, caps: String, level: Int, freq: Int, width: Int = 0, center: Int = freq, std: Int = 0) =
    WifiScanResultBuilder().setSsid("\"$ssid\"").setBssid(bssid).setCapabilities(caps).setRssi(level)
        .setFrequency(freq).setChannelWidth(width).setCenterFreq0(center).build().apply { wifiStandard = std }

/** The Wi-Fi tab as MainActivity hosts it, fed by the WifiManager and ConnectivityManager shadows. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private val wm = app.getSystemService(WifiManager::class.java)
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Unlike the dashboard test, each test gets its own server, started in setUp and closed in
     * tearDown.
     */
    private lateinit var server: SpeedTestServer
    /**
     * Kept so tests can recreate the activity and get the new instance back.
     */
    private lateinit var run: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    // open on 2.4 GHz channel 14 (20 MHz: no centre frequency), WPA2 on 5 GHz 80+80, hidden WPA3 on 6 GHz 320 MHz
    private val cafe = ap("Cafe Free", "00:11:22:33:44:01", "[ESS]", -70, 2484, 0, 0)
    /**
     * Width code 4 with centre 5210 is shown as 80+80MHz. The range 5170 to 5250 is the centre ±
     * 40 MHz.
     */
    private val home = ap("KT_Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]", -55, 5180, 4, 5210)
    /**
     * The empty SSID makes this row unnamed; 6135 MHz puts it in 6G and width code 5 shows as
     * 320MHz.
     */
    private val hidden = ap("", "00:11:22:33:44:03", "[RSN-SAE-CCMP][ESS]", -80, 6135, 5, 6105)

    @Before
    fun setUp() {
        server = SpeedTestServer.start("127.0.0.1", 0, 0, 0)
        System.setProperty("lookup.externalip.url", "http://127.0.0.1:${server.httpPort}/")
        System.setProperty("lookup.isp.url", "http://127.0.0.1:${server.httpPort}/json/?fields=status,isp")
        // Both location permissions are granted so the tab can read scan results; one test later
        // swaps fine location for nearby devices.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() = server.close()

    /**
     * Scan results must be set before the activity is built so the first load sees them. No
     * navigation click is needed because the Wi-Fi tab is the one shown at start.
     */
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
    /**
     * Reads the adapter's ScanResult items in display order.
     */
    private fun ssids() = list().adapter.let { a -> (0 until a.count).map { (a.getItem(it) as ScanResult).SSID } }
    /**
     * Builds a new row view with no view to reuse, so it reflects the adapter's current data.
     */
    private fun row(i: Int): View = list().let { it.adapter.getView(i, null, it) }
    private fun rowText(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()
    /**
     * The resource id the shown drawable was created from, read through its shadow.
     */
    private fun resId(iv: ImageView) = shadowOf(iv.drawable).createdFromResId
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * The latest toast must equal the string formatted with the given arguments.
     */
    private fun seen(id: Int, vararg args: Any) = assertEquals(str(id, *args), toast())
    private fun click(id: Int) { v<View>(id).performClick(); looper.idle() }

    /** Connects the device to [cafe] as Android reports it: the network callback with WifiInfo. */
    private fun connectToCafe(address: String = "192.168.0.23/24") {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).apply { setSSID("Cafe Free"); setBSSID(cafe.BSSID); setRssi(-70); setLinkSpeed(72); setFrequency(2484) }
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).apply { addTransportType(NetworkCapabilities.TRANSPORT_WIFI); addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); setTransportInfo(info) }
        // The active network is the key under which capabilities and link properties are stored.
        val net = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(net, caps)
        // The internal IP is taken from this address; the default gives 192.168.0.23.
        shadowOf(cm).setLinkProperties(net, LinkProperties().apply { addLinkAddress(LinkAddress(address)) })
        shadowOf(wm).setConnectionInfo(info)
        // Callbacks are called directly on the main thread, as the system would notify them, then
        // the looper runs their posted work.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(net, caps) }
        looper.idle()
    }

    /**
     * Activity-scoped, so after a recreate it returns the same ViewModel instance.
     */
    private fun vm() = ViewModelProvider(main)[HomeViewModel::class.java]
    /**
     * Detail dialogs are found as DetailApActivity fragments in the nav host's child fragment
     * manager.
     */
    private fun detailDialogs() = nav().childFragmentManager.fragments.filterIsInstance<DetailApActivity>()
    private fun openDetail(i: Int): DetailApActivity {
        // Clicks the row through the list's item-click path; single then requires exactly one
        // dialog to be open.
        list().performItemClick(row(i), i, i.toLong()); looper.idle()
        return detailDialogs().single()
    }
    /**
     * The binding is non-null only while the dialog's view exists.
     */
    private fun dialog(i: Int) = openDetail(i).getBindingOrNull()!!

    @Test
    fun scanListFillsOnBroadcastAndRefreshStrongestFirstWithEachRowsDetails() {
        open()
        // Nothing is listed before scan results arrive.
        assertEquals(0, list().adapter.count)
        shadowOf(wm).setScanResults(listOf(cafe, home))
        // The scan broadcast makes the tab reload. KT_Home at -55 dBm comes before Cafe Free at
        // -70 dBm.
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        looper.idle()
        assertEquals(listOf("KT_Home", "Cafe Free"), ssids())

        shadowOf(wm).setScanResults(listOf(hidden, cafe, home))
        tab().onRefresh()                                  // pull to refresh: startScan, then the broadcast
        looper.idle()
        assertEquals(listOf("KT_Home", "Cafe Free", ""), ssids())
        // Counts every result, including the unnamed one.
        assertEquals("3", text(R.id.devcount))
        val ids = listOf(R.id.ssid, R.id.level, R.id.band, R.id.channel, R.id.width, R.id.channel_frequency_range,
            R.id.primaryFrequency, R.id.vendorShort, R.id.distance)
        // The range is the 5210 MHz centre ± 40, and the primary frequency is the 5180 MHz the AP
        // reports.
        assertEquals(listOf("KT_Home (00:11:22:33:44:02)", "-55 dBm", "5G", "36", "80+80MHz", " [5170-5250] ",  // width 4: 80+80
            "[5180 MHz]", " unknown/KT", "~3.16 m(Near)"), ids.map { rowText(0, it) })
        assertEquals(R.drawable.icons8securitywifi100, resId(row(0).findViewById(R.id.securityImage)))
        assertEquals(R.drawable.free, resId(row(1).findViewById(R.id.securityImage)))
        // Cafe has no centre frequency, so its 20 MHz range is taken around 2484: 2474 to 2494.
        assertEquals(" [2474-2494] ", rowText(1, R.id.channel_frequency_range))
        assertEquals(listOf("Unidentified AP - (00:11:22:33:44:03)", "6G", "320MHz"),      // width 5: 320
            listOf(R.id.ssid, R.id.band, R.id.width).map { rowText(2, it) })
        assertEquals(R.drawable.icons8securitywifi100, resId(row(2).findViewById(R.id.securityImage)))  // SAE

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)   // Android 13+: nearby devices is enough
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        shadowOf(wm).setScanResults(listOf(cafe))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        looper.idle()
        // With nearby-devices permission in place of fine location, the new results are still
        // read.
        assertEquals(listOf("Cafe Free"), ssids())
    }

    @Test
    fun filtersCountShowOnlyTheirKindAreRememberedAndShowTheEmptyHint() {
        open(cafe, home)
        // Free counts only Cafe, whose capabilities list no security; nothing is saved yet.
        assertEquals(listOf("All 2", "Free 1", "Saved 0"), listOf(R.id.wifi_filter_all, R.id.wifi_filter_free, R.id.wifi_filter_saved).map(::text))
        click(R.id.wifi_filter_free)
        assertEquals(listOf("Cafe Free"), ssids())
        // Nothing is saved, so the saved filter shows an empty list.
        click(R.id.wifi_filter_saved)
        assertEquals(0, list().adapter.count)
        open(cafe, home)                                   // a new start reads the stored choice
        assertEquals(R.id.wifi_filter_saved, v<RadioGroup>(R.id.wifi_filter_group).checkedRadioButtonId)
        assertEquals(0, list().adapter.count)
        // The empty hint appears when the chosen filter leaves no rows.
        assertEquals(View.VISIBLE, v<View>(R.id.wifi_filter_empty).visibility)
        assertEquals(str(R.string.wifi_filter_empty_saved), text(R.id.wifi_filter_empty))
    }

    @Test
    fun connectionHeaderShowsTheConnectionAndPublishesItToHomeViewModel() {
        open(cafe, home)
        connectToCafe()
        val vm = vm()
        // Polls up to 100 × 50 ms until the ISP lookup has produced a value other than "-".
        for (i in 1..100) { if (vm.isp.value.let { it != null && it != "-" }) break; Thread.sleep(50); looper.idle() }
        assertEquals(listOf("Cafe Free", "KT_Home"), ssids())   // connected on top though weaker
        assertEquals(listOf("Cafe Free", "2.4G/14", "-70 dBm", "72 Mbps", "WiFi", "${vm.isp.value}   127.0.0.1"),  // 2484 MHz: channel 14
            listOf(R.id.scan_ssid, R.id.scan_wifi_band, R.id.scan_rssi, R.id.scan_titleLinkSpeed, R.id.scan_connectionType,
                R.id.scan_conn_isp_info).map(::text))
        // The ViewModel holds every field as text, including the numbers.
        assertEquals(listOf("Cafe Free", cafe.BSSID, "-70", "72", "2484", "14", "192.168.0.23", "127.0.0.1", "WiFi"),
            listOf(vm.ssid, vm.bssid, vm.rssi, vm.linkspeed, vm.frequency, vm.channel, vm.internalip, vm.externalip, vm.conntype).map { it.value })

        main = run.recreate().get(); looper.idle()          // the new view reads the connection back from HomeViewModel
        assertEquals("Cafe Free", text(R.id.scan_ssid))
        assertEquals(listOf("Cafe Free", "KT_Home"), ssids())
        // The connector mark is shown on the connected row at the top.
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.connector).visibility)
        connectToCafe("2001:db8::23/64")                   // IPv6 only: getLocalWifiIpAddress gives null
        assertEquals("-", vm().internalip.value)
        shadowOf(cm).setActiveNetworkInfo(null)            // no network at all
        // With no active network this utility returns null instead of WifiInfo.
        assertNull(MobileUtils.getWifiInfo(app))
    }

    @Test
    fun aRecreatedScreenKeepsTheDialogsNetworkAndOneNetworkCallback() {
        open(cafe, home)
        // Recorded before any recreate so the count can be compared afterwards.
        val callbacks = shadowOf(cm).networkCallbacks.size
        val b = dialog(0)
        b.editSavedPassword.setText("secret123")
        b.btnConnect.performClick(); looper.idle()         // the add-network screen is up
        // Captured before the recreate so its request code can be dispatched to the new activity.
        val add = shadowOf(main).nextStartedActivityForResult
        main = run.recreate().get(); looper.idle()         // e.g. a rotation
        // The recreated screen leaves the number of registered callbacks unchanged.
        assertEquals(callbacks, shadowOf(cm).networkCallbacks.size)
        // The open dialog survives recreation and still shows KT_Home.
        assertEquals(home.BSSID, detailDialogs().single().getBindingOrNull()!!.valueDetailBssid.text.toString())
        connectToCafe()                                    // meanwhile on another Wi-Fi: pick KT_Home in the panel
        // The result goes through the new activity's registry, since the old activity is gone.
        main.activityResultRegistry.dispatchResult(add.requestCode, Activity.RESULT_OK, null); looper.idle()
        // The device is on Cafe Free, so the toast asks the user to pick KT_Home in the panel.
        seen(R.string.wifi_select_in_panel, "KT_Home")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)              // real text measures
    @Config(qualifiers = "w360dp-h640dp-xhdpi")          // a phone-wide screen
    fun tappingARowOpensTheDetailDialogWithItsFields() {
        open(cafe, home)
        val b = dialog(0)
        val values = listOf(b.titleSecurityType, b.valueDetailSsid, b.valueDetailBssid, b.valueDetailSecurity, b.valueDetailRssi,
            b.valueDetailFreq, b.valueDetailIsp)
        // The title and SSID both show the network name; the security value is the raw
        // capabilities string.
        assertEquals(listOf("KT_Home", "KT_Home", home.BSSID, home.capabilities, "-55 dBm", "5180 MHz", "KT (추정)"),
            values.map { it.text.toString() })
        // each value, field hint and button word has room on one line
        for (t in values + b.btnSave + b.btnConnect + b.btnQr) assertEquals(t.text.toString(), 1, t.lineCount)
        // The field's inner width, after both paddings, must be at least the measured width of its
        // hint.
        for (e in listOf(b.editSavedName, b.editSavedPassword))
            assertTrue(e.hint.toString(), e.width - e.totalPaddingLeft - e.totalPaddingRight >= e.paint.measureText(e.hint.toString()))
    }

    @Test
    fun savingANameAndPasswordStarsTheRowUpdatesAndRemoves() {
        open(cafe, home)
        var b = dialog(0)
        b.btnSave.performClick()                           // nothing typed: a harmless mistake
        seen(R.string.wifi_save_empty)
        b.editSavedName.setText("Home")
        b.editSavedPassword.setText("secret123")
        // A first save shows wifi_saved and closes the dialog.
        b.btnSave.performClick(); looper.idle()
        seen(R.string.wifi_saved)
        assertTrue(detailDialogs().isEmpty())
        assertEquals(R.drawable.ic_star_saved, resId(row(0).findViewById(R.id.saved_star)))
        // A saved name is put before the SSID, joined by " · ".
        assertEquals("Home · KT_Home (00:11:22:33:44:02)", rowText(0, R.id.ssid))
        assertEquals("Saved 1", text(R.id.wifi_filter_saved))

        // Reopening the dialog loads the stored password back into its field.
        b = dialog(0)
        assertEquals("secret123", b.editSavedPassword.text.toString())
        b.editSavedName.setText("Flat")
        b.btnSave.performClick(); looper.idle()
        seen(R.string.wifi_save_updated)
        // The update replaces the stored name under the same BSSID.
        assertEquals("Flat", SavedWifiStore.get(app, home.BSSID)!!.name)

        b = dialog(0)
        // Clearing both fields and saving deletes the entry.
        b.editSavedName.setText(""); b.editSavedPassword.setText("")
        b.btnSave.performClick(); looper.idle()
        seen(R.string.wifi_save_removed)
        assertEquals(R.drawable.ic_star_outline, resId(row(0).findViewById(R.id.saved_star)))
        assertEquals("Saved 0", text(R.id.wifi_filter_saved))
    }

    @Test
    fun connectTakesThePathForItsSecurityAndRescansAfterwards() {
        open(cafe, home)
        val sa = shadowOf(main)
        var b = dialog(0)
        // A five-character password is refused before any screen opens; secret123 below is
        // accepted.
        b.editSavedPassword.setText("short")
        b.btnConnect.performClick()
        seen(R.string.wifi_connect_invalid_password)
        assertNull(sa.peekNextStartedActivityForResult())

        b.editSavedPassword.setText("secret123")         // password: the system's add-network screen
        b.btnConnect.performClick(); looper.idle()
        val add = sa.nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, add.action)
        // The add-network intent carries one suggestion holding the SSID and the typed password.
        val s = add.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, WifiNetworkSuggestion::class.java)!!.single()
        assertEquals(listOf("KT_Home", "secret123"), listOf(s.ssid, s.passphrase))
        // An OK result shows the request toast and closes the dialog.
        sa.receiveResult(add, Activity.RESULT_OK, null); looper.idle()
        seen(R.string.wifi_connect_requested)
        assertTrue(detailDialogs().isEmpty())
        shadowOf(wm).setScanResults(listOf(cafe, home, hidden))
        looper.idleFor(Duration.ofSeconds(6))            // rescan 5 s after the connection
        // The scheduled rescan picked up all three results.
        assertEquals(3, list().adapter.count)

        b = dialog(0)                 // no password: the saved profile, through the panel
        b.btnConnect.performClick(); looper.idle()
        seen(R.string.wifi_connect_use_system_saved, "KT_Home")
        // Without a password, the dialog sends the user to the saved profile through the
        // connectivity panel.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, sa.nextStartedActivityForResult.intent.action)

        dialog(1).btnConnect.performClick(); looper.idle()   // open network: the panel
        val panel = sa.nextStartedActivityForResult.intent
        // An open network also goes through the panel.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, panel.action)
        shadowOf(wm).setScanResults(listOf(cafe, home))
        sa.receiveResult(panel, Activity.RESULT_CANCELED, null); looper.idle()   // back from the panel: rescan
        // The rescan after the panel now lists two networks.
        assertEquals(2, list().adapter.count)
    }

    @Test
    fun qrButtonReportsTheMissingScannerAndAPayloadMustMatchTheNetwork() {
        open(cafe, home)
        val d = openDetail(0)
        val b = d.getBindingOrNull()!!
        // What MlKitInitProvider does at app start with the registrars the merged manifest declares.
        MlKitContext.initializeIfNeeded(app, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
        // Without Play services the scanner cannot start, so a toast is awaited.
        b.btnQr.performClick()
        // Polls up to 100 × 50 ms for the toast, since the failure is reported asynchronously.
        for (i in 1..100) { if (toast() != null) break; Thread.sleep(50); looper.idle() }
        seen(R.string.wifi_qr_unavailable)

        // The scanner's success listener hands its raw value to onQrScanned; Play services are absent here.
        val scanned = DetailApActivity::class.java.getDeclaredMethod("onQrScanned", String::class.java).apply { isAccessible = true }
        scanned.invoke(d, "WIFI:T:WPA;S:Neighbour;P:other123;;")   // another network's code
        seen(R.string.wifi_qr_other_network, "Neighbour", "KT_Home")
        // A payload for another network leaves the password field untouched.
        assertEquals("", b.editSavedPassword.text.toString())
        scanned.invoke(d, "WIFI:T:WPA;S:KT_Home;P:secret123;;")
        looper.idle()
        // A payload whose SSID matches the dialog fills in its password.
        assertEquals("secret123", b.editSavedPassword.text.toString())
        // The matching payload then starts the add-network screen, as typing the password and
        // pressing Connect would.
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, shadowOf(main).nextStartedActivityForResult.intent.action)
    }
}
