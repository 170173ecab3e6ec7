/*
 * These tests drive BluetoothFragment through MainActivity, using Robolectric's Bluetooth shadows.
 * open sets the adapter state and permissions and then taps the tab. classic sends discovery
 * broadcasts and le hands scan results to each registered scan callback. render advances the clock
 * so the list catches up, and text, row and rowText read the tab's views through the nav host's
 * child manager. answerPermissions replies to the runtime-permission screen the way the system
 * would, so the denied and granted paths can both be walked.
 */
package com.dravizo.ui.bluetooth

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.dravizo.MainActivity
import com.dravizo.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Bluetooth tab as MainActivity hosts it, fed by the Bluetooth shadows. */
@RunWith(RobolectricTestRunner::class)
class BluetoothFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * One adapter is shared by open, the device helpers and the assertions, so shadow changes made
     * to it are what the tab sees.
     */
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java).adapter
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    private fun open(enabled: Boolean = true, granted: Boolean = true) {
        shadowOf(adapter).setEnabled(enabled)
        // Location is granted together with the Bluetooth permissions, so MainActivity's own
        // location request at start does not stay pending.
        if (granted) shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION)
        controller = Robolectric.buildActivity(MainActivity::class.java)
        activity = controller.setup().get()
        // The start request is answered first, so that answerPermissions later pops the tab's own
        // request and not MainActivity's.
        if (!granted) answerPermissions(false)   // MainActivity's own location request at start
        tab(R.id.navigation_bluetooth)
    }

    /** Answers the last pending runtime-permission request as the system's permission screen would. */
    private fun answerPermissions(granted: Boolean): List<String> {
        // Takes the newest pending startActivityForResult. The request's intent carries the asked
        // names, and the reply echoes them back with one result each.
        val req = shadowOf(activity).nextStartedActivityForResult.intent
        val names = req.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // Every permission gets the same answer; the array length must match the names for the
        // activity to accept it.
        val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(activity).receiveResult(req, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
        looper.idle()
        return names.toList()
    }

    private fun tab(id: Int) {
        activity.findViewById<View>(id).performClick()
        looper.idle()
    }

    private fun host(): FragmentManager = (activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).childFragmentManager

    /**
     * Looks up by id in the BluetoothFragment's view, so it throws if that tab has never been
     * opened.
     */
    private fun <T : View> v(id: Int): T = host().fragments.first { it is BluetoothFragment }.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun str(id: Int) = app.getString(id)
    private fun list() = v<ListView>(R.id.bt_list)
    /**
     * Builds a fresh row with no recycled view, so a row can be read even when the ListView has
     * not laid it out.
     */
    private fun row(i: Int): View = list().adapter.getView(i, null, list())
    private fun rowText(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()
    /**
     * Moves the clock 600 ms so list updates scheduled within that time run before the assertions.
     */
    private fun render() = looper.idleFor(Duration.ofMillis(600))
    private fun leCallbacks() = shadowOf(adapter.bluetoothLeScanner).scanCallbacks

    /**
     * The device, when given, goes in EXTRA_DEVICE before the caller's extras. The idle afterwards
     * delivers the broadcast.
     */
    private fun send(action: String, dev: BluetoothDevice? = null, extra: Intent.() -> Unit = {}) {
        app.sendBroadcast(Intent(action).apply { dev?.let { putExtra(BluetoothDevice.EXTRA_DEVICE, it) }; extra() })
        looper.idle()
    }

    /**
     * Bonded state is set before ACTION_FOUND is sent, so the receiver sees the device as paired
     * from its first report. The RSSI extra goes in as a short, as the platform sends it.
     */
    private fun classic(mac: String, name: String?, rssi: Int, cls: Int? = null, bonded: Boolean = false) =
        adapter.getRemoteDevice(mac).also { d ->
            if (bonded) shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED)
            send(BluetoothDevice.ACTION_FOUND, d) {
                putExtra(BluetoothDevice.EXTRA_RSSI, rssi.toShort())
                name?.let { putExtra(BluetoothDevice.EXTRA_NAME, it) }
                cls?.let { putExtra(BluetoothDevice.EXTRA_CLASS, BluetoothClass(it)) }
            }
        }

    /** One BLE advertisement: flags, optional name, optional manufacturer data with its company id. */
    private fun le(mac: String, rssi: Int, connectable: Boolean, maker: Int? = null, name: String? = null, tx: Int = 127) {
        // The advertisement is a list of entries, each starting with its length. The name entry's
        // length is the name's size plus one, because the length also counts the type byte.
        val n = name?.toByteArray() ?: ByteArray(0)
        val bytes = byteArrayOf(2, 1, 6) + (if (name != null) byteArrayOf((n.size + 1).toByte(), 9) + n else n) +
            (maker?.let { byteArrayOf(5, -1, (it and 0xFF).toByte(), (it shr 8).toByte(), 1, 2) } ?: ByteArray(0))
        // A tx of 127 means no TX power is present in Android's ScanResult.
        val r = ScanResult(adapter.getRemoteDevice(mac), if (connectable) 0x11 else 0x10, 1, 0, 255, tx, rssi, 0,
            ScanRecord.parseFromBytes(bytes), SystemClock.elapsedRealtimeNanos())
        // Walks a copy of the callbacks, so one that stops or starts a scan during delivery does
        // not change the collection being walked.
        leCallbacks().toList().forEach { it.onScanResult(1, r) }
    }

    /**
     * Three devices: a bonded classic one with a name and class, a connectable BLE one with a
     * name, company id and TX power, and a nameless, non-connectable BLE one with only a company
     * id.
     */
    private fun threeDevices() {
        classic("00:11:22:33:44:01", "Headphones", -50, 0x240418, bonded = true)
        le("00:11:22:33:44:02", -60, true, 0x004C, "Tag", tx = -20)
        le("00:11:22:33:44:03", -85, false, 0x0006)
        render()
    }

    @Test
    fun scanMergesClassicAndBleSortedWithCountsAndStopsByItself() {
        open()
        // Opening the tab with permission and the adapter on starts both classic discovery and one
        // BLE scan.
        assertTrue(adapter.isDiscovering)
        assertEquals(1, leCallbacks().size)
        assertEquals(str(R.string.bt_scanning), text(R.id.bt_scan_status))
        threeDevices()
        le("00:11:22:33:44:01", -48, true)   // the classic device heard over BLE too: one entry
        render()

        // Rows are sorted by RSSI, strongest first: -48, -60, -85. The repeat BLE report replaced
        // the classic device's -50.
        assertEquals(3, list().count)
        // The counts are total 3, classic 1, BLE 3 and paired 1. The BLE count includes the
        // classic device also heard over BLE, while the total counts it once.
        assertEquals(listOf("3", "1", "3", "1", "-48dBm"), listOf(R.id.bt_devcount, R.id.bt_count_classic,
            R.id.bt_count_le, R.id.bt_count_paired, R.id.bt_strongest).map { text(it) })
        assertEquals("Headphones (00:11:22:33:44:01)", rowText(0, R.id.bt_name))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.bt_paired).visibility)
        assertEquals("-48dBm", rowText(0, R.id.bt_rssi))
        assertEquals(0xFF2E9E44.toInt(), ImageViewCompat.getImageTintList(row(0).findViewById(R.id.bt_icon))!!.defaultColor)
        // A device heard both over classic discovery and over BLE is shown as Dual.
        assertEquals("Dual", rowText(0, R.id.bt_type))
        assertEquals("Audio/Video / Headphones", rowText(0, R.id.bt_class))
        assertEquals("Tag (00:11:22:33:44:02)", rowText(1, R.id.bt_name))
        assertEquals("Manufacturer : Apple", rowText(1, R.id.bt_vendor))
        assertEquals(R.drawable.logo_apple,
            shadowOf(row(1).findViewById<ImageView>(R.id.bt_logo).drawable).createdFromResId)
        assertTrue(rowText(1, R.id.bt_detail).contains("Connectable"))
        // With no name in its advertisement, the row uses the unknown-device string followed by
        // the MAC.
        assertEquals("${str(R.string.bt_unknown_device)} (00:11:22:33:44:03)", rowText(2, R.id.bt_name))
        assertEquals("Microsoft", rowText(2, R.id.bt_logo_badge))
        assertTrue(rowText(2, R.id.bt_detail).contains("Beacon"))
        assertTrue(rowText(2, R.id.bt_seen).startsWith("seen "))

        // After 12 seconds with no further input, both the classic discovery and the BLE scan have
        // been stopped by the tab.
        looper.idleFor(Duration.ofSeconds(12))
        assertFalse(adapter.isDiscovering)
        assertTrue(leCallbacks().isEmpty())
        assertEquals(str(R.string.bt_idle), text(R.id.bt_scan_status))
    }

    @Test
    fun filtersCountShowHintAndAreRemembered() {
        open()
        le("00:11:22:33:44:03", -85, false, 0x0006)
        render()
        // The only device so far has no name, so the named filter leaves the list empty and shows
        // the empty hint.
        v<RadioButton>(R.id.bt_filter_named).performClick()
        assertEquals(0, list().count)
        assertEquals(View.VISIBLE, v<View>(R.id.bt_filter_empty).visibility)
        assertEquals(str(R.string.bt_filter_empty_named), text(R.id.bt_filter_empty))

        v<RadioButton>(R.id.bt_filter_connectable).performClick()
        threeDevices()
        // The connectable filter keeps the classic device and the connectable BLE one; the
        // non-connectable device is dropped.
        assertEquals(2, list().count)
        assertEquals(View.GONE, v<View>(R.id.bt_filter_empty).visibility)
        // Each filter label ends with its own count, worked out over all devices whatever filter
        // is active: 3 in all, 2 named, 2 connectable.
        assertTrue(text(R.id.bt_filter_all).endsWith(" 3"))
        assertEquals("${str(R.string.bt_filter_named)} 2", text(R.id.bt_filter_named))
        assertEquals("${str(R.string.bt_filter_connectable)} 2", text(R.id.bt_filter_connectable))

        tab(R.id.navigation_home)
        // Leaving the tab and coming back recreates its view, yet the chosen filter is still
        // checked.
        tab(R.id.navigation_bluetooth)
        assertTrue(v<RadioButton>(R.id.bt_filter_connectable).isChecked)
    }

    @Test
    fun missingPermissionAsksThenPointsToAppSettings() {
        open(granted = false)
        assertFalse(adapter.isDiscovering)
        assertEquals(str(R.string.bt_permission_message), text(R.id.bt_message))
        assertEquals(str(R.string.bt_grant_permission), text(R.id.bt_action_button))
        // The tab asked by itself; the user denies.
        assertEquals(listOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            answerPermissions(false))
        // After a denial, the action button stops asking again and instead points to the app's
        // settings page.
        assertEquals(str(R.string.bt_open_settings), text(R.id.bt_action_button))
        v<View>(R.id.bt_action_button).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent targets this app's own details page through a package URI.
        assertEquals("package:${app.packageName}", settings.dataString)

        // Granted in the settings page: back in the app the scan starts.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION)
        // Pausing and resuming makes the tab check the grant again and start scanning.
        controller.pause().resume()
        looper.idle()
        assertTrue(adapter.isDiscovering)
        assertEquals(View.GONE, v<View>(R.id.bt_message_layout).visibility)
    }

    @Test
    fun bluetoothOffShowsGuidanceInsteadOfScan() {
        open(enabled = false)
        assertFalse(adapter.isDiscovering)
        assertTrue(leCallbacks().isEmpty())
        // With the adapter off, nothing is scanned and the list stays empty.
        assertEquals(0, list().count)
        assertEquals(str(R.string.bt_state_off), text(R.id.bt_state))
        assertEquals(str(R.string.bt_off_message), text(R.id.bt_message))
        assertEquals(str(R.string.bt_turn_on), text(R.id.bt_action_button))
        v<View>(R.id.bt_action_button).performClick()
        // The turn-on button asks the system to enable Bluetooth through a result request rather
        // than switching it itself.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
            shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun bluetoothOffStopsOnRescansAndDeviceChangesUpdateTheRow() {
        open()
        val dev = classic("00:11:22:33:44:01", "Old", -60)
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED)
        // Both changes reach an existing row: the name-change broadcast renames it, and the
        // bond-state broadcast makes the paired count take the new bond.
        send(BluetoothDevice.ACTION_NAME_CHANGED, dev) { putExtra(BluetoothDevice.EXTRA_NAME, "New") }
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, dev)
        render()
        assertEquals("New (00:11:22:33:44:01)", rowText(0, R.id.bt_name))
        assertEquals("1", text(R.id.bt_count_paired))

        shadowOf(adapter).setEnabled(false)
        // A STATE_OFF broadcast stops both scans and shows the off message.
        send(BluetoothAdapter.ACTION_STATE_CHANGED) { putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) }
        assertFalse(adapter.isDiscovering)
        assertTrue(leCallbacks().isEmpty())
        assertEquals(str(R.string.bt_off_message), text(R.id.bt_message))

        shadowOf(adapter).setEnabled(true)
        // Turning the adapter back on restarts both scans and hides the message.
        send(BluetoothAdapter.ACTION_STATE_CHANGED) { putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) }
        assertTrue(adapter.isDiscovering)
        assertEquals(1, leCallbacks().size)
        assertEquals(str(R.string.bt_scanning), text(R.id.bt_scan_status))
        assertEquals(View.GONE, v<View>(R.id.bt_message_layout).visibility)
    }

    @Test
    fun tappingADeviceOpensItsDetailDialog() {
        open()
        threeDevices()
        // Position 1 is the second row, the named BLE device, because of the RSSI sort.
        list().performItemClick(row(1), 1, 1)
        looper.idle()
        // The detail dialog is added to the nav host's child manager under the tag bt_detail.
        val dialog = host().findFragmentByTag("bt_detail") as BtDetailDialog
        val root = dialog.requireView()
        assertEquals("Tag", root.findViewById<TextView>(R.id.bt_detail_title).text.toString())
        val rows = root.findViewById<LinearLayout>(R.id.bt_detail_rows)
        // Each detail row is a LinearLayout with a label and a value; other children are skipped
        // by mapNotNull.
        val values = (0 until rows.childCount).mapNotNull { rows.getChildAt(it) as? LinearLayout }
            .associate { (it.getChildAt(0) as TextView).text.toString() to (it.getChildAt(1) as TextView).text.toString() }
        assertEquals(mapOf("MAC" to "00:11:22:33:44:02", "Type" to "BLE", "Class" to "Low Energy device",
            "Manufacturer" to "Apple (0x004C)", "RSSI" to "-60 dBm", "Distance" to "~0.9 m", "TX power" to "-20 dBm",
            "Connectable" to "Yes", "Paired" to "No"), values - "Last seen")
        assertTrue(values.containsKey("Last seen"))
        assertEquals(R.drawable.logo_apple,
            shadowOf(root.findViewById<ImageView>(R.id.bt_detail_logo).drawable).createdFromResId)

        // The settings button in the dialog opens the system Bluetooth settings.
        root.findViewById<View>(R.id.bt_detail_settings).performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        root.findViewById<View>(R.id.bt_detail_close).performClick()
        looper.idle()
        // Closing the dialog removes it from the manager, not just from the screen.
        assertNull(host().findFragmentByTag("bt_detail"))
    }
}
