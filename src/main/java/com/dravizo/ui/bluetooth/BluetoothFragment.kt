/*
 * Shows a Bluetooth scanner screen. Classic discovery broadcasts and BLE scan callbacks are merged
 * into one map of devices keyed by address, then sorted and filtered into a list. refreshState is
 * the single gate: it checks the adapter, permissions, whether Bluetooth is on and, below Android
 * 12, whether location is on. It shows a message with an action button for the first unmet
 * condition, or starts a scan when all are met. startScan runs both scan types until stopRunnable
 * calls stopScan, and every result requests a throttled render that is held back while the list is
 * touched. The receiver lives from onStart to onStop, scanning stops in onPause, and pending
 * handler work is dropped in onDestroyView.
 */
package com.dravizo.ui.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.Fragment

import com.dravizo.R
import com.dravizo.databinding.FragmentBluetoothBinding

class BluetoothFragment : Fragment() {

    /**
     * Set to null in onDestroyView, so binding would throw afterwards; callbacks that can run
     * after the view is gone read _binding and return early instead.
     */
    private var _binding: FragmentBluetoothBinding? = null
    private val binding get() = _binding!!

    /**
     * Keyed by device address, and both scan paths use getOrPut, so a device heard by classic
     * discovery and by BLE is a single entry. The map is a fragment field, not part of the view,
     * so it outlives view recreation until a pull-to-refresh clears it or stale pruning removes
     * entries.
     */
    private val devices = LinkedHashMap<String, BtDevice>()
    private lateinit var listAdapter: BluetoothDeviceAdapter
    /**
     * Carries the scan timeout, the throttled renders and the post-touch render; all of them are
     * cancelled together in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * True from a successful startScan until stopScan; it drives the spinner, the status text and
     * the "no devices" message.
     */
    private var scanning = false
    /**
     * Tracks only whether the BLE scanner must be told to stop, separately from the classic
     * discovery state.
     */
    private var leScanActive = false
    /**
     * Set once the first permission request is launched; refreshState needs it to tell "never
     * asked" apart from "permanently denied".
     */
    private var permissionAsked = false

    private var filterMode = FILTER_ALL
    private var listTouching = false
    /**
     * Ensures at most one delayed render is queued at any time.
     */
    private var uiUpdatePending = false

    /**
     * Launchers are registered as fields because registration must happen before the fragment is
     * created. The result map is ignored; refreshState rechecks the real permission state.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { refreshState(autoScan = true) }

    /**
     * The result code is ignored as well; refreshState reads adapter.isEnabled, and the
     * ACTION_STATE_CHANGED broadcast reports the same change.
     */
    private val enableLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { refreshState(autoScan = true) }

    /**
     * Held as a single instance so that removeCallbacks can cancel a pending timeout before a new
     * one is posted.
     */
    private val stopRunnable = Runnable { stopScan() }

