/*
 * Drives the home screen that lists nearby Wi-Fi access points and shows a header for the current
 * connection. Scan results come from WifiManager, either as its cached list or from a fresh
 * startScan whose broadcast scanReceiver catches, and flow into updateList. updateList sorts them
 * by signal, lifts the connected BSSID to the top, filters by the stored All/Free/Saved mode and
 * rebuilds the adapter. A ConnectivityManager callback tracks connection changes; it is the full
 * callback from Android 12 and a lighter legacy one below that. The callback publishes connection
 * details to the activity-scoped HomeViewModel and refreshes the list when the BSSID changes.
 * currentBssid, wifiInfo and lastScanResults are the state these paths share, and UI writes go
 * through _binding so they are skipped once the view is destroyed.
 */
package com.dravizo.ui.home

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dravizo.R
import com.dravizo.databinding.FragmentHomeBinding
import com.dravizo.utils.IspUtils
import com.dravizo.utils.MobileUtils
import com.dravizo.utils.WifiSsidUtils
import com.dalvetix.SettingData
import com.dalvetix.SpeedParam

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * Declares private constants for a scan-filter preference store, its key and three mode values,
 * plus one file-level flag.
 */
private const val FILTER_PREF = "ScanFilter"
private const val FILTER_KEY = "mode"
private const val FILTER_ALL = 0
private const val FILTER_FREE = 1
private const val FILTER_SAVED = 2

// Logcat ke fail hanya dimulakan sekali bagi setiap proses
private var logcatStarted = false

/**
 * Also acts as the swipe-to-refresh listener, so pulling the list down calls onRefresh, which
 * requests a new scan.
 */
class HomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private var _binding: FragmentHomeBinding? = null
    /**
     * This non-null accessor is valid only between onCreateView and onDestroyView; callbacks that
     * can fire later read _binding and stop on null instead.
     */
    private val binding get() = _binding!!

    /**
     * Backs only the placeholder adapter set in onCreateView. Nothing in this class adds to it, so
     * the list stays empty until updateList installs a CustomScanAdapter.
     */
    private val arrayList = ArrayList<String>()

    private lateinit var viewModel: HomeViewModel
    /**
     * These hold cached copies of three LiveData values that are shown together on the ISP line.
     * Each observer updates one copy and redraws the line with the other two, because the line
     * needs all three at once.
     */
    private var m_labelConnType = "-"
    private var m_labelIsp = "-"
    private var m_labelExIp = "-"


    /**
     * Writes the connection type, plus a second line of cleaned ISP name and public IP separated
     * by three spaces. The second line appears only when the type is known, meaning not empty and
     * not "-"; an unknown type blanks it.
     */
    private fun updateConnTypeLabel() {
        val b = _binding ?: return
        b.scanConnectionType.text = m_labelConnType

        if (m_labelConnType.isNotEmpty() && m_labelConnType != "-") {
            // An unknown ISP stays "-" instead of being passed to IspUtils.cleanIspName.
            val cleanIsp = if (m_labelIsp != "-") IspUtils.cleanIspName(m_labelIsp) else "-"
            b.scanConnIspInfo.text = "$cleanIsp   $m_labelExIp"
        } else {
            b.scanConnIspInfo.text = ""
        }
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private var currentBssid: String? = null

    /**
     * Holds the last list given to updateList. It is reused when the filter chip or the saved set
     * changes, so the list can be redrawn without waiting for a new scan.
     */
    private var lastScanResults: List<ScanResult> = emptyList()

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created. Whatever the Wi-Fi panel or settings screen returns, closing
     * it starts a new scan.
     */
    private val wifiPanelLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.d("QOS", ">>>>>>>>>>>>>>>>> ReScanning after panel")
            rescanAndUpdateList()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // The ViewModel is scoped to the activity, so other screens of the same activity share
        // this HomeViewModel. The local val shadows the property, and the next statement stores it
        // there for callbacks and helpers.
        val viewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        this@HomeFragment.viewModel = viewModel // simpan referensi ke properti Fragment


        // Cached once and used for both starting scans and reading cached results across the
        // fragment.
        wifiManager =
            context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        binding.accessPointsRefresh.setOnRefreshListener(this@HomeFragment)
        swipeRefreshLayout = binding.accessPointsRefresh
        listView = binding.accessPointsView
        customScanAdapter =
            ArrayAdapter(requireContext(), R.layout.access_point_view_complete, arrayList)
        listView!!.adapter = customScanAdapter
        // Restores the stored filter mode before the chip group is synced, so the checked chip
        // matches that mode when the screen opens.
        filterMode = loadFilterMode(requireContext())

        // 1) Selaraskan UI saat pertama masuk
        binding.wifiFilterGroup.check(
            when (filterMode) {
                FILTER_FREE -> R.id.wifi_filter_free
                FILTER_SAVED -> R.id.wifi_filter_saved
                else -> R.id.wifi_filter_all
            }
        )
        // 2) Pasang listener agar tukar mode akan refresh senarai
        binding.wifiFilterGroup.setOnCheckedChangeListener { _, checkedId ->
            filterMode = when (checkedId) {
                // Any other checked id, including the All chip, maps to mode 0.
                R.id.wifi_filter_free -> FILTER_FREE
                R.id.wifi_filter_saved -> FILTER_SAVED
                else -> FILTER_ALL
            }
            saveFilterMode(requireContext(), filterMode) // simpan pilihan
            // With no earlier results nothing is redrawn; the new mode takes effect on the next
            // updateList.
            if (lastScanResults.isNotEmpty()) {
                updateList(lastScanResults)   // skip rescan
            }
        }
        println("OnCreateView Executed")

        Log.d(TAG, " *** onCreate()")
        // Starts at most once per process and only in debuggable builds; see
        // startDebugLogcatToFile.
        startDebugLogcatToFile(requireContext())

        // Matches only Wi-Fi transport networks, so both the Android 12 callback and
        // legacyWifiCallback receive only Wi-Fi events.
        networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        connectivityManager = context?.getSystemService(ConnectivityManager::class.java)

        // From Android 12 the callback is built with FLAG_INCLUDE_LOCATION_INFO so transportInfo
        // can carry the real SSID and BSSID. Older versions read the connection once here and rely
        // on legacyWifiCallback after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkCallBack = object : ConnectivityManager.NetworkCallback(
                ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO
            ) {
                override fun onAvailable(network: Network) {
                }

                override fun onLost(network: Network) {
                    // Network callbacks arrive off the main thread and can outlive the view, so
                    // the attach state is checked first and UI work is posted to the main thread.
                    if (!isAdded) return
                    // Clearing the BSSID before the refresh means no row is highlighted as
                    // connected.
                    currentBssid = null
                    requireActivity().runOnUiThread {
                        refreshListFromCache() // Clear atau update UI tanpa WiFi
                        // Reset UI
                        _binding?.apply {
                            scanConnectionType.text = "-"
                            scanWifiBand.text = "-"
                            scanRssi.text = "-"
                            scanTitleLinkSpeed.text = "-"
                            scanSsid.text = "-"
                        }
                        // The header views and every ViewModel field are reset to placeholders
                        // ("-" or "0"), so nothing keeps showing details of the lost network.
                        SpeedParam.externalIP = "-"
                        viewModel.updateconntype("-")
                        viewModel.updatessid("-")
                        viewModel.updatelinkspeed("0")
                        viewModel.updaterssi("0")
                        viewModel.updateinternalip("-")
                        viewModel.updateexternalip(SpeedParam.externalIP)
                        viewModel.updatebssid("-")
                        viewModel.updatefrequency("0")
                        viewModel.updatechannel("0")
                    }
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    val ti = networkCapabilities.transportInfo
                    if (ti is WifiInfo) {
                        if (!isAdded) {
                            Log.w(TAG, "onCapabilitiesChanged: fragment not added")
                            return
                        }
                        val ctx = context ?: run {
                            Log.w(TAG, "onCapabilitiesChanged: context is null")
                            return
                        }

                        // String?.equals handles a null BSSID on either side. The first callback
                        // after startup, while currentBssid is still null, counts as a change.
                        val sameBssid = ti.bssid.equals(currentBssid, ignoreCase = true)
                        wifiInfo = ti
                        currentBssid = ti.bssid

                        // The list is re-sorted only when the access point changes, not on every
                        // capability update such as a signal change, because the highlight depends
                        // only on the BSSID.
                        if (!sameBssid) {
                            this@HomeFragment.runOnUiThread {
                                refreshListFromCache()
                            }
                        }


                        println("HomeFragment CapabilitiesChanged (wifiInfo) : $wifiInfo")

                        SpeedParam.externalIP = SettingData.getPublicIPAddress(ctx)
                            .takeIf { !it.isNullOrEmpty() }
                            ?: "0.0.0.0"

                        val conint = MobileUtils.getNetworkTypeToInt(ctx)
                        val constr = MobileUtils.getNetworkTypeToString(ctx)

                        val m = MobileUtils()

                        // Only type code 2 enters the Wi-Fi branch. Any other code publishes the
                        // type string, resets the Wi-Fi fields and returns before any Wi-Fi detail
                        // is read.
                        if (conint != 2) {
                            // reset dashboard UI non-wifi
                            this@HomeFragment.viewModel.updateconntype(constr)
                            this@HomeFragment.viewModel.updatessid("-")
                            this@HomeFragment.viewModel.updatelinkspeed("0")
                            this@HomeFragment.viewModel.updaterssi("0")
                            this@HomeFragment.viewModel.updateinternalip("-")
                            this@HomeFragment.viewModel.updateexternalip(SpeedParam.externalIP)
                            this@HomeFragment.viewModel.updatebssid("-")
                            this@HomeFragment.viewModel.updatefrequency("0")
                            this@HomeFragment.viewModel.updatechannel("0")
                            requireActivity().runOnUiThread {
                                _binding?.apply {
                                    scanWifiBand.text = "-"
                                    scanRssi.text = "-"
                                    scanTitleLinkSpeed.text = "-"
                                    scanSsid.text = "-"
                                }
                            }
                            return
                        } else {
                            val ssid = this@HomeFragment.wifiInfo?.ssid ?: "-"
                            // WifiInfo wraps UTF-8 SSIDs in double quotes, so "\"Home\"" becomes
                            // Home once the quotes are stripped.
                            val cleanSsid = ssid.replace("\"", "")
                            val frequency =
                                this@HomeFragment.wifiInfo?.frequency ?: 0  // in Megahertz
                            val linkspeed = this@HomeFragment.wifiInfo?.linkSpeed ?: 0
                            val rssi = this@HomeFragment.wifiInfo?.rssi ?: 0
                            val maddr = m.getLocalWifiIpAddress(ctx) ?: "-"
                            println("current SSID : $ssid")
                            // For example, 2437 MHz gives channel (2437-2412)/5+1 = 6 on band
                            // 2.4G, and 5180 MHz gives (5180-5005)/5+1 = 36 on band 5G.
                            val channel = channelFindtoInt(frequency)
                            val band = channelFindtoString(frequency)

                            viewModel.updatessid(cleanSsid)
                            viewModel.updatelinkspeed(linkspeed.toString())
                            viewModel.updaterssi(rssi.toString())
                            viewModel.updateinternalip(maddr)
                            viewModel.updateexternalip(SpeedParam.externalIP)
                            // currentBssid was just set from this same WifiInfo, so the published
                            // BSSID belongs to the SSID shown.
                            viewModel.updatebssid(currentBssid.orEmpty())
                            viewModel.updateconntype(constr)


                            viewModel.updatefrequency(frequency.toString())
                            viewModel.updatechannel(channel.toString())

                            requireActivity().runOnUiThread {
                                _binding?.apply {
                                    scanWifiBand.text = "$band/$channel"
                                    scanRssi.text = "$rssi dBm"
                                    scanTitleLinkSpeed.text = "$linkspeed Mbps"
                                    scanSsid.text = cleanSsid
                                    // SSIDs of 15 or more characters are drawn at size 10 instead
                                    // of 12.
                                    val longSsid = cleanSsid.length >= 15
                                    scanSsid.textSize = if (longSsid) 10f else 12f
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "onCapabilitiesChanged: non-wifi transportInfo = $ti")
                    }
                }
            }
        } else {
            // Runs only once, at view creation. Below Android 12, later changes update just the
            // BSSID and the list through legacyWifiCallback, not these header fields.
            wifiInfo = MobileUtils.getWifiInfo(context)
            currentBssid = wifiInfo?.bssid
            println("HomeFragment CapablitiesChanged (legacy) $wifiInfo")
            SpeedParam.externalIP = SettingData.getPublicIPAddress(context)
            val conint = MobileUtils.getNetworkTypeToInt(context)
            val constr = MobileUtils.getNetworkTypeToString(context)
            viewModel.updateconntype(constr)
            val m = MobileUtils()

            // Details are filled only for type code 2 with connection info present; otherwise only
            // the connection type published above is set.
            if (conint == 2 && wifiInfo != null) {
                val ssid = wifiInfo?.ssid ?: "-"
                val frequency = wifiInfo?.frequency ?: 0
                val linkspeed = wifiInfo?.linkSpeed ?: 0
                val rssi = wifiInfo?.rssi ?: 0
                val maddr: String = m.getLocalWifiIpAddress(context) ?: "-"

                viewModel.updatessid(ssid.replace("\"", ""))
                viewModel.updatelinkspeed(linkspeed.toString())
                viewModel.updaterssi(rssi.toString())
                viewModel.updateinternalip(maddr)
                viewModel.updateexternalip(SpeedParam.externalIP)
                viewModel.updatebssid(currentBssid.orEmpty())
                viewModel.updateconntype(constr)

                val channel = channelFindtoInt(frequency)
                val band = channelFindtoString(frequency)

                viewModel.updatefrequency(frequency.toString())
                viewModel.updatechannel(channel.toString())

                // Guards requireActivity, which throws when the fragment is not attached.
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        _binding?.apply {
                            scanWifiBand.text = "$band/$channel"
                            scanRssi.text = "$rssi dBm"
                            scanTitleLinkSpeed.text = "$linkspeed Mbps"
                            scanSsid.text = ssid.replace("\"", "")
                        }
                    }
                }
            }
        }

        // networkRequest and the callback for this version are both assigned by this point, and
        // registerNetworkCallback needs them.
        registerNetworkCallback()

        // Whichever of the three values arrives last, the line is redrawn with the latest copies
        // of all three.
        viewModel.conntype.observe(viewLifecycleOwner) { value ->
            m_labelConnType = value.toString()
            updateConnTypeLabel()
        }
        viewModel.isp.observe(viewLifecycleOwner) { value ->
            m_labelIsp = value.toString()
            updateConnTypeLabel()
        }
        viewModel.externalip.observe(viewLifecycleOwner) { value ->
            m_labelExIp = value.toString()
            updateConnTypeLabel()
        }

        // A BSSID published through HomeViewModel also overwrites currentBssid, which the
        // next updateList uses to choose the highlighted row.
        viewModel.bssid.observe(viewLifecycleOwner) {
            currentBssid = it.toString()
            println("Current : $currentBssid")
            println("BSSID : >>>>>> ${viewModel.bssid.value}")
        }

        // untuk ssid
        viewModel.ssid.observe(viewLifecycleOwner) {
            currentSsid = it.toString()
            // Quotes are stripped here as well, so the header looks the same whichever source last
            // set the SSID.
            _binding?.scanSsid?.text = currentSsid!!.replace("\"", "")
        }


        // The item is cast to ScanResult, matching the displayList handed to CustomScanAdapter.
        // The placeholder adapter holds no items, so clicks can only happen after updateList has
        // run.
        listView!!.setOnItemClickListener { adapterView, view, i, l ->
            val sr = customScanAdapter!!.getItem(i) as ScanResult
            // The selected result is passed in through setItem before show attaches it through the
            // parent fragment manager.
            val detail = DetailApActivity()
            detail.setItem(sr)
            detail.show(parentFragmentManager, "")
        }

        // The header's graph icon opens the channel graph of the current scan results.
        binding.informationImageIcon.setOnClickListener {
            findNavController().navigate(R.id.navigation_channel)
        }

        return root
    }

    // Simpan logcat ke fail, hanya pada build yang debuggable
    private fun startDebugLogcatToFile(ctx: Context) {
        // Aktif hanya kalau build debuggable (biar prod tak jalankan)
        val isDebuggable = (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // Both the per-process flag and the debuggable flag must allow it, so non-debuggable
        // builds never start the capture.
        if (logcatStarted || !isDebuggable) return

        // Guna direktori app: /Android/data/<pkg>/files/logs/
        val dir = ctx.getExternalFilesDir("logs") ?: return
        // If the directory is missing and cannot be created, the capture is skipped instead of
        // failing when the file is opened.
        if (!dir.exists() && !dir.mkdirs()) return

        // The timestamp in the name gives each capture its own file instead of writing over an
        // earlier one.
        val ts = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        val logFile = File(dir, "logcat_$ts.txt")
        Log.d(TAG, "*** logFile :: $logFile")
        try {
            // kosongkan buffer log lama
            Runtime.getRuntime().exec(arrayOf("logcat", "-c")).waitFor()
            // Tulis terus ke fail (proses berjalan berterusan)
            Runtime.getRuntime().exec(arrayOf("logcat", "-f", logFile.absolutePath))
            // The second process is not waited on and is left running to keep writing. The flag
            // stops another copy from starting in this process, and an exception leaves it false
            // so a later call tries again.
            logcatStarted = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Shows a short toast saying whether Wi-Fi could be enabled.
     */
    private fun checkResult(enable: Boolean) {
        if (enable) Toast.makeText(context, "WIFI ENABLED", Toast.LENGTH_SHORT).show()
        else Toast.makeText(context, "COULDN'T ENABLE WIFI", Toast.LENGTH_SHORT).show()
    }


    /**
     * Android 10 and later get the internet connectivity panel; older versions get the Wi-Fi
     * settings screen. If launching throws, the settings screen is tried once more and a second
     * failure is only printed. In every case the return is handled by wifiPanelLauncher, which
     * rescans.
     */
    private fun openWifiPanel() {
        try {
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            } else {
                Intent(Settings.ACTION_WIFI_SETTINGS)
            }
            wifiPanelLauncher.launch(intent) // <-- refresh lepas tutup panel
        } catch (_: Exception) {
            try {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                wifiPanelLauncher.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The result listeners below are tied to viewLifecycleOwner, so they stop when the view is
     * destroyed and are set up again with the next view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Terima request buka skrin WiFi
        parentFragmentManager.setFragmentResultListener(
            "request_wifi_panel",
            viewLifecycleOwner
        ) { _, bundle ->
            val ssidHint = bundle.getString("ssid") // optional
            openWifiPanel()
        }

        // Kalau ada perubahan favorite, segarkan UI (untuk tapis "Saved")
        parentFragmentManager.setFragmentResultListener(
            "saved_wifi_changed",
            viewLifecycleOwner
        ) { _, _ ->
            if (lastScanResults.isNotEmpty()) {
                // Redraws from the last scan so the Saved count and Saved filter reflect the
                // change. With no scan yet, the adapter is only told to redraw.
                updateList(lastScanResults)
            } else {
                customScanAdapter?.notifyDataSetChanged()
            }
        }

        parentFragmentManager.setFragmentResultListener(
            "request_wifi_rescan",
            viewLifecycleOwner
        ) { _, _ ->
            // Auto refresh selepas 5s
            view.postDelayed({
                // The 5000 ms delay is posted on the view. If the view is destroyed before it
                // fires, this check skips the scan.
                if (_binding != null) {
                    rescanAndUpdateList()
                }
            }, 5000L)
        }
    }


    /**
     * Converts a frequency in MHz to a channel number, with band boundaries at 2500 and 5955 MHz.
     * For example, 2412 gives 1, 2484 gives 14 (off the 5 MHz grid), 5745 gives
     * (5745-5005)/5+1 = 149 and 5955 gives 1; integer division drops any remainder.
     */
    fun channelFindtoInt(frequency: Int): Int {
        val ch = when {
            frequency == 2484 -> 14
            frequency < 2500 -> (frequency - 2412) / 5 + 1
            frequency < 5955 -> (frequency - 5005) / 5 + 1
            else -> (frequency - 5955) / 5 + 1
        }
        Log.d("QOS", "channelFind=$frequency / ch=$ch")
        return ch
    }

    /**
     * Uses the same 2500 and 5955 MHz boundaries as channelFindtoInt, so band and channel always
     * come from the same branch; for example, 5955 is 6G channel 1.
     */
    fun channelFindtoString(frequency: Int): String {
        val bd = when {
            frequency < 2500 -> "2.4G"
            frequency < 5955 -> "5G"
            else -> "6G"
        }
        Log.d("QOS", "channelFind=$frequency / ch=$bd")
        return bd
    }


    /**
     * The receiver is normally already removed in onPause, so this unregister usually throws and
     * is only logged. Clearing _binding afterwards makes every later callback skip its UI work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            requireContext().unregisterReceiver(scanReceiver)
        } catch (e: Exception) {
            Log.w(TAG, "Receiver already unregistered or context issue: ${e.message}")
        }
        // A new view builds and registers a new callback, so this view's one is released here.
        terminateNetworkCallback()
        _binding = null
        println("OnDestroy : >>>>>>")
    }

    /**
     * startScan only requests a scan and returns at once, so the spinner is cleared immediately.
     * The list itself changes when scanReceiver gets the results broadcast.
     */
    override fun onRefresh() {
        swipeRefreshLayout.isRefreshing = true
        rescanAndUpdateList()
        swipeRefreshLayout.isRefreshing = false
        println("Refreshed BSSID : >>>>>> $currentBssid")
    }

    /**
     * Reuses the results WifiManager already holds instead of starting a scan. That is enough
     * after a BSSID change, because only the sort order and the highlight depend on the BSSID.
     */
    private fun refreshListFromCache() {
        if (!isAdded || _binding == null) return

        val results = try {
            wifiManager?.scanResults ?: emptyList()
        } catch (e: Exception) {
            Log.w("QOS", "refreshListFromCache(): ${e.message}")
            emptyList()
        }

        if (results.isNotEmpty()) {
            updateList(results) // akan sort & highlight based on currentBssid
        } else {
            // tiada hasil dari cache: kemaskini adapter dengan currentBssid baharu
            (customScanAdapter as? CustomScanAdapter)?.setConnectedBSSID(currentBssid.orEmpty())
            customScanAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Registers the callback that matches the version branch taken in onCreateView. From Android
     * 12 the call is not wrapped; below that, any failure is swallowed.
     */
    private fun registerNetworkCallback() {
        val appContext = context ?: return
        val cm = ContextCompat.getSystemService(appContext, ConnectivityManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            cm.registerNetworkCallback(networkRequest, networkCallBack)
        } else {
            try { cm.registerNetworkCallback(networkRequest, legacyWifiCallback) } catch (_: Throwable) {}
        }
    }

    /**
     * Each unregister is wrapped because unregistering a callback that is not registered throws.
     * onResume relies on this to clear any earlier registration safely.
     */
    private fun terminateNetworkCallback() {
        val appContext = context ?: return
        val cm = ContextCompat.getSystemService(appContext, ConnectivityManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try { cm.unregisterNetworkCallback(networkCallBack) } catch (_: Throwable) {}
        } else {
            try { cm.unregisterNetworkCallback(legacyWifiCallback) } catch (_: Throwable) {}
        }
    }

    override fun onResume() {
        super.onResume()

        // Daftarkan receiver
        requireContext().registerReceiver(
            scanReceiver,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )

        // Guna hasil cache kalau ada - elak nampak kosong
        val cached = try { wifiManager?.scanResults ?: emptyList() } catch (e: Exception) {
            Log.w("QOS", "onResume(): cannot read cached scanResults: ${e.message}")
            emptyList()
        }

        // An empty cache triggers a scan, whose results arrive later through scanReceiver; a
        // non-empty cache is shown at once.
        if (cached.isEmpty()) {
            // Kalau cache kosong, minta scan baru
            rescanAndUpdateList()
        } else {
            updateList(cached)
        }
        Log.d("QOS", "OnResume ...Before RegisterNetworkCallback")
        // Unregistering first keeps a single registration, because the same callback object cannot
        // be registered twice and onCreateView has already registered it once.
        terminateNetworkCallback()
        registerNetworkCallback()
    }

    override fun onPause() {
        super.onPause()
        try {
            // Paired with the registration in onResume, so scan broadcasts are handled only while
            // the fragment is resumed.
            requireContext().unregisterReceiver(scanReceiver)
        } catch (e: Exception) {
            Log.w(TAG, "onPause(): Receiver already unregistered or context issue: ${e.message}")
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Sorts by signal level with the strongest first: levels -45 and -70 come out
     * as -45 then -70. Equal levels keep their order because sortedWith is stable.
     */
    private val strongestFirst = Comparator<ScanResult> { s, t ->
        when {
            s == null || t == null -> 0
            s.level > t.level -> -1
            s.level == t.level -> 0
            else -> 1
        }
    }


    /**
     * This is the single list rebuild used for new scans, cached results, filter changes and
     * saved-list changes. It records the results, sorts and highlights them, updates the header
     * from the connected entry, and replaces both the adapter and the ViewModel list.
     */
    private fun updateList(results: List<ScanResult>) {
        if (!isAdded || _binding == null) return
        val ctx = context ?: return

        // Stored before filtering, so a later mode change can redraw from the full set.
        lastScanResults = results

        // 1) Susun ikut isyarat (terkuat di atas)
        val sorted = results.sortedWith(strongestFirst).toMutableList()

        // 2) Highlight current connected
        var pos = 0
        var currentBssidScanResult: ScanResult? = null
        for (sr in sorted) {
            // When the connected BSSID is found, its entry is swapped into index 0. The swap only
            // replaces elements, so iteration continues over a list of the same size. If nothing
            // matches, the signal order stays as it is.
            if (sr.BSSID != null && sr.BSSID.equals(currentBssid, ignoreCase = true)) {
                swap(sorted, 0, pos)     // sambungan di atas
                currentBssidScanResult = sr
            }
            pos++
        }
        println("connected bssid : $currentBssid")
        // 3) Header info sambungan
        if (currentBssidScanResult != null) {
            // The header is refreshed only when the connected network appears in the results;
            // otherwise it keeps its earlier values.
            updateWifiHeaderFromScanResult(currentBssidScanResult)
        }

        // 4) Kira KPI
        val freeCount  = sorted.count { isFreeWifi(it) }
        // Counts come from the full sorted list, so each chip shows its total whatever filter is
        // active.
        val savedCount = sorted.count { SavedWifiStore.isSaved(ctx, it.BSSID) }

        // 5) Hitung senarai paparan ikut mode tapis (0/1/2)
        val displayList = when (filterMode) {
            FILTER_FREE -> sorted.filter { isFreeWifi(it) }
            FILTER_SAVED -> sorted.filter { SavedWifiStore.isSaved(ctx, it.BSSID) }
            else -> sorted
        }

        // 6) Bina adapter, kemudian hantar SEMUA ScanResult ke ViewModel
        customScanAdapter = CustomScanAdapter(ctx, displayList, currentBssid.orEmpty(), WifiSsidUtils.clean(wifiInfo?.ssid))
        // A new adapter is built on every call from the filtered list, the current BSSID and the
        // cleaned SSID. The ViewModel is cleared and then refilled with every result, not only the
        // displayed ones.
        viewModel.removeListAll()

        for (it in sorted) {
            viewModel.addItem(it)
        }
        println("after this is scan result : $sorted")

        listView?.adapter = customScanAdapter
        customScanAdapter?.notifyDataSetChanged()

        // 7) Tukar label chip ikut mode + KPI
        _binding?.apply {
            // Badge jumlah scan result (paparan semasa)
            devcount.text = displayList.size.toString()
            // Label chip + KPI (All / Free / Saved)
            wifiFilterAll.text   = getString(R.string.wifi_filter_all) + " " + sorted.size
            wifiFilterFree.text  = getString(R.string.wifi_filter_free) + " " + freeCount
            wifiFilterSaved.text = getString(R.string.wifi_filter_saved) + " " + savedCount
            // The empty hint shows only when results exist but the filter hides all of them. For
            // example, 10 results with none saved in mode 2 show the saved-empty text; with no
            // results at all it stays hidden. Mode 0 hides nothing, so its text is never shown.
            wifiFilterEmpty.visibility =
                if (displayList.isEmpty() && sorted.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            wifiFilterEmpty.text = getString(
                when (filterMode) {
                    FILTER_SAVED -> R.string.wifi_filter_empty_saved
                    else -> R.string.wifi_filter_empty_free
                }
            )

            // Lottie selepas update
            animationView.pauseAnimation()
            // Stops and hides the loading animation that rescanAndUpdateList started.
            animationView.visibility = android.view.View.GONE
        }
    }

    /**
     * Heuristik WiFi 'free':
     * - Kalau capabilities MENGANDUNGI 'WEP' | 'PSK' | 'SAE' | 'EAP' | '802.1X' -> BUKAN free
     * - SELAIN ITU (termasuk '[ESS]' sahaja / OWE) -> anggap free
     *
     * Nota: 'OWE' (Opportunistic Wireless Encryption) selalunya tanpa password; kita letak dalam 'free'.
     */
    private fun isFreeWifi(sr: ScanResult): Boolean {
        // Capabilities are upper-cased so the markers match regardless of case, and null becomes
        // empty, which counts as free. For example, "[WPA2-PSK-CCMP][ESS]" contains PSK and is not
        // free, while "[ESS]" is free.
        val caps = sr.capabilities?.uppercase(Locale.US) ?: ""
        val secureMarkers = listOf("WEP", "PSK", "SAE", "EAP", "802.1X")
        return secureMarkers.none { marker -> caps.contains(marker) }
    }

    /**
     * The mode is kept in the private ScanFilter preferences under the key mode, defaulting to 0
     * when it was never saved.
     */
    private fun loadFilterMode(ctx: Context): Int =
        ctx.getSharedPreferences(FILTER_PREF, Context.MODE_PRIVATE)
            .getInt(FILTER_KEY, FILTER_ALL)

    /**
     * apply writes asynchronously, so this returns before the value reaches storage.
     */
    private fun saveFilterMode(ctx: Context, mode: Int) {
        ctx.getSharedPreferences(FILTER_PREF, Context.MODE_PRIVATE)
            .edit()
            .putInt(FILTER_KEY, mode)
            .apply()
    }

    /**
     * From Android 10 it returns null when no network is active or the active one is not Wi-Fi.
     * Below that it asks WifiManager for connection info directly.
     */
    private fun getCurrentWifiInfo(): WifiInfo? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNet = cm?.activeNetwork ?: return null
            val caps = cm.getNetworkCapabilities(activeNet) ?: return null
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) caps.transportInfo as? WifiInfo else null
        } else {
            val wm = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            @Suppress("DEPRECATION")
            wm?.connectionInfo
        }
    }


    /**
     * Fills the header and ViewModel from the connected network's scan entry. SSID, signal and
     * frequency come from the scan; link speed, which a ScanResult does not carry, comes from live
     * connection info and falls back to 0.
     */
    private fun updateWifiHeaderFromScanResult(sr: ScanResult) {
        if (!isAdded) return
        val ctx = context ?: return

        // A blank scanned SSID is shown as "-".
        val ssidScan = sr.SSID.ifBlank { "-" }
        val freq     = sr.frequency
        val rssi     = sr.level
        val ch       = channelFindtoInt(freq)
        val band     = channelFindtoString(freq)

        val live = getCurrentWifiInfo()
        val linkUi = live?.linkSpeed ?: 0

        // nilai lain
        val maddr     = MobileUtils().getLocalWifiIpAddress(ctx) ?: "-"
        val conType   = MobileUtils.getNetworkTypeToString(ctx)
        val exIp  = SettingData.getPublicIPAddress(ctx) ?: "0.0.0.0"
        SpeedParam.externalIP = exIp

        viewModel.updateconntype(conType)
        viewModel.updatessid(ssidScan)
        viewModel.updatelinkspeed(linkUi.toString())
        viewModel.updaterssi(rssi.toString())
        viewModel.updateinternalip(maddr)
        viewModel.updateexternalip(exIp)
        viewModel.updatebssid(sr.BSSID ?: "-")
        viewModel.updatefrequency(freq.toString())
        viewModel.updatechannel(ch.toString())

        // The ViewModel updates above run on the calling thread. Only the view writes are posted,
        // and they are skipped if the view is gone by the time they run.
        runOnUiThread {
            val b = _binding ?: return@runOnUiThread
            b.scanWifiBand.text      = "$band/$ch"
            b.scanRssi.text          = "$rssi dBm"
            b.scanTitleLinkSpeed.text= "$linkUi Mbps"
            b.scanSsid.text          = ssidScan
            val longSsid = ssidScan.length >= 15
            b.scanSsid.textSize = if (longSsid) 10f else 12f
        }
    }

    /**
     * From Android 13, either NEARBY_WIFI_DEVICES or fine location is enough; earlier versions
     * need fine location.
     */
    private fun hasWifiScanPermission(ctx: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.NEARBY_WIFI_DEVICES) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Requests a new scan and shows the loading animation. Results do not return here: they arrive
     * through the SCAN_RESULTS_AVAILABLE_ACTION broadcast to scanReceiver, which calls updateList
     * and hides the animation. Without permission nothing starts and the list keeps its current
     * content.
     */
    private fun rescanAndUpdateList() {
        if (!isAdded || _binding == null) {
            Log.w("QOS", "rescanAndUpdateList() called but Fragment is not added or binding is null")
            return
        }
        val ctx = context ?: return

        if (hasWifiScanPermission(ctx)) {
            binding.animationView.visibility = View.VISIBLE
            binding.animationView.speed = 1.0f
            binding.animationView.playAnimation()

            try {
                wifiManager?.startScan()
                Log.d("QOS", "startScan() called after panel")
            } catch (se: SecurityException) {
                Log.e("QOS", "SecurityException when calling startScan(): ${se.message}")
            } catch (e: Exception) {
                Log.w("QOS", "startScan failed: ${e.message}")
            }
        } else {
            Log.w("QOS", "No Wi-Fi scan permission, skip rescanAndUpdateList()")
        }
    }

    /**
     * A member extension on a nullable Fragment. It does nothing when the fragment is null, not
     * added or has no activity, so callbacks can post UI work without checking these themselves.
     */
    fun Fragment?.runOnUiThread(action: () -> Unit) {
        if (this != null && this.isAdded) {
            this.activity?.runOnUiThread { action() }
        }
    }

    /**
     * Created with the fragment and registered only between onResume and onPause. It rebuilds the
     * list whenever a scan finishes, but only if hasWifiScanPermission allows reading the results.
     */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (!isAdded || _binding == null) return
            if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                if (ctx != null && hasWifiScanPermission(ctx)) {
                    val results = wifiManager?.scanResults ?: emptyList()
                    updateList(results)
                }
            }
        }
    }

    /**
     * Out-of-range indexes are ignored, so the list stays unchanged instead of throwing.
     */
    private fun <T> swap(list: MutableList<T>, i: Int, j: Int) {
        if (i < 0 || i >= list.size || j < 0 || j >= list.size) return
        val tmp = list[i]; list[i] = list[j]; list[j] = tmp
    }


    /**
     * Built in onCreateView before registerNetworkCallback reads it; reading it earlier would
     * throw.
     */
    private lateinit var networkRequest: NetworkRequest
    /**
     * Assigned only on Android 12 and later, which is the only branch that registers or
     * unregisters it.
     */
    private lateinit var networkCallBack: ConnectivityManager.NetworkCallback
    private var connectivityManager: ConnectivityManager? = null

    private var currentSsid: String? = null
    private var results: List<ScanResult>? = null

    /**
     * Set once the view exists. The adapter starts as the ArrayAdapter placeholder and is replaced
     * on every updateList.
     */
    private var listView: ListView? = null
    private var customScanAdapter: ArrayAdapter<*>? = null
    private var filterMode: Int = FILTER_ALL // 0 = All, 1 = Free, 2 = Saved
    private var wifiManager: WifiManager? = null
    /**
     * Holds the latest connection info from whichever callback ran last; updateList reads its SSID
     * to highlight the connected row.
     */
    private var wifiInfo: WifiInfo? = null
    private val TAG = "HomeFragment"



    /**
     * Used below Android 12. Every event, including a lost network, re-reads the current Wi-Fi
     * info on the main thread. Only when the BSSID has changed does it store the info and re-sort
     * the cached list. It never updates the header or ViewModel, which keep what onCreateView or
     * updateList set.
     */
    private val legacyWifiCallback = object : ConnectivityManager.NetworkCallback() {
        private fun onChanged() {
            this@HomeFragment.runOnUiThread {
                if (!isAdded || _binding == null) return@runOnUiThread
                val ti = getCurrentWifiInfo()
                val newBssid = ti?.bssid
                if (!newBssid.equals(currentBssid, ignoreCase = true)) {
                    wifiInfo = ti
                    currentBssid = newBssid
                    refreshListFromCache() // akan sort + highlight ikut currentBssid
                }
            }
        }
        override fun onAvailable(network: Network) = onChanged()
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = onChanged()
        override fun onLost(network: Network) = onChanged()
    }
}