    private val btReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR
                    )
                    // The transitional TURNING_ON and TURNING_OFF states, and the ERROR default,
                    // are ignored; only the final on and off states re-evaluate the screen.
                    if (state == BluetoothAdapter.STATE_ON ||
                        state == BluetoothAdapter.STATE_OFF
                    ) {
                        if (state == BluetoothAdapter.STATE_OFF) stopScan()
                        // autoScan is true only for STATE_ON, so scanning resumes by itself once
                        // Bluetooth comes back on.
                        refreshState(autoScan = state == BluetoothAdapter.STATE_ON)
                    }
                }

                // Only triggers a render; scanning stays true until the timeout, because BLE may
                // still be running after classic discovery ends.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> scheduleRender()

                BluetoothDevice.ACTION_FOUND -> onClassicFound(intent)

                // These broadcasts only update devices that are already in the map; an unknown
                // address returns early, so they never add entries.
                BluetoothDevice.ACTION_NAME_CHANGED,
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val device: BluetoothDevice = IntentCompat.getParcelableExtra(
                        intent,
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    ) ?: return
                    val d = devices[device.address] ?: return
                    // A blank or whitespace-only name never overwrites a known name.
                    intent.getStringExtra(BluetoothDevice.EXTRA_NAME)
                        ?.trim()?.takeIf { it.isNotEmpty() }?.let { d.name = it }
                    fillDeviceInfo(device, d)
                    scheduleRender()
                }
            }
        }
    }

    private var receiverRegistered = false

    /**
     * The same callback object must be passed to stopScan, so it is kept as a field.
     */
    private val leCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            onLeResult(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            for (r in results) onLeResult(r)
        }

        override fun onScanFailed(errorCode: Int) {
            Log.w(TAG, "BLE scan failed: $errorCode")
            // Clearing the flag keeps stopScan from calling stopScan on a scanner that never
            // started; scanning stays true until the timeout.
            leScanActive = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBluetoothBinding.inflate(inflater, container, false)

        listAdapter = BluetoothDeviceAdapter(requireContext(), emptyList())
        binding.btList.adapter = listAdapter
        // getItem reads the adapter's current list, which renders do not replace while a finger is
        // down, so the tapped position still matches the row the user saw.
        binding.btList.setOnItemClickListener { _, _, position, _ ->
            val device = listAdapter.getItem(position)
            BtDetailDialog.newInstance(device).show(parentFragmentManager, "bt_detail")
        }

        // Dok korisnik dodiruje listu, render se odlaže.
        // Listener vraća false da bi ListView i dalje dobio ceo gesture
        // (scroll i klik na stavku).
        binding.btList.setOnTouchListener { _, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> listTouching = true
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    listTouching = false
                    // Renders that fell due during the touch were skipped, not requeued. This
                    // re-arms one: 300 ms here plus the 500 ms throttle, so the list refreshes
                    // about 800 ms after release.
                    handler.postDelayed({ scheduleRender() }, 300)
                }
            }
            false
        }

        // An unknown stored value is kept as is but behaves like FILTER_ALL, both in the radio
        // selection below and in renderList.
        filterMode = requireContext()
            .getSharedPreferences(FILTER_PREF, Context.MODE_PRIVATE)
            .getInt(FILTER_KEY, FILTER_ALL)
        // The checked button is set before the listener is attached, so restoring the saved choice
        // neither saves it again nor renders.
        binding.btFilterGroup.check(
            when (filterMode) {
                FILTER_NAMED -> R.id.bt_filter_named
                FILTER_CONNECTABLE -> R.id.bt_filter_connectable
                else -> R.id.bt_filter_all
            }
        )
        binding.btFilterGroup.setOnCheckedChangeListener { _, checkedId ->
            filterMode = when (checkedId) {
                R.id.bt_filter_named -> FILTER_NAMED
                R.id.bt_filter_connectable -> FILTER_CONNECTABLE
                else -> FILTER_ALL
            }
            // context may be null once the fragment is detached, in which case the choice is
            // simply not saved; apply writes asynchronously.
            context
                ?.getSharedPreferences(FILTER_PREF, Context.MODE_PRIVATE)
                ?.edit()?.putInt(FILTER_KEY, filterMode)?.apply()
            renderList()
        }

        // Pull-to-refresh: ponovno skeniranje po zahtevu.
        binding.btRefresh.setOnRefreshListener {
            // A manual refresh clears the list first. When scanning is impossible, the spinner is
            // turned off at once and refreshState shows the reason.
            if (canScan()) startScan(clearList = true) else {
                binding.btRefresh.isRefreshing = false
                refreshState(autoScan = false)
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so found devices and state changes are only
        // received while the fragment is visible.
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothDevice.ACTION_NAME_CHANGED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        }
        // Receiver nije eksportovan; sistemski Bluetooth broadcastovi i dalje stižu.
        ContextCompat.registerReceiver(
            requireContext(), btReceiver, filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        receiverRegistered = true
    }

    override fun onResume() {
        super.onResume()
        refreshState(autoScan = true)
    }

    override fun onPause() {
        super.onPause()
        stopScan()
    }

    override fun onStop() {
        super.onStop()
        if (receiverRegistered) {
            try {
                // An IllegalArgumentException, thrown when the receiver is not registered, is
                // swallowed so onStop cannot crash.
                requireContext().unregisterReceiver(btReceiver)
            } catch (_: IllegalArgumentException) {
            }
            receiverRegistered = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every queued runnable, including a pending render. uiUpdatePending
        // is reset with it, otherwise the dropped render would leave the flag stuck and block all
        // future renders.
        handler.removeCallbacksAndMessages(null)
        uiUpdatePending = false
        _binding = null
    }

    /**
     * Looked up again on every access; null when the fragment has no context or the device has no
     * Bluetooth adapter.
     */
    private val btAdapter: BluetoothAdapter?
        get() = context?.getSystemService(BluetoothManager::class.java)?.adapter

    // ====================================================================
    //   DOZVOLE / PREDUSLOVI
    // ====================================================================

    private fun requiredPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 scanning needs the two Bluetooth runtime permissions; earlier
            // versions need fine location instead.
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    private fun granted(p: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), p) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * On Android 12+ only the two Bluetooth permissions are checked, even though
     * requestPermissions also asks for location.
     */
    private fun hasScanPermission(): Boolean =
        requiredPermissions().all { granted(it) }

    @SuppressLint("MissingPermission")
    private fun hasConnectPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                granted(Manifest.permission.BLUETOOTH_CONNECT)

    private fun isLocationOn(): Boolean {
        // Reports location as off when no LocationManager is available.
        val lm = requireContext().getSystemService(LocationManager::class.java)
            ?: return false
        return LocationManagerCompat.isLocationEnabled(lm)
    }

    /** Sve spremno za skeniranje? (dozvole + BT ukljucen + lokacija na Android < 12) */
    private fun canScan(): Boolean {
        // Checks the same conditions in the same order as refreshState, but only answers yes or
        // no, without touching the UI.
        val adapter = btAdapter ?: return false
        if (!hasScanPermission()) return false
        if (!adapter.isEnabled) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationOn()) return false
        return true
    }

    /** Jedinstven dijagnostički ulaz stanja: dozvole -> BT -> lokacija. */
    @SuppressLint("MissingPermission")
    private fun refreshState(autoScan: Boolean) {
        // Returns before any UI work once the view is gone. The if chain stops at the first unmet
        // condition, so only one message is ever shown, and only the last branch may start a scan.
        val b = _binding ?: return
        val adapter = btAdapter
        var msg: String? = null
        var button: String? = null
        var action: (() -> Unit)? = null

        if (adapter == null) {
            b.btState.text = "N/A"
            msg = getString(R.string.bt_not_supported)
        } else if (!hasScanPermission()) {
            b.btState.text = getString(
                if (adapter.isEnabled) R.string.bt_state_on else R.string.bt_state_off
            )
            val rationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                R.string.bt_permission_message else R.string.bt_location_permission_message
            msg = getString(rationale)
            // trajno odbijeno -> otvaraju se podešavanja aplikacije umesto novog zahteva
            val permanentDeny = permissionAsked && requiredPermissions().none {
                shouldShowRequestPermissionRationale(it)
            }
            if (permanentDeny) {
                action = { openAppSettings() }
                button = getString(R.string.bt_open_settings)
            } else {
                action = { requestPermissions() }
                button = getString(R.string.bt_grant_permission)
                // Prompts automatically only once per fragment instance. The permission result
                // calls refreshState(autoScan = true) again, and without the permissionAsked check
                // a denial would re-prompt in a loop.
                if (autoScan && !permissionAsked) requestPermissions()
            }
        } else if (!adapter.isEnabled) {
            b.btState.text = getString(R.string.bt_state_off)
            msg = getString(R.string.bt_off_message)
            button = getString(R.string.bt_turn_on)
            action = { requestEnable() }
            // A scan still marked as running is stopped, so the spinner does not stay on after
            // Bluetooth goes off.
            stopScan()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationOn()) {
            b.btState.text = getString(R.string.bt_state_on)
            msg = getString(R.string.bt_location_off_message)
            button = getString(R.string.bt_open_settings)
            action = { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
        } else {
            b.btState.text = getString(R.string.bt_state_on)
            hideMessage()
            // When a scan is already running, the list is only re-rendered, so onResume does not
            // restart an active session.
            if (autoScan && !scanning) {
                startScan(clearList = false)
            } else {
                renderList()
            }
        }

        if (msg != null) showMessage(msg, button, action)
        // The status line is left alone during a scan so that "scanning" is not overwritten; it is
        // blank whenever scanning is impossible.
        if (!scanning) {
            b.btScanStatus.text =
                if (adapter != null && canScan()) getString(R.string.bt_idle) else ""
        }
    }

    private fun requestPermissions() {
        permissionAsked = true
        val list = requiredPermissions().toMutableList()
        // Na API 31+ uz BT dozvole traži se i lokacija.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // Location is only requested here; hasScanPermission does not require it on Android
            // 12+. Android 12+ ignores a fine-location request made without coarse location.
            list.addAll(listOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            ))
        permissionLauncher.launch(list.toTypedArray())
    }

    private fun requestEnable() {
        // The enable request needs the connect permission on Android 12+, so that permission is
        // requested first instead.
        if (!hasConnectPermission()) {
            requestPermissions()
            return
        }
        try {
            enableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        } catch (e: Exception) {
            Log.w(TAG, "enable request failed", e)
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
    }

    private fun openAppSettings() {
        // The package URI opens this app's own details page, where a permanently denied permission
        // can be granted by hand.
        startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null)
            )
        )
    }

    private fun showMessage(text: String, buttonText: String?, action: (() -> Unit)?) {
        val b = _binding ?: return
        b.btMessageLayout.visibility = View.VISIBLE
        b.btMessage.text = text
        // The button appears only when both its text and its action are given; the click listener
        // is replaced on every call.
        if (buttonText != null && action != null) {
            b.btActionButton.visibility = View.VISIBLE
            b.btActionButton.text = buttonText
            b.btActionButton.setOnClickListener { action() }
        } else {
            b.btActionButton.visibility = View.GONE
        }
    }

    private fun hideMessage() {
        _binding?.btMessageLayout?.visibility = View.GONE
    }

    // ====================================================================
    //   SKENIRANJE (klasično + BLE)
    // ====================================================================

    @SuppressLint("MissingPermission")
    private fun startScan(clearList: Boolean) {
        val adapter = btAdapter ?: return
        // If anything is missing, no scan starts and refreshState shows the reason.
        if (!canScan()) {
            refreshState(autoScan = false)
            return
        }
        // Stopping first resets the timeout and the BLE flag, so a restart always gets a fresh
        // full duration.
        if (scanning) stopScan()

        if (clearList) devices.clear()

        // Ukloni uređaje koji nisu viđeni duže od STALE_MS
        val now = System.currentTimeMillis()
        // Pruning happens only at scan start. With STALE_MS = 60000, a device last seen 61 s ago
        // is dropped, while one seen 59 s ago stays with its old values.
        devices.values.removeAll { now - it.lastSeen > STALE_MS }

        var classicStarted = false
        var leStarted = false
        try {
            if (adapter.isDiscovering) adapter.cancelDiscovery()
            // A false return only means classic discovery did not start; the BLE scan is still
            // attempted.
            classicStarted = adapter.startDiscovery()
            val le = adapter.bluetoothLeScanner
            if (le != null) {
                val settings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build()
                // Null filters report every advertiser; low-latency mode trades battery for faster
                // results.
                le.startScan(null, settings, leCallback)
                leScanActive = true
                leStarted = true
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "scan permission error", e)
            refreshState(autoScan = false)
            return
        }

        Log.d(TAG, "scan start classic=$classicStarted le=$leStarted")
        scanning = true
        handler.removeCallbacks(stopRunnable)
        // The scan ends by itself after SCAN_DURATION_MS unless it is stopped or restarted
        // earlier.
        handler.postDelayed(stopRunnable, SCAN_DURATION_MS)

        _binding?.let {
            it.btRefresh.isRefreshing = true
            it.btScanStatus.text = getString(R.string.bt_scanning)
        }
        hideMessage()
        renderList()
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {
        // The hardware is stopped even when scanning is false, so this can be called repeatedly
        // from state changes and lifecycle callbacks; the UI is only reset for an active session.
        handler.removeCallbacks(stopRunnable)
        try {
            val adapter = btAdapter
            if (adapter != null) {
                if (adapter.isDiscovering) adapter.cancelDiscovery()
                // Runs inside the try, since the scanner can throw IllegalStateException when the
                // adapter is no longer on; that exception is ignored.
                if (leScanActive) adapter.bluetoothLeScanner?.stopScan(leCallback)
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "stop scan permission error", e)
        } catch (_: IllegalStateException) {
        }
        leScanActive = false
        if (!scanning) return
        scanning = false
        _binding?.let {
            it.btRefresh.isRefreshing = false
            it.btScanStatus.text = getString(R.string.bt_idle)
        }
        renderList()
    }

    // ====================================================================
    //   BLE CALLBACK
    // ====================================================================

    @SuppressLint("MissingPermission")
    private fun onLeResult(r: ScanResult) {
        // Results without a device are dropped; every other result updates or creates the entry
        // for its address.
        val dev = r.device ?: return
        val d = devices.getOrPut(dev.address) { BtDevice(dev.address) }
        d.rssi = r.rssi
        d.seenLe = true
        d.lastSeen = System.currentTimeMillis()
        // Replaced on every result, so the most recent advertisement decides connectability.
        d.connectable = r.isConnectable

        val record = r.scanRecord
        // An advertised name always wins; the cached system name is used only when the entry has
        // no name yet.
        val name = record?.deviceName?.trim().orEmpty()
        if (name.isNotEmpty()) d.name = name
        else if (d.name.isEmpty()) d.name = safeName(dev)

        // txPower 127 = nije prisutan; tada se koristi vrednost iz ScanRecord-a.
        val tx = r.txPower.takeIf { it != ScanResult.TX_POWER_NOT_PRESENT }
            ?: record?.txPowerLevel?.takeIf { it != Int.MIN_VALUE }
        if (tx != null) d.txPower = tx

        val sparse = record?.manufacturerSpecificData
        // SparseArray keys are sorted ascending, so only the lowest manufacturer ID is stored.
        if (sparse != null && sparse.size() > 0) d.manufacturerId = sparse.keyAt(0)

        fillDeviceInfo(dev, d)
        scheduleRender()
    }

    // ====================================================================
    //   KLASIČNI BT CALLBACK
    // ====================================================================

    @SuppressLint("MissingPermission")
    private fun onClassicFound(intent: Intent) {
        val dev: BluetoothDevice = IntentCompat.getParcelableExtra(
            intent,
            BluetoothDevice.EXTRA_DEVICE,
            BluetoothDevice::class.java
        ) ?: return
        val d = devices.getOrPut(dev.address) { BtDevice(dev.address) }
        // The RSSI extra is a short; Short.MIN_VALUE is used as the missing marker, so a broadcast
        // without RSSI keeps the earlier value.
        val rssi = intent.getShortExtra(
            BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE
        )
        if (rssi != Short.MIN_VALUE) d.rssi = rssi.toInt()
        d.seenClassic = true
        d.lastSeen = System.currentTimeMillis()

        val name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME)?.trim().orEmpty()
        if (name.isNotEmpty()) d.name = name
        else if (d.name.isEmpty()) d.name = safeName(dev)

        // A class from the broadcast is always stored; since majorClass is then set,
        // fillDeviceInfo skips its own class lookup.
        val cls: android.bluetooth.BluetoothClass? = IntentCompat.getParcelableExtra(
            intent, BluetoothDevice.EXTRA_CLASS, android.bluetooth.BluetoothClass::class.java
        )
        if (cls != null) {
            d.majorClass = cls.majorDeviceClass
            d.deviceClass = cls.deviceClass
        }

        fillDeviceInfo(dev, d)
        scheduleRender()
    }

    // ====================================================================
    //   HELPERI
    // ====================================================================

    @SuppressLint("MissingPermission")
    private fun fillDeviceInfo(dev: BluetoothDevice, d: BtDevice) {
        // Without the connect permission on Android 12+, type, bond state and class stay unset.
        if (!hasConnectPermission()) return
        try {
            d.deviceType = dev.type
            d.bonded = dev.bondState == BluetoothDevice.BOND_BONDED
            // The class is read from the device only when no broadcast supplied one, and
            // UNCATEGORIZED is skipped so that a later, more specific class can still fill it.
            if (d.majorClass == null) {
                val cls: android.bluetooth.BluetoothClass? = dev.bluetoothClass
                if (cls != null && cls.majorDeviceClass !=
                    android.bluetooth.BluetoothClass.Device.Major.UNCATEGORIZED
                ) {
                    d.majorClass = cls.majorDeviceClass
                    d.deviceClass = cls.deviceClass
                }
            }
        } catch (_: SecurityException) {
        }
    }

    @SuppressLint("MissingPermission")
    private fun safeName(dev: BluetoothDevice): String = if (hasConnectPermission()) {
        try {
            dev.name?.trim().orEmpty()
        } catch (_: SecurityException) {
            ""
        }
    } else {
        ""
    }

    private fun scheduleRender() {
        // Throttles renders: for example, 20 BLE results arriving within 100 ms produce a single
        // renderList, 500 ms after the first result.
        if (uiUpdatePending) return // već zakazan render
        uiUpdatePending = true
        handler.postDelayed({
            uiUpdatePending = false
            if (listTouching) return@postDelayed // za vreme prelistavanja se ne render-uje
            renderList()
        }, RENDER_INTERVAL_MS)
    }

    private fun renderList() {
        val b = _binding ?: return
        val all = devices.values.sortedWith(
            compareByDescending<BtDevice> { it.rssi }
                .thenBy { it.name.ifEmpty { "\uFFFF" } }
        )
        // The counts come from the full list, so the filter labels show totals whatever filter is
        // active.
        val named = all.count { isNamed(it) }
        val connectable = all.count { isConnectable(it) }
        val shown = when (filterMode) {
            FILTER_NAMED -> all.filter { isNamed(it) }
            FILTER_CONNECTABLE -> all.filter { isConnectable(it) }
            else -> all
        }
        listAdapter.submit(shown)

        b.btFilterAll.text = "${getString(R.string.wifi_filter_all)} ${all.size}"
        b.btFilterNamed.text = "${getString(R.string.bt_filter_named)} $named"
        b.btFilterConnectable.text =
            "${getString(R.string.bt_filter_connectable)} $connectable"

        // The hint appears only when a filter hides every device that exists. Under FILTER_ALL it
        // never shows, so the connectable text chosen in the else case does not matter there.
        b.btFilterEmpty.visibility =
            if (shown.isEmpty() && all.isNotEmpty()) View.VISIBLE else View.GONE
        b.btFilterEmpty.text = getString(
            if (filterMode == FILTER_NAMED) R.string.bt_filter_empty_named
            else R.string.bt_filter_empty_connectable
        )

        b.btDevcount.text = shown.size.toString()
        b.btCountClassic.text = all.count { it.isClassic }.toString()
        b.btCountLe.text = all.count { it.isLe }.toString()
        b.btCountPaired.text = all.count { it.bonded }.toString()
        // all is sorted by RSSI descending, so the first device with an RSSI is the strongest.
        val strongest = all.firstOrNull { it.hasRssi }
        b.btStrongest.text = strongest?.let { "${it.rssi}dBm" } ?: "-"

        // The "no devices" message appears only after a scan has ended, and neither branch runs
        // when scanning is impossible, so the message from refreshState stays visible.
        if (all.isEmpty() && !scanning && canScan()) {
            showMessage(getString(R.string.bt_no_devices), null, null)
        } else if (all.isNotEmpty() && canScan()) {
            hideMessage()
        }
    }

    private fun isNamed(d: BtDevice) = d.name.isNotBlank()

    /**
     * Classic and bonded devices count as connectable; a BLE-only device must have reported
     * connectable as true, and null counts as not.
     */
    private fun isConnectable(d: BtDevice) = d.isClassic || d.bonded || d.connectable == true

    companion object {
        private const val TAG = "BTSCAN"
        /**
         * Length of one scan session before stopRunnable ends it.
         */
        private const val SCAN_DURATION_MS = 12_000L
        /**
         * How long a device may go unseen before the next scan start removes it.
         */
        private const val STALE_MS = 60_000L
        /**
         * Minimum delay between list renders while results keep arriving.
         */
        private const val RENDER_INTERVAL_MS = 500L

        private const val FILTER_PREF = "BtFilter"
        private const val FILTER_KEY = "mode"
        /**
         * These ints are persisted in SharedPreferences, so changing their values would alter what
         * saved choices mean.
         */
        private const val FILTER_ALL = 0
        private const val FILTER_NAMED = 1
        private const val FILTER_CONNECTABLE = 2
    }
}
