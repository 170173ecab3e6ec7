/*
 * Runs a network speed test in a fixed sequence: a UDP ping, then a multi-session TCP download,
 * then a TCP upload, and saves the combined result to a Room database. Live values go to an arc
 * gauge, an RTT line chart and a speed line chart. The start button checks the server and starts
 * the ping; each later step is started from the SpeedTestNotify callback that ends the step before
 * it, so onEndUdpTest starts the download and onEndTcpTest mode 2 starts the upload. Global
 * SettingData flags (m_currState 19/20, m_bInterrupted, m_bStopTest) gate every step and carry a
 * stop request to running work. Values and chart samples live in activity-scoped view models,
 * while ConnectivityManager callbacks keep the connection labels current and can abort a test that
 * moves onto cellular data.
 */
package com.dravizo.ui.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.ekn.gruzer.gaugelibrary.Range
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.jakewharton.threetenabp.AndroidThreeTen
import com.dravizo.R
import com.dravizo.database.AppDatabase
import com.dravizo.database.TestRecord
import com.dravizo.databinding.FragmentDashboardBinding
import com.dravizo.ui.home.HomeViewModel
import com.dravizo.utils.IspUtils
import com.dravizo.utils.MobileUtils
import com.dalvetix.SettingData
import com.dalvetix.SpeedParam
import com.dalvetix.SpeedTestClient
import com.dalvetix.SpeedTestNotify
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.threeten.bp.LocalDateTime


private const val PREFS_SETTINGS = "AppSettings"

private const val KEY_ALLOW_DATA = "allow_data_network"

/**
 * The fragment is also the SpeedTestNotify receiver for every SpeedTestClient and SendTcpReport it
 * creates, so test progress comes back through the override methods below. Those callbacks post
 * view changes through runOnUiThread and check _binding before touching views.
 */
class DashboardFragment : Fragment(), SpeedTestNotify {


    private lateinit var viewModel: DashboardViewModel
    private var homeVm: HomeViewModel? = null
    private var _binding: FragmentDashboardBinding? = null
    /**
     * The non-null getter throws once onDestroyView has cleared _binding. Code that can run after
     * that point (posted runnables, animation listeners, network callbacks) reads _binding with
     * safe calls instead.
     */
    internal val binding get() = _binding!!
    lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    var mLocationManager: LocationManager? = null
    var locationCallback: LocationCallback? = null
        private set
    var mLocationListener: LocationListener? = null
    /**
     * The coordinates stay at 0.0 until startLocationProcess gets a fix, and they go into the
     * location text of the saved record as they are.
     */
    var mlat :Double = 0.0
    var mlng :Double = 0.0
    private var mobileUtils:MobileUtils? = null

    /**
     * Assigned first in startDownloadTest. Both the upload threads and startTest read it, so a
     * download step must have run before either one.
     */
    private lateinit var m_strToken: String

    /**
     * Both hold the last values pushed by HomeViewModel. rssi is copied into each TCP report when
     * its phase ends, so the stored RSSI is whatever was current at that moment.
     */
    var linkspeed: Int = 0
    var rssi:Int = 0

    /**
     * Collects the ping statistics, the serial strings and the TCP totals for one run. It is reset
     * by initData on every start button press.
     */
    lateinit var mTestResultData: TestResultData

    /**
     * A "-" marks an unknown value. m_strFrequency starts at "0" so that toInt in onEndTcpTest
     * parses before any frequency update has arrived.
     */
    private var m_strConnType = ""
    private var m_strIsp = "-"
    private var m_strExIp = "-"
    private var m_strInternalIp = "-"
    private var m_strNetType = ""
    private var m_strBssid = ""
    private var m_strSsid = ""
    private var m_strChannel = ""
    private var m_strFrequency = "0"

    private var m_nNetType = 0
    /**
     * Starts at 1, the table (RTT) view, so the first changeView(1) of a test returns without
     * running any animation.
     */
    private var m_currentID = 1
    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null

    private var connInfoCm: ConnectivityManager? = null
    private var connInfoCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Written inside network callbacks and reset in startConnInfoWatch. refreshConnInfo compares
     * the incoming network with it to decide when to look up the external IP again.
     */
    @Volatile private var connInfoLastNetwork: android.net.Network? = null

    // 속도 차트 포인트 추출용 카운터
    private var dnTickCounter = 0
    /**
     * Each counter counts TCP progress callbacks for its phase. Only callbacks number 1, 6, 11 and
     * so on add a chart point.
     */
    private var upTickCounter = 0

    //모바일데이터 보호
    private var netGuardCm: ConnectivityManager? = null
    /**
     * Non-null only while the guard callback is registered. stopNetworkGuard uses it, together
     * with netGuardCm, to know whether there is anything to undo.
     */
    private var netGuardCallback: ConnectivityManager.NetworkCallback? = null



    /**
     * One client is reused across runs only to request the download token through conTCP in
     * startDownloadTest.
     */
    private var m_spcConnector = SpeedTestClient(this@DashboardFragment, SettingData.TestConnect, 0)

    /**
     * startDownloadTest starts the first SessionCount clients of this array, which is 1 or 4. The
     * array must therefore hold at least four clients.
     */
    var m_spcdownload = arrayOf(
        SpeedTestClient(this@DashboardFragment, SettingData.TestDownload, 0),
        SpeedTestClient(this@DashboardFragment, SettingData.TestDownload, 1),
        SpeedTestClient(this@DashboardFragment, SettingData.TestDownload, 2),
        SpeedTestClient(this@DashboardFragment, SettingData.TestDownload, 3)
    )

    /**
     * startUploadTest uses the first SessionCount clients, which is at most 4, so the fifth client
     * is never started by the code shown.
     */
    var m_spcupload = arrayOf(
        SpeedTestClient(this@DashboardFragment, SettingData.TestUpload, 0),
        SpeedTestClient(this@DashboardFragment, SettingData.TestUpload, 1),
        SpeedTestClient(this@DashboardFragment, SettingData.TestUpload, 2),
        SpeedTestClient(this@DashboardFragment, SettingData.TestUpload, 3),
        SpeedTestClient(this@DashboardFragment, SettingData.TestUpload, 4)
    )

    /**
     * Both reports are created per phase. onEndTcpTest mode 1 reads totals from mDownTcpReport, so
     * the download phase must have created it before any upload result is saved.
     */
    private lateinit var mDownTcpReport: SendTcpReport
    private lateinit var mUpTcpReport: SendTcpReport




    val rttValueList = ArrayList<BarEntry>()
    /**
     * Backing list for the RTT chart. addData builds a new dataset over the whole list on every
     * call, and the list is cleared at test start.
     */
    val linevalues = ArrayList<Entry>()
    var linedataset: LineDataSet? = null

    var band: String = ""
    var chan: String = ""

    /**
     * Replaced by getAddressName with the first address line prefixed by "\r\n", then appended to
     * the stored location text.
     */
    var mcityName : String = "unknown"
    /**
     * A new client is created for every ping test, and its runUDP call runs on a separate thread.
     */
    var mUdpPing: SpeedTestClient? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both view models belong to the activity, so stored readings and chart samples survive
        // view recreation. That is what lets setLineChartData and refreshSpeedBarChart redraw
        // earlier data.
        viewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
        homeVm = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        val home = homeVm!!
        mTestResultData = TestResultData()
        // The ThreeTen time zone data must be initialised before LocalDateTime.now() is called in
        // onEndTcpTest.
        AndroidThreeTen.init(requireActivity())
        mobileUtils = MobileUtils()
        // SettingData.showMessage shows nothing until its toast is made.
        SettingData.initToast(requireContext().applicationContext)

        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        val root: View = binding.root
        val model = binding


        //region 게이지 설정
        val arcGauge = model.arcGauge

        // The formatter returns an empty string, so the gauge draws no number of its own. The
        // speed text is shown in gaugeSpeedText by updateGaugeText and speedView.
        arcGauge.setFormatter { value ->
            ""
        }
        // A single range covering 0 to 1000 paints the whole arc in one colour.
        val range =  Range()

        range.color = Color.parseColor("#70B8F6")
        range.setFrom(0.0)
        range.setTo(1000.0)

        arcGauge.minValue = 10.0
        arcGauge.maxValue = 1000.0
        arcGauge.value = 0.0
        arcGauge.addRange(range)
        arcGauge.setUseRangeBGColor(false)
        arcGauge.valueColor= Color.parseColor("#0186FA")

        // The network type fields are read when the view is created. The start button reads the
        // type again on each press, so each record is saved with the type of its own run.
        m_nNetType = MobileUtils.getNetworkTypeToInt(getContext())
        m_strNetType = MobileUtils.getNetworkTypeToString(getContext())

        //endregion
        //region 환경정보 갱신

        home.conntype.observe(viewLifecycleOwner, Observer{
            // conntype, isp and externalip all call updateConnTypeLabel, which rebuilds both
            // labels from the three fields. The order in which the three values arrive therefore
            // does not change the final text.
            m_strConnType = it.toString()
            updateConnTypeLabel()
        })

        home.isp.observe(viewLifecycleOwner,Observer{
            m_strIsp = it.toString()
            updateConnTypeLabel()
        })

        home.externalip.observe(viewLifecycleOwner, Observer {
            m_strExIp = it.toString()
            updateConnTypeLabel()
        })

        home.internalip.observe(viewLifecycleOwner, Observer {
            m_strInternalIp = it.toString()
        })

        home.bssid.observe(viewLifecycleOwner, Observer {
            m_strBssid = it.toString()
        })

        home.ssid.observe(viewLifecycleOwner,Observer{
            m_strSsid = it.toString()
            binding.ssid.text = it.toString()
            // Long SSIDs get a smaller font. A 16-character name is drawn at 10sp and a
            // 14-character name at 12sp.
            if (binding.ssid.length() >= 15) {
                binding.ssid.textSize = 10F
            } else {
                binding.ssid.textSize = 12F
            }
        })

        home.rssi.observe(viewLifecycleOwner, Observer {
            rssi = it.toInt()
            val rssiTextView: TextView = binding.rssi
            // An RSSI of 0 counts as no reading and shows "-". refreshConnInfo posts "0" whenever
            // the network is not WiFi.
            if(rssi != 0) {
                rssiTextView.text = "$it dBm"
            } else {
                rssiTextView.text = "-"
            }
        })

        home.linkspeed.observe(viewLifecycleOwner, Observer {
            linkspeed = it.toInt()
            val linkspeedtextView: TextView = binding.titleLinkSpeed
            // Zero or negative speeds show "-". refreshConnInfo already clamps negative link
            // speeds to 0.
            if(linkspeed > 0) {
                linkspeedtextView.text = "$it Mbps"
            } else {
                linkspeedtextView.text = "-"
            }
        })


        // The frequency and channel observers both write the same label from the shared band and
        // chan fields. Each combines its own new value with the last value of the other, for
        // example 5180 gives "5G/" followed by the previous channel until the channel update
        // arrives.
        home.frequency.observe(viewLifecycleOwner, Observer{
            m_strFrequency = it.toString()
            val frequencytextView: TextView = binding.wifiBand
            if(it.toInt() > 0) {
                band = channelFindtoString(it.toInt())
                frequencytextView.text = band + "/" + chan
            }else{
                frequencytextView.text = "-"
            }

        })

        // refreshConnInfo posts the channel right after the frequency, so the band/channel label
        // settles once this observer has run.
        home.channel.observe(viewLifecycleOwner, Observer{
            m_strChannel = it.toString()
            val channeltextview : TextView = binding.wifiBand
            if(it.toInt() > 0)
            {

                chan = it.toString()
                channeltextview.text = band + "/" + chan
            }else{
                channeltextview.text = "-"
            }


        })

        //endregion
        //region front게이지 등에 표시

        viewModel.latencyaverage.observe(viewLifecycleOwner, Observer {
            // DOWN rounding truncates rather than rounds, so 12.349 ms is shown as "12.34".
            val fomator = DecimalFormat("#0.00")
            fomator.roundingMode = RoundingMode.DOWN
            val result = fomator.format(it)
            val latencyTextView: TextView = binding.latencyResultText
            latencyTextView.text = result
        })

        viewModel.downloadspeed.observe(viewLifecycleOwner, Observer {
            val fomator = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.ROOT))
            fomator.roundingMode = RoundingMode.DOWN
            val result = fomator.format(it)
            val arc = binding.arcGauge
            // The value is formatted with a decimal point whatever the language and then parsed
            // back, so the gauge receives the truncated one-decimal value, for example 123.47
            // becomes 123.4. The max/min line below the gauge uses the download samples.
            arc.value = result.toDouble()
            updateGaugeText(result.toDouble(), viewModel.dnBars)

        })

        viewModel.uploadspeed.observe(viewLifecycleOwner, Observer {
            val fomator = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.ROOT))
            fomator.roundingMode = RoundingMode.DOWN
            val result = fomator.format(it)
            val arc = binding.arcGauge
            arc.value = result.toDouble()
            // Upload shares the gauge with download, so whichever phase is running overwrites it.
            // The max/min line switches to the upload samples.
            updateGaugeText(result.toDouble(), viewModel.upBars)

        })

        // The final averages are written by onEndTcpTest, and their text is truncated to one
        // decimal the same way as the live values.
        viewModel.downloadresult.observe(viewLifecycleOwner, Observer {
            val fomator = DecimalFormat("#0.0")
            fomator.roundingMode = RoundingMode.DOWN
            val result = fomator.format(it)
            val dnloadTextView: TextView = binding.dnloadResultText
            dnloadTextView.text = result
        })

        viewModel.uploadresult.observe(viewLifecycleOwner, Observer {
            val fomator = DecimalFormat("#0.0")
            fomator.roundingMode = RoundingMode.DOWN
            val result = fomator.format(it)
            val upTextView: TextView = binding.uploadResultText
            upTextView.text = result
        })

        viewModel.jitter.observe(viewLifecycleOwner, Observer {
                val fomator = DecimalFormat("#0.00")
                fomator.roundingMode = RoundingMode.DOWN
                val result = fomator.format(it)
                val jitterTextView: TextView = binding.jitterValueText
                jitterTextView.text = "$result ms"
            })

        // The loss value is shown exactly as onUdpResult reports it, truncated to one decimal with
        // a percent sign appended.
        viewModel.lossrate.observe(viewLifecycleOwner, Observer {
            val fomator = DecimalFormat("#0.0")
            fomator.roundingMode = RoundingMode.DOWN
            val result = fomator.format(it)
            val lossRateTextView: TextView = binding.lossValueText
            lossRateTextView.text = "$result %"
        })

        //endregion

        setLineChartData()

        // 속도 라인차트 초기화 및 저장된 데이터 표시
        initSpeedBarChart()
        // The chart is configured before data is attached, so a redraw of saved samples uses the
        // axis settings from initSpeedBarChart.
        refreshSpeedBarChart()

        // 차트가 컨텐츠와 겹칠 경우에만 영역 내에서 축소 (dead space 방지)
        root.viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener waits until the root has a real height and then removes itself, so
                // the chart is shrunk at most once per view.
                if (_binding == null || root.height == 0) return
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Example: content 2000 px in a 1800 px root gives an overflow of 200. A 600 px
                // chart drops to 400 px, but never below 180 dp, which is 540 px at density 3.
                val overflow = binding.dashboardContent.height - root.height
                if (overflow > 0) {
                    val minChartHeight = (180 * resources.displayMetrics.density).toInt()
                    val lp = binding.chartFrame.layoutParams
                    lp.height = (binding.chartFrame.height - overflow).coerceAtLeast(minChartHeight)
                    binding.chartFrame.layoutParams = lp
                }
            }
        })

        //region 이벤트
        val latencyTest = binding.lvLatencyLayout
        latencyTest.setOnClickListener {
            changeView(1)
        }

        val downTest = binding.lvDownLayout
        downTest.setOnClickListener {
            changeView(2)
            // State 20 means a test is running. During a test, tapping a row only switches the
            // view and leaves the live gauge alone; otherwise the stored result is shown on the
            // gauge.
            if(SettingData.m_currState != SettingData.TESTING) {
                val mbps = viewModel.downloadresult.value ?: 0f
                showResultOnGauge(mbps, viewModel.dnBars, "DNLOAD")
            }
        }

        val upTest = binding.lvUpLayout
        upTest.setOnClickListener {
            changeView(2)
            if(SettingData.m_currState != SettingData.TESTING) {
                val mbps = viewModel.uploadresult.value ?: 0f
                showResultOnGauge(mbps, viewModel.upBars, "UPLOAD")
            }
        }

        //endregion
        //region 속도측정
        model.btnStart.setOnClickListener {
            onStartButtonClicked()
        }
        // The label is restored from global state, so a view recreated in the middle of a test
        // still shows STOP.
        model.btnStart.text = if (SettingData.m_currState == SettingData.TESTING) "STOP" else "START"


        //endregion
        val swichMultiSession: SwitchCompat = model.AllowMultiSession
        // isChecked is set before the listener is attached, so this line does not write
        // SettingData.bAllowMultiSession. The flag changes only when the user toggles the switch.
        swichMultiSession.isChecked = true
        swichMultiSession.setOnCheckedChangeListener { _, isChecked ->
            SettingData.bAllowMultiSession =isChecked
        }

        // 모바일데이터 사용허용 스위치 (앱 재시작 후에도 유지)
        val prefs = requireContext().getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE)
        // The saved preference is loaded into the global flag before the switch is set, and the
        // listener is attached afterwards, so loading does not write the preference back.
        SettingData.bAllowDataNetwork = prefs.getBoolean(KEY_ALLOW_DATA, false)
        val switchDataNetwork: SwitchCompat = model.AllowDataNetwork
        switchDataNetwork.isChecked = SettingData.bAllowDataNetwork
        switchDataNetwork.setOnCheckedChangeListener { _, isChecked ->
            SettingData.bAllowDataNetwork = isChecked
            prefs.edit().putBoolean(KEY_ALLOW_DATA, isChecked).apply()
            // 현재 테스트 중에 스위치를 켜면 모바일데이터 차단 해제
            if (SettingData.m_currState == SettingData.TESTING) {
                // Only while testing: turning the switch on removes the guard, and turning it off
                // restarts the guard. A restart aborts the test at once if the current default
                // network is cellular.
                if (isChecked) stopNetworkGuard() else startNetworkGuard()
            }
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        // Connection info is watched only between onStart and onStop. No callback stays registered
        // while the fragment is not visible.
        startConnInfoWatch()
    }

    override fun onStop() {
        super.onStop()
        stopConnInfoWatch()
    }


    /**
     * 연결타입(WiFi/LTE/...)과 외부IP 등 연결정보를 네트워크 변경 시마다 갱신한다.
     * ExternalIP 는 네트워크가 바뀔 때만 재조회한다.
     */
    private fun startConnInfoWatch() {
        // Any earlier registration is removed first, so repeated onStart calls never leave two
        // callbacks registered.
        stopConnInfoWatch()
        val ctx = context?.applicationContext ?: return
        val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return

        // From Android 12 (API 31), the callback needs FLAG_INCLUDE_LOCATION_INFO, or the WifiInfo
        // in transportInfo comes back with location-sensitive fields such as SSID and BSSID
        // redacted.
        val callback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            object : ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    refreshConnInfo(network, caps)
                }
                override fun onLost(network: Network) {
                    refreshConnInfo(null, null)
                }
            }
        } else {
            object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    refreshConnInfo(network, caps)
                }
                override fun onLost(network: Network) {
                    refreshConnInfo(null, null)
                }
            }
        }
        // 초기 1회 즉시 평가 + 이후 네트워크 변경 시에만 갱신
        connInfoLastNetwork = null
        // connInfoLastNetwork is reset to null first, so the first callback after registration
        // always looks up the external IP. registerDefaultNetworkCallback reports the current
        // default network right away. The manager and callback are kept only if registration
        // succeeds, so stopConnInfoWatch never unregisters a callback that was not registered.
        try {
            cm.registerDefaultNetworkCallback(callback)
            connInfoCm = cm
            connInfoCallback = callback
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopConnInfoWatch() {
        val cm = connInfoCm ?: return
        // runCatching swallows the exception thrown when the callback is already unregistered.
        // Both fields are cleared either way.
        connInfoCallback?.let { runCatching { cm.unregisterNetworkCallback(it) } }
        connInfoCallback = null
        connInfoCm = null
    }

    private fun refreshConnInfo(network: Network?, caps: NetworkCapabilities?) {
        // Returns without posting anything when the fragment is detached or the home view model is
        // missing.
        val ctx = context?.applicationContext ?: return
        val vm = homeVm ?: return

        val isWifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        if (isWifi) {
            // On Android 10 and above the WifiInfo is taken from the capabilities. Older versions,
            // or a missing transportInfo, fall back to MobileUtils.getWifiInfo.
            val wi = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                caps?.transportInfo as? WifiInfo
            } else null) ?: MobileUtils.getWifiInfo(ctx)

            val freq = wi?.frequency ?: 0
            // Example: 2437 MHz becomes channel (2437 - 2407) / 5 = 6. A frequency of 0 skips the
            // conversion and posts channel 0.
            val ch = if (freq > 0) convertFrequencyToChannel(freq) else 0
            vm.updateconntype("WiFi")
            // The SSID is reported inside double quotes, which are stripped here so the label
            // shows the bare name.
            vm.updatessid((wi?.ssid ?: "-").replace("\"", ""))
            vm.updatebssid(wi?.bssid ?: "-")
            // A negative link speed (unknown) is posted as 0, which the link speed observer shows
            // as "-".
            vm.updatelinkspeed(run { val v = wi?.linkSpeed ?: 0; if (v < 0) 0 else v }.toString())
            vm.updaterssi((wi?.rssi ?: 0).toString())
            vm.updatefrequency(freq.toString())
            vm.updatechannel(ch.toString())
            vm.updateinternalip(MobileUtils().getLocalWifiIpAddress(ctx) ?: "-")
        } else {
            // caps is null only when onLost called this method, and that case shows "-". Otherwise
            // the type comes from MobileUtils, and an empty result also becomes "-".
            val type = if (caps == null) "-" else (MobileUtils.getNetworkTypeToString(ctx).ifEmpty { "-" })
            vm.updateconntype(type)
            vm.updatessid("-")
            vm.updatebssid("-")
            vm.updatelinkspeed("0")
            vm.updaterssi("0")
            vm.updatefrequency("0")
            vm.updatechannel("0")
            vm.updateinternalip("-")
        }

        // ExternalIP는 네트워크가 바뀔 때만 재조회
        if (network != connInfoLastNetwork || network == null) {
            // Reached when the network object changes or is lost. Repeated capability callbacks
            // for the same network, such as RSSI changes, skip the lookup. The IP is stored in
            // SpeedParam.externalIP as well as in the view model, because the saved record reads
            // SpeedParam.
            connInfoLastNetwork = network
            val ip = if (network != null) SettingData.getPublicIPAddress(ctx) ?: "-" else "-"
            SpeedParam.externalIP = ip
            vm.updateexternalip(ip)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Band boundaries: 2484 MHz and below is "2.4G", 2485 to 5954 is "5G", and 5955 and above is
     * "6G". For example, 5180 gives "5G".
     */
    fun channelFindtoString(frequency : Int) : String {
        val ch = if(frequency <= 2484){
            "2.4G"
        }else if(frequency < 5955){
            "5G"
        }else{
            "6G"
        }
        Log.d("QOS", "channelFind=$frequency / ch=$ch")
        return ch
    }

fun setLineChartData() {

    // Saved points are replayed with persist false so they are not added to rttEntries a second
    // time. A fresh view model instead gets six zero placeholders at x = 5, 10, …, 30.
    if (viewModel.rttEntries.isNotEmpty()) {
        // 저장된 포인트 재적용 (중복 저장 방지로 persist = false)
        viewModel.rttEntries.forEach { (i, v) -> addData(i, v, persist = false) }
    } else {
        // 기본 포인트 추가
        addData(5f, 0f, persist = false)
        addData(10f, 0f, persist = false)
        addData(15f, 0f, persist = false)
        addData(20f, 0f, persist = false)
        addData(25f, 0f, persist = false)
        addData(30f, 0f, persist = false)
    }
    val description = binding.lineGraph.description
    description.text = "ping count"
}

    /**
     * When persist is true, the point is also recorded in the view model so a recreated view can
     * replay it. Every call builds a new dataset from the whole list, so the chart always shows
     * all points.
     */
    private fun addData(xValue: Float, yValue: Float, persist: Boolean = true) {
        // 뷰모델에 저장 — 복원 시엔 중복 방지
        if (persist) viewModel.rttEntries.add(xValue to yValue)
        // onUdpResult calls this method for every ping, so the list grows by one entry per reply
        // or loss.
        linevalues.add(Entry(xValue, yValue))
        println("Rtt Added : $xValue\t Values : $yValue")

        // 데이터셋 설정
        linedataset = LineDataSet(linevalues, "RTT")
        // context!! requires the fragment to be attached while the dataset is styled.
        linedataset!!.color = ContextCompat.getColor(context!!, R.color.black)
        linedataset!!.circleRadius = 3f
        linedataset!!.lineWidth = 2F
        linedataset!!.setCircleColor(ContextCompat.getColor(context!!, R.color.black_overlay))
        linedataset!!.mode = LineDataSet.Mode.CUBIC_BEZIER
        linedataset!!.circleHoleColor = ContextCompat.getColor(context!!, R.color.aqua)

        val mdlineData = LineData(linedataset)
        // 그래프 새로고침 (UI 스레드)
        requireActivity().runOnUiThread {
            // The chart update is posted to the UI thread because onUdpResult, which calls
            // addData, may run on the ping thread.
            binding.lineGraph.data = mdlineData
            binding.lineGraph.invalidate()
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding is what the _binding null checks in callbacks and posted runnables
        // rely on.
        _binding = null
    }




    override fun onStartSpeedTest() {
        TODO("Not yet implemented")
    }

    override fun onStopped() {
        TODO("Not yet implemented")
    }

    fun onCompleted() {
        TODO("Not yet implemented")
    }

    override fun onErrored(errorCode: Int, server: String?, errorMessage: String?) {
        TODO("Not yet implemented")
    }

    override fun onSystemError() {
        TODO("Not yet implemented")
    }

    // TCP test started
    override fun onStartTcpTest(mode: Int) {
        TODO("Not yet implemented")
    }


    // TCP test ended
    // Test ended in Current Thread
    override fun onEndTcpTest(mode: Int) {
        // Mode 2 ends the download phase. The report thread is interrupted after the current RSSI
        // is copied into it, and the short sleep gives it time to stop before its totals are read.
        if (mode == SettingData.TestDownload) {
            mDownTcpReport.download_rssi = rssi
            mDownTcpReport.interrupt()

            println(">>>>>>>>>>>>>>>>>> Download thread all completed")
            SystemClock.sleep(100)

            println(">>>>>>>>>>>>>>>>>> Send Upload start Message")
            // Mbps = bytes × 8 / 1,000,000 / elapsed. For example, 250,000,000 bytes over 10 gives
            // 2000 / 10 = 200; a phase stopped before its first report has no elapsed time and
            // gives 0.
            val megabits = mDownTcpReport.total_download_bytes * 8 / 1000000f
            viewModel.updatedownloadresult(if (mDownTcpReport.total_download_time > 0) megabits / mDownTcpReport.total_download_time else 0f)

            // The gauge is reset to 0 before the upload phase starts filling it again.
            requireActivity().runOnUiThread { _binding?.arcGauge?.value = 0.0 }
            // m_bInterrupted is set by the stop button and by the network guard. When it is set,
            // the upload phase never starts.
            if (!SettingData.m_bInterrupted) {
                startUploadTest()
            }
        }

        // Mode 1 ends the upload phase and posts its average with the same formula as the
        // download.
        if (mode == SettingData.TestUpload) {
            mUpTcpReport.upload_rssi = rssi
            mUpTcpReport.interrupt()

            println(">>>>>>>>>>>>>>>>>> Upload thread all completed")
            val megabits = mUpTcpReport.total_upload_bytes * 8 / 1000000f
            viewModel.updateuploadresult(if (mUpTcpReport.total_upload_time > 0) megabits / mUpTcpReport.total_upload_time else 0f)
        }

        // The record is saved only after an upload that was not interrupted, so a run stopped
        // part-way leaves no history entry. Download totals are read from mDownTcpReport, which
        // the download phase of the same run created.
        if (mode == SettingData.TestUpload && !SettingData.m_bInterrupted) {
            mTestResultData.totalDownloadBytes = mDownTcpReport.total_download_bytes
            mTestResultData.downloadTotalElapsed = mDownTcpReport.total_download_time
            mTestResultData.download_rssi = mDownTcpReport.download_rssi
            mTestResultData.totalUploadBytes = mUpTcpReport.total_upload_bytes
            mTestResultData.uploadTotalElapsed = mUpTcpReport.total_upload_time
            mTestResultData.upload_rssi = mUpTcpReport.upload_rssi


            println("----------------------- test result -----------------------------")
            println("1. total-download : " + mTestResultData.totalDownloadBytes)
            println("2. download time  : " + mTestResultData.downloadTotalElapsed)
            println("3. total-upload   : " + mTestResultData.totalUploadBytes)
            println("4. upload time    : " + mTestResultData.uploadTotalElapsed)
            println("5. ping average   : " + mTestResultData.udpPingAvg)
            println("6. ping loss      : " + mTestResultData.udpPingLoss)
            println("7. ping max       : " + mTestResultData.udpPingMax)
            println("8. ping min       : " + mTestResultData.udpPingMin)
            println("9. download rssi  : " + mTestResultData.download_rssi)
            println("10. upload rssi   : " + mTestResultData.upload_rssi)
            println("----------------------- test result -----------------------------")

            // The stored speeds are recomputed from the copied totals with the same formula as the
            // live averages.
            val dnload =
                (mTestResultData.totalDownloadBytes * 8 / 1000000f) / mTestResultData.downloadTotalElapsed
            val upload =
                (mTestResultData.totalUploadBytes * 8 / 1000000f) / mTestResultData.uploadTotalElapsed
            var cha :Int = 0
            // The default "0" converts to channel 0, so the record still gets a channel value when
            // no WiFi frequency was seen.
            if(m_strFrequency.length > 0) cha = convertFrequencyToChannel(m_strFrequency.toInt())



            // Example text: "latti:37.5/longi:127.0 unknown" when no address was found. With an
            // address, the text after the space is "\r\n" followed by the address line.
            var location = "latti:" + mlat + "/longi:" +mlng + " " + mcityName

            // A new database instance is built for each saved result. When the fragment is
            // detached, room is null and the insert below is skipped.
            var room =
                context?.let {
                    Room.databaseBuilder(
                        it,
                        AppDatabase::class.java,
                        "historyDB"
                    ).fallbackToDestructiveMigration(false).build()
                }

            // The timestamp is the local date-time in ISO-8601 text form, as produced by
            // LocalDateTime.toString.
            var localtime = LocalDateTime.now().toString()
            println("LocalTime: $localtime")

            // The internal IP from the home view model is preferred. Otherwise MobileUtils is
            // asked, and a null from that call is stored as the text "null" because toString is
            // applied to it.
            val pureIp = if (m_strInternalIp.isNotEmpty() && m_strInternalIp != "-") m_strInternalIp else mobileUtils?.getLocalIpAddress().toString()
            // The insert runs on its own thread because Room rejects database access on the main
            // thread by default.
            Thread {
                room?.TestRecordDao()?.insertHistory(
                    TestRecord(null,
                        localtime,
                        m_strNetType,
                        location,
                        pureIp,//local ip
                        SpeedParam.externalIP,//external ip
                        linkspeed.toString(),
                        m_strFrequency.toInt(),
                        cha,
                        mTestResultData.udpPingAvg,
                        mTestResultData.udpPingLoss,
                        mTestResultData.udpPingMax,
                        mTestResultData.udpPingMin,
                        dnload,
                        mTestResultData.download_rssi.toFloat(),
                        upload,
                        mTestResultData.upload_rssi.toFloat(),
                        m_strBssid,
                        m_strSsid,
                        mTestResultData.rttSerial,
                        mTestResultData.downloadSerial,
                        mTestResultData.uploadSerial

                    )
                )

            }.start()
            // Returning to state 19 also removes the network guard. speedView(0) then clears the
            // gauge for the next run.
            buttonState(SettingData.TESTREADY)
            SettingData.IsTested = false
        Log.d("QOS", "btn_=3")
            println("Current TestNone-------------------------------")
            speedView(0.0f)
        }
    }


    /**
     * Examples: 2412 → 1, 2484 → 14, 4920 → 184, 5180 → 36, 5935 → 2, 5955 → 1 and 58320 → 1.
     * Frequencies below 2407 and above 70200 return 0.
     */
    fun convertFrequencyToChannel(frequency: Int): Int {
        return when {
            // Special case for Channel 14
            frequency == 2484 -> 14
            frequency < 2407 -> 0
            // 2.4 GHz band
            frequency < 2484 -> (frequency - 2407) / 5
            // 4.9 GHz
            frequency in 4910..4980 -> (frequency - 4000) / 5
            // 5 GHz band
            frequency < 5925 -> (frequency - 5000) / 5
            // 6 GHz channel 2
            frequency == 5935 -> 2
            // 6 GHz band
            frequency <= 45000 -> (frequency - 5950) / 5
            // 60 GHz
            frequency in 58320..70200 -> (frequency - 56160) / 2160
            // Frequency not found
            else -> 0
        }
    }

    /**
     * Only the first address is used. On a lookup error the previous mcityName is kept.
     */
    private fun getAddressName(m_dLat: Double, m_dLng: Double){
        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        // From Android 13 the lookup is asynchronous, so mcityName is updated later, after
        // startLocationProcess has already returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(
                m_dLat, m_dLng, 1,
                object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        val address = addresses.firstOrNull()
                        if (address != null) {
                            mcityName = "\r\n" + address.getAddressLine(0)
                            println("CityName = ::: $mcityName")
                        } else {
                            println("No address found (API 33+)")
                        }
                    }
                    override fun onError(errorMessage: String?) {
                        println("Geocoder error: $errorMessage")
                    }
                }

            )
        } else {
            // Below Android 13 the lookup blocks the calling thread, which here is the start
            // button handler.
            try {
                val addresses = geocoder.getFromLocation(m_dLat, m_dLng, 1)
                val address = addresses?.firstOrNull()
                if (address != null) {
                    mcityName = "\r\n" + address.getAddressLine(0)
                    println("CityName = ::: $mcityName")
                } else {
                    println("No address found (< API 33)")
                }
            } catch (e: IOException) {
                println("Geocoder IOException: ${e.message}")
            }
        }
    }


    // TCP Connector
    override fun onReadyTcp(mode: Int) {
        TODO("Not yet implemented")
    }


        // TCP PROGRESS
    override fun onTcpResult(mode: Int, progress: Int, isFinish: Boolean) {

        TODO("Not yet implemented")
    }


        // TCP RESULT
    override fun onTcpResult(mode: Int, elapsed: Float, bytes: Long, isFinish: Boolean) {
        // Megabits keep their fraction before the division by the time. For example, 1,300,000
        // bytes gives 10,400,000 bits, then 10.4, and over 2.0 that is 5.2.
        val bandwidth = bytes * 8 / 1000000f / elapsed
        // Counts the TCP intervals that have passed since the slow-start time, truncated toward
        // zero. It decides below which samples go into the serial string.
        val repeatCount = ((elapsed - SpeedParam.SlowStartTime) / SpeedParam.TcpInterval).toInt()
        println("elapsed: $elapsed, repeatcount : $repeatCount")

        // Mode 2 is the download. Every other mode value is handled as upload.
        if (mode == SettingData.TestDownload) {
            // 진행 중: 실시간 속도 갱신
            viewModel.updatedownload(bandwidth)

            // ===== 5회마다 차트 포인트 추가 =====
            dnTickCounter++
            if (dnTickCounter % 5 == 1) {
                // Samples are added on callbacks 1, 6, 11 and so on, so the chart holds one point
                // for every five progress reports.
                viewModel.dnBars.add(bandwidth)

                activity?.runOnUiThread {
                    if (_binding == null) return@runOnUiThread
                    refreshSpeedBarChart()
                }
            }

            // A repeatCount of 1 or less restarts the serial string with the current value. After
            // that, only even counts append, so every other interval is kept.
            if (repeatCount <= 1) {
                mTestResultData.downloadSerial = bandwidth.toString()
            } else {
                if (repeatCount % 2 == 0) {
                    mTestResultData.downloadSerial += ",$bandwidth"
                    println("intervalues : $elapsed - $bandwidth")
                }
            }
            println("OnTcpResult : $bandwidth")
            println("Serial : " + mTestResultData.downloadSerial)
        } else {
            // 진행 중: 실시간 속도 갱신
            viewModel.updateupload(bandwidth)

            // ===== 5회마다 차트 포인트 추가 =====
            upTickCounter++
            if (upTickCounter % 5 == 1) {
                // Upload samples follow the same one-in-five rule, using their own counter, which
                // is reset at test start.
                viewModel.upBars.add(bandwidth)
                activity?.runOnUiThread {
                    if (_binding == null) return@runOnUiThread
                    refreshSpeedBarChart()
                }
            }

            // Same serial rule as the download: restart at count 1 or less, then append only on
            // even counts.
            if (repeatCount <= 1) {
                mTestResultData.uploadSerial = bandwidth.toString()
            } else {
                if (repeatCount % 2 == 0) {
                    mTestResultData.uploadSerial += ",$bandwidth"
                    println("intervalues : $elapsed - $bandwidth")
                }
            }
            println("OnTcpResult : $bandwidth")
            println("Serial : " + mTestResultData.uploadSerial)
        }
    }

    // UDP TEST STARTED
    override fun onStartUdpTest() {
        TODO("Not yet implemented")
    }

    // UDP TEST ENDED
    override fun onEndUdpTest() {
        // The download is started on the thread that delivered this callback, after a one-second
        // wait.
        Log.d(TAG, "OnEndUdpTest")
        // Turn off udp and start download
        // wait 1 second for udp disconnect
        SystemClock.sleep(1000)
        // A stop requested during the ping or during the wait prevents the download from starting.
        if (SettingData.m_bInterrupted) return
        startDownloadTest()
    }


    // UDPPING PROGRESS RESULT
    override fun onUdpResult(progress: Int, isFinish: Boolean) {
        TODO("Not yet implemented")
    }


    // UDPPING FINAL RESULT
    override fun onUdpResult(loss: Float, elapsed: Float, index: Int, lastRtt: Float, averageRtt: Float, isFinish: Boolean) {

        // Loss, average and count are overwritten on every result, so the final call of the test
        // decides the stored values.
        mTestResultData.udpPingLoss = loss
        mTestResultData.udpPingAvg = averageRtt
        mTestResultData.udpPingCount = index
        // Max and min track single RTT samples. Min ignores values of 0 or less, which mark lost
        // replies.
        if (lastRtt > mTestResultData.udpPingMax) {
            mTestResultData.udpPingMax = lastRtt
        }

        if (lastRtt < mTestResultData.udpPingMin && lastRtt > 0f) {
            mTestResultData.udpPingMin = lastRtt
        }

        // The latency label shows the running average reported by the client, not the last RTT.
        viewModel.updatelatency(averageRtt)
        // ===== Jitter 누적 평균 =====
        if (lastRtt > 0f) {
            // Jitter is the mean absolute difference between consecutive positive RTTs. Lost
            // replies are skipped and do not reset prevRtt. Example: 10, 14, 11 gives (4 + 3) / 2
            // = 3.5.
            if (prevRtt > 0f) {
                jitterSum += Math.abs(lastRtt - prevRtt)
                jitterCount++
                val jitterAvg = jitterSum / jitterCount
                mTestResultData.udpPingJitter = jitterAvg
                viewModel.updatejitter(jitterAvg)
            }
            prevRtt = lastRtt
        }
        // ===== LossRate 갱신 =====
        viewModel.updatelossrate(loss)


        // Index 1 or less starts a new serial string, and lost replies are written as "0.00".
        // Example: 12.5, lost, 13.1 gives "12.5,0.00,13.1".
        if (index <= 1) {
            if (lastRtt <= 0f) {
                mTestResultData.rttSerial = "0.00"
            } else {
                mTestResultData.rttSerial = lastRtt.toString()
            }
        } else {
            if (lastRtt <= 0f) {
                mTestResultData.rttSerial += ",0.00"
            } else {
                mTestResultData.rttSerial += ",$lastRtt"
            }
        }
        Log.d("QOS", "index : $index/t RTT: $lastRtt")
        Log.d("QOS", "serial :  " + mTestResultData.rttSerial)

        // persist defaults to true here, so every ping is also saved in the view model, with its
        // index as the x value.
        addData(index.toFloat(),lastRtt)





    }


    // updateProgress
    override fun onSetProgress(mode: Int, sec: Int) {
        TODO("Not yet implemented")
    }


    override fun onCircleProgressStart(max: Int) {
        TODO("Not yet implemented")
    }


    override fun onCircleProgressStop() {
        TODO("Not yet implemented")
    }



    // Jitter 계산용 필드
    private var jitterSum = 0f
    private var jitterCount = 0
    /**
     * -1 means no positive RTT has been seen yet, so the first reply sets the baseline without
     * adding to the sum.
     */
    private var prevRtt = -1f

    /**
     * Configures the speed line chart once per view. The data itself is set by
     * refreshSpeedBarChart.
     */
    private fun initSpeedBarChart() {
        val barChart = binding.speedLineChart
        
        barChart.description.isEnabled = false
        // Touch is off, so the chart cannot be panned or zoomed away from the axis range set
        // during refresh.
        barChart.setTouchEnabled(false)     
        barChart.setDrawGridBackground(false)
        barChart.setDrawBorders(false)

        val xAxis = barChart.xAxis
        // The x axis is hidden but still has a minimum of 0. The maximum is set on every refresh.
        xAxis.isEnabled = false      
        xAxis.axisMinimum = 0f

        val rightAxis = barChart.axisRight
        rightAxis.isEnabled = false  

        val leftAxis = barChart.axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = Color.GRAY
        leftAxis.textSize = 8f
        leftAxis.setDrawAxisLine(false)

        barChart.legend.isEnabled = true
        barChart.legend.textSize = 9f
        barChart.setNoDataText("")
    }

    /**
     * Rebuilds the whole chart from the view model lists on every call. It is called on the UI
     * thread from the progress callbacks, at test start and at view creation.
     */
    private fun refreshSpeedBarChart() {
        // 두 리스트 모두 비어있으면 차트 초기화
        val isEmpty = viewModel.dnBars.isEmpty() && viewModel.upBars.isEmpty()
        // An empty chart shows nothing, because the no-data text was set to an empty string.
        if (isEmpty) {
            binding.speedLineChart.clear()
            return
        }

        // The first upload sample switches the x range from a fixed download width to one based on
        // the download samples.
        val isUploadStarted = viewModel.upBars.isNotEmpty()
        
        // 다운로드 중에는 고정 범위, 업로드가 시작되면 다운로드 포인트 수 기준으로 x축 최대값 설정
        val xMax = if (isUploadStarted) {
            // Example: 20 download samples give an x maximum of 41, leaving about as many slots
            // for upload. During the download alone, a TcpTestTime of 10 gives (10 - 1) × 4 = 36.
            val dnBarsSize = viewModel.dnBars.size
            dnBarsSize * 2f + 1f
        } else {
            (SpeedParam.TcpTestTime - 1) * 4f
        }
        // The maximum is reapplied on every refresh, so it follows the growing download sample
        // count once upload has started.
        binding.speedLineChart.xAxis.axisMaximum = xMax

        val dataSets = mutableListOf<ILineDataSet>()

        if (viewModel.dnBars.isNotEmpty()) {
            // Download samples take x = 0, 1, 2, …, one unit per sample.
            val ents = viewModel.dnBars.mapIndexed { i, v -> Entry(i.toFloat(), v) }
            
            val downloadSet = LineDataSet(ents, "Download")
            downloadSet.color = Color.parseColor("#0186FA")   // Azure
            downloadSet.setDrawValues(false)
            downloadSet.setDrawCircles(false)
            downloadSet.lineWidth = 2f
            downloadSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            dataSets.add(downloadSet)
        }

        if (viewModel.upBars.isNotEmpty()) {
            // Upload samples start right after the last download x. For example, with 20 download
            // samples the first upload point sits at x = 20.
            val dnCount = (viewModel.dnBars.size)
            // ===== Upload 구간은 x축에서 다운로드 포인트 뒤에 이어서 표시 =====
            val ents = viewModel.upBars.mapIndexed { i, v -> Entry((dnCount + i).toFloat(), v) }
            val uploadSet = LineDataSet(ents, "Upload")
            uploadSet.color = Color.parseColor("#33cc33")   // Green
            uploadSet.setDrawValues(false)
            uploadSet.setDrawCircles(false)
            uploadSet.lineWidth = 2f
            uploadSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            dataSets.add(uploadSet)
        }

        val data = LineData(dataSets)
        binding.speedLineChart.data = data

        binding.speedLineChart.invalidate()
    }



    /**
     * The ISP line is shown only when the connection type is known. It is the cleaned ISP name, or
     * "-", followed by the external IP.
     */
    private fun updateConnTypeLabel() {
        binding.connectionType.text = m_strConnType
        binding.connIspInfo.text = if (m_strConnType.isNotEmpty() && m_strConnType != "-") {
            val ispText = if (m_strIsp != "-") IspUtils.cleanIspName(m_strIsp) else "-"
            "$ispText   $m_strExIp"
        } else ""
    }

    /** 게이지 하단 정보: 속도(Mbps)와 처음 6개를 제외한 구간의 max / min */
    private fun updateGaugeText(mbps: Double, bars: List<Float>) {
        // Speed text uses one truncated decimal, and max/min use two.
        val df2 = DecimalFormat("#0.0").apply { roundingMode = RoundingMode.DOWN }
        binding.gaugeSpeedText.text = "${df2.format(mbps)} Mbps"

        val df3 = DecimalFormat("#0.00").apply { roundingMode = RoundingMode.DOWN}
        // The first six samples are left out of max/min. With 8 samples only the last 2 count, and
        // with 6 or fewer the text shows zeros.
        val stable = bars.drop(6)
        if (stable.isNotEmpty()) {
            val max = df3.format(stable.max())
            val min = df3.format(stable.min())
            binding.gaugeMinMaxText.text = "max $max / min $min"
        } else {
            binding.gaugeMinMaxText.text = "max 0.00 / min 0.00"
        }
    }





    /** 측정 결과 속도와 단계 이름을 게이지에 표시 */
    private fun showResultOnGauge(mbps: Float, bars: List<Float>, label: String) {
        // The gauge gets the truncated one-decimal value, the same way the live observers set it.
        val df = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.ROOT)).apply { roundingMode = RoundingMode.DOWN }
        binding.arcGauge.value = df.format(mbps.toDouble()).toDouble()
        updateGaugeText(mbps.toDouble(), bars)
        binding.gaugePhaseText.text = label
    }

    /**
     * 게이지에 속도만 표시
     */
    fun speedView(speed: Float) {
        // Posted to the UI thread because onEndTcpTest and startUploadTest call it from test
        // threads.
        requireActivity().runOnUiThread {
            val df = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.ROOT)).apply { roundingMode = RoundingMode.DOWN }
            val formattedSpeed = df.format(speed)
            
            binding.arcGauge.value = formattedSpeed.toDouble()
            binding.gaugeSpeedText.text = "$formattedSpeed Mbps"
        }
    }


    /**
     * Replaces the dashboard container with a new instance of this fragment and puts the
     * transaction on the back stack.
     */
    override fun onItemClicked() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_dashboard, DashboardFragment())
            .addToBackStack(null) // 백 스택
            .commit()
    }


    /**
     * Serves as both start and stop. Data and display are always reset first, so pressing STOP
     * also clears the shown results.
     */
    fun onStartButtonClicked() {
        binding.arcGauge.value = 0.0
        

        //region 변수 초기화
        mTestResultData.initData()
        // The view model's stored test data is cleared before the chart refresh below, so the
        // chart is emptied.
        viewModel.resetTestData()
        prevRtt = -1f
        jitterSum = 0f
        jitterCount = 0
        dnTickCounter = 0
        upTickCounter = 0
        // 차트 초기화
        refreshSpeedBarChart()
        updateGaugeText(0.0, emptyList())
        binding.gaugePhaseText.text = ""
        binding.latencyResultText.text = "0.0"
        binding.uploadResultText.text = "0.0"
        binding.dnloadResultText.text = "0.0"
        //endregion

        Log.d(TAG, "StartButton Clicked")


        //region 종료 시도
        if (SettingData.m_currState != SettingData.TESTREADY) {
            // Any state other than 19 counts as a running test. Going back to 19 sets
            // m_bInterrupted, which the running steps check before going on.
            buttonState(SettingData.TESTREADY)
            return
        }
        //endregion

        // 모바일데이터 보호: WiFi가 아니고 허용 안했으면 차단만
        m_strNetType = MobileUtils.getNetworkTypeToString(getContext())
        if (MobileUtils.getNetworkTypeToInt(getContext()) != SettingData.NetWIFI && !SettingData.bAllowDataNetwork) {
            // A network type other than 2 with the data switch off ends here, before any state
            // change or server contact.
            AlertDialog.Builder(context)
                .setMessage(R.string.datanetwork_not_allowed)
                .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
                .show()
            return
        }

        // ===== 시작 (startNetworkGuard()가 테스트 도중 WiFi->LTE 전환을 감지해 즉시 중단) =====
        buttonState(SettingData.TESTING)
        // buttonState runs its posted block at once when called on the UI thread, as it is from
        // this click handler. m_currState is therefore already 20 when the guard starts, which
        // abortTestOnMobileData requires.
        startNetworkGuard()

        // The RTT chart starts empty for the new run. The stored RTT entries were already cleared
        // by resetTestData.
        linevalues.clear()
        linedataset?.clear()

        // The location is read at test start, so the saved record uses this fix.
        startLocationProcess()
        println("coordinates : $mlat and $mlng")

        // The table view with the RTT chart is shown for the ping phase. changeView(2) switches to
        // the gauge when the download begins.
        changeView(1)

        // =========================================================================
        // [STEP 1] 1차 서버 접속 시도
        // =========================================================================
        SpeedParam.TargetServerIp = SpeedParam.FirstTargetServerIp
        // Each run starts again from the first server pair. A fallback chosen in an earlier run
        // does not carry over.
        SpeedParam.TargetWifiServerIp = SpeedParam.FirstTargetWifiServerIp

        // 접속 확인은 백그라운드 스레드에서 수행 (네트워크 딜레이 대기 필요)
        var connector = SpeedTestClient(this, SettingData.TestConnect, 0)
        // A new connector is used only for the server check, which sets
        // SettingData.m_bServerIsReady.
        val connCheckThread = Thread { connector.runServerCheck(SpeedParam.TargetWifiServerIp) }
        connCheckThread.start()
        try {
            // join makes the click handler wait until the server check finishes, so the flag below
            // is final when it is read.
            connCheckThread.join() // 접속 확인이 끝날 때까지 대기
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // =========================================================================
        // [STEP 2] 1차 접속 실패 시 2차 서버 IP로 스위칭
        // SettingData.m_bServerIsReady 플래그가 false일 경우 실행
        // =========================================================================
        if (!SettingData.m_bServerIsReady) {
            // Both targets are switched to the second WiFi server address for the rest of this
            // run.
            SpeedParam.TargetServerIp = SpeedParam.SecondTargetWifiServerIp
            SpeedParam.TargetWifiServerIp = SpeedParam.SecondTargetWifiServerIp

            Log.d("QOS", "\n++++++++++++++++++++++++++++++++++++++++++\n")
            Log.d("QOS", "Server not responsed. Change IP Address to :\t${SpeedParam.TargetWifiServerIp}")
            Log.d("QOS", "\n++++++++++++++++++++++++++++++++++++++++++\n")
        }

        // =========================================================================
        // [STEP 3] 테스트 시작 (Latency Test)
        // =========================================================================

        startPingTest()


    }


    /**
     * Returns as soon as the UDP thread has started. The test continues in onUdpResult and
     * onEndUdpTest.
     */
    fun startPingTest() {
        Log.d(TAG, "PingTest Started~~~!!!!!!")
        // 1. UDP 핑 테스트

        // MARK: 여기서 돌아가는게 UDPPING
        mUdpPing = SpeedTestClient(this@DashboardFragment, SettingData.TestPing, 0)
        // The UDP client calls back into this fragment from its thread.
        val udpThread = Thread { mUdpPing!!.runUDP(2) }
        udpThread.start()




        // Marks that a test is underway. onEndTcpTest and abortTestOnMobileData set it back to
        // false.
        SettingData.IsTested = true
        Log.d("QOS", "btn_=2,TestPing")
    }


    /**
     * Runs on the thread that called onEndUdpTest. It blocks there during the token request and
     * again until the download report thread ends.
     */
    fun startDownloadTest(){
        // Start Check Connection
        changeView(2)
        activity?.runOnUiThread {
            _binding?.gaugePhaseText?.text = "DNLOAD"
        }

        // get token for downloading
        m_strToken = ""
        // The token is cleared and the method waits half a second before asking the connector for
        // a new one.
        SystemClock.sleep(500)


        // The token request runs on its own thread but is joined at once, so the check below sees
        // its result.
        val thread = Thread { m_spcConnector.conTCP(SettingData.TestConnect, 2) }
        thread.start()
        thread.join()

        // A missing token ends the test here with a message. The state is left as it is.
        if (m_spcConnector.token == null) {
            SettingData.showMessage("can't connect to server. please retry")
            return
        }

        // Only whether a token arrived is logged, never the token itself.
        m_strToken = m_spcConnector.token
        println("Token : ${if (m_strToken.isNotEmpty()) "received" else "empty"}")

        // Now Downloading
        if (SettingData.m_bInterrupted) return

        // The multi-session switch picks 1 or 4 parallel sessions. startUploadTest reuses the same
        // count.
        if (!SettingData.bAllowMultiSession) {
            SettingData.SessionCount = 1
        }else {
            SettingData.SessionCount = 4
        }

        val downThreadArray = arrayOfNulls<Thread>(SettingData.SessionCount)

        // Each client is initialised before its thread starts, so a client reused from an earlier
        // run begins from a fresh state.
        for (i in 0 until SettingData.SessionCount) {
            println("Before Session Thread >> $i")
            m_spcdownload[i].init()


            val downloadThread = Thread {
                println("After Session Thread $i")
                m_spcdownload[i].runTCP_Download(SettingData.TestDownload, 2, m_strToken)
            }

            downThreadArray[i] = downloadThread
            downloadThread.start()
        }

        // Send Result Report
        mDownTcpReport = SendTcpReport(SettingData.TestDownload)
        // The report thread reports back to this fragment. join keeps this method open until the
        // thread ends, which happens after onEndTcpTest mode 2 interrupts it.
        mDownTcpReport.SetFragment(this)
        mDownTcpReport.start()
        mDownTcpReport.join()

        SettingData.IsTested = true
        Log.d("QOS", "btn_=2,TestConnect")
    }
    fun startUploadTest() {

        activity?.runOnUiThread {
            _binding?.gaugePhaseText?.text = "UPLOAD"
        }

        //region  Now Uploading

        // The download report left m_bStopTest set; clear it before the sessions start, not later
        // in the upload report thread, or a session writes one block and quits.
        SettingData.m_bStopTest = SettingData.m_bInterrupted
        val upThreadArray = arrayOfNulls<Thread>(SettingData.SessionCount)
        // Uses the session count and token from the download phase, so the upload phase always
        // follows a download phase.
        for (i in 0 until SettingData.SessionCount) {
            println("Session Thread $i")
            m_spcupload[i].init()

            val uploadThread = Thread {
                m_spcupload[i].runTCP_Upload(SettingData.TestUpload, 2, m_strToken)
            }

            upThreadArray[i] = uploadThread
            uploadThread.start()
        }

        // Send Result Report
        mUpTcpReport = SendTcpReport(SettingData.TestUpload)
        mUpTcpReport.SetFragment(this)
        // Unlike the download, the upload report thread is not joined, so this method returns
        // right after starting it.
        mUpTcpReport.start()

        SettingData.IsTested = true
        Log.d("QOS", "btn_=2,TestUpload")

        speedView(0.0f)
        //endregion
    }

    /**
     * Both fields are set only by startTest. OrderQueue must have been set by a call with a
     * non-empty sequence before any call passes null.
     */
    private lateinit var OrderQueue: ArrayList<Int>
    private var OrderIndex = 0

    fun startTest(msg: String?, ordersequence: ArrayList<Int>?) {
        // A non-empty sequence restarts the queue at index 0. A null or empty one continues the
        // existing queue.
        if (ordersequence != null && ordersequence.size > 0) {
            OrderIndex = 0
            OrderQueue = ordersequence
        }
        // At most four entries are ever processed, whatever the queue length.
        if (OrderIndex >= 4) return

        Log.d(TAG, "QueueSize  : " + OrderQueue.size)
        Log.d(TAG, "OrderIndex : " + OrderIndex)
        Log.d(TAG, "order : " + OrderQueue[OrderIndex])
        Log.d(TAG, "Message : $msg")

        // The index moves forward on every call. An entry of 1 adds a one-second wait.
        if (OrderQueue[OrderIndex++] == 1) {
            SystemClock.sleep(1000)
            println("Token : ${if (m_strToken.isNotEmpty()) "received" else "empty"}")
        }
    }


    /**
     * 모바일데이터 보호
     * 테스트 중 상태로 들어섰는데 기본 네트워크가 셀룰러이거나 확인할 수 없으면 즉시 중단,
     * 아니면 이후 데이터망 전환만 감지한다. 허용 스위치를 켜면 보호를 해제한다.
     */
    private fun startNetworkGuard() {
        // Any earlier guard is removed first, so two guard callbacks are never registered at once.
        stopNetworkGuard()
        // With mobile data allowed, no guard is installed and any earlier process binding has
        // already been removed.
        if (SettingData.bAllowDataNetwork) return

        val ctx = context?.applicationContext ?: return
        val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return
        netGuardCm = cm
        // The active network is checked once up front, so a test that starts on cellular or with
        // no network is stopped before any traffic.
        val active = cm.activeNetwork
        val caps = active?.let { cm.getNetworkCapabilities(it) }
        // A missing capability set counts the same as cellular. Both abort at once.
        if (caps == null || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            abortTestOnMobileData()
            return
        }

        // WiFi 망에 프로세스 바인딩
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // Binding the process to the current WiFi network keeps the test's sockets on WiFi
            // even if the system default network changes.
            cm.bindProcessToNetwork(active)
        }

        // Any later default-network change that includes cellular, or the loss of the network,
        // aborts the test.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, nc: NetworkCapabilities) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) abortTestOnMobileData()
            }
            override fun onLost(network: Network) {
                abortTestOnMobileData()
            }
        }
        // The callback is stored before registering and cleared if registration throws, so
        // stopNetworkGuard only unregisters a callback that was registered.
        netGuardCallback = callback
        try {
            cm.registerDefaultNetworkCallback(callback)
        } catch (e: Exception) {
            netGuardCallback = null
            e.printStackTrace()
        }
    }

    /**
     * Returns early when no guard is set, so repeated calls do nothing.
     */
    private fun stopNetworkGuard() {
        val cm = netGuardCm ?: return
        netGuardCallback?.let { runCatching { cm.unregisterNetworkCallback(it) } }
        netGuardCallback = null
        // Passing null removes the WiFi binding, so traffic follows the system default network
        // again.
        cm.bindProcessToNetwork(null)
        netGuardCm = null
    }

    /**
     * May be called from the network callback thread as well as from startNetworkGuard.
     */
    private fun abortTestOnMobileData() {
        // Acts only while testing with mobile data disallowed. Setting the state to 19 below makes
        // later callbacks return here.
        if (SettingData.m_currState != SettingData.TESTING || SettingData.bAllowDataNetwork) return
        Log.w("QOS", "Network switched to mobile data during test -> stop")
        // The flags are set directly instead of through buttonState, so test threads see the stop
        // at once rather than after a posted UI task.
        SettingData.m_bStopTest = true
        SettingData.m_bInterrupted = true
        SettingData.m_currState = SettingData.TESTREADY
        SettingData.IsTested = false
        stopNetworkGuard()

        // When the fragment is detached, the flags are still set but no message is shown.
        val act = activity ?: return
        act.runOnUiThread {
            buttonState(SettingData.TESTREADY)
            // A dialog needs a live view and an attached fragment. Otherwise a toast on the
            // application context carries the message.
            if (_binding != null && isAdded) {
                AlertDialog.Builder(act)
                    .setMessage(R.string.datanetwork_switched_stop)
                    .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
                    .show()
            } else {
                Toast.makeText(act.applicationContext, R.string.datanetwork_switched_stop, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** 버튼 상태 변경. */
    fun buttonState(mode: Int){
        // The guard is removed right away for state 19. The flag changes below happen inside the
        // posted block.
        if (mode == SettingData.TESTREADY) {
            stopNetworkGuard()
        }
        // UI 갱신 블록: 뷰가 null일 수 있으므로 Safe-Call 사용
        requireActivity().runOnUiThread {
            // The posted block runs at once on the UI thread and later when called from a test
            // thread. Until it runs, m_currState keeps its old value.
            val btn = _binding?.btnStart

            when (mode) {
                // 20 = testing
                SettingData.TESTING -> {
                    Log.d(TAG, "state=testing")
                    btn?.text = "STOP" // 실행중일 때 STOP
                    // 테스트 중에는 글자를 흰색으로 설정 (가독성 확보)
                    btn?.setTextColor(Color.WHITE)
                    // Entering the testing state clears both stop flags, so a new run is not cut
                    // short by the previous stop.
                    SettingData.m_bStopTest = false
                    SettingData.m_bInterrupted = false
                    SettingData.m_currState = SettingData.TESTING
                }

                // 19 = setReady
                SettingData.TESTREADY -> {
                    Log.d(TAG, "state=ready")
                    btn?.text = "START" // default
                    // 대기 중에도 글자를 흰색으로 설정 (가독성 확보)
                    btn?.setTextColor(Color.WHITE)

                    _binding?.gaugePhaseText?.text = ""
                    // Both stop flags are set, which the test steps read to end early.
                    SettingData.m_bStopTest = true
                    SettingData.m_bInterrupted = true
                    SettingData.m_currState = SettingData.TESTREADY
                }
            }
        }
    }


    /**
     * Copies a fix into the coordinate fields that the saved record uses.
     */
    private fun setLastLocation(location: Location) {
        mlat = location.getLatitude()
        mlng = location.getLongitude()
    }


    /**
     * Location permission is assumed here and not checked.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationProcess(){

        // Takes a single location from MobileUtils when the test starts. No updates follow during
        // the test.
        mobileUtils?.startGpsInfo(requireContext())
        val location = mobileUtils?.getLocation()
        // Without a fix the previous coordinates are kept, which are 0.0 on the first run.
        if (location != null) {
            mlat = location.latitude
            mlng = location.longitude
            getAddressName(mlat, mlng)
            mcityName.replace("null", "")
            println("Latitude : $mlat and longitude : $mlng, cityName : $mcityName")
        }
        println(">>>>>>>>>>>>>>>>>>>>>>>> Latitude : $mlat and longitude : $mlng")
    }


    /**
     * Acts only when a callback has been stored, and it needs fusedLocationProviderClient to be
     * initialised by then.
     */
    private fun stopLocationService() {
        // 특정 콜백만 해제
        if (locationCallback != null) {
            // Only this callback's updates are removed. Other location requests are left alone.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback!!)
            println("Location service stopped")
        }
    }


    /**
     * 2 is the running view with the gauge and speed chart. Every other id shows the table view
     * with the RTT chart and statistics.
     */
    fun changeView(viewId: Int) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)

        // Repeating the current view is ignored, which prevents the same fade from restarting.
        if (viewId == m_currentID) {
            println("index : $viewId  and currentID : $m_currentID")
            return
        }


        // The id is recorded before the UI work is posted, so a second call made before that work
        // runs still returns early.
        m_currentID = viewId

        // Posted because the download step calls this from a test thread.
        activity?.runOnUiThread {
            // 뷰가 이미 해제되었으면 무시
            if (_binding == null) return@runOnUiThread

            // The stats and speed chart switch instantly, while the RTT graph and gauge cross-fade
            // over the system's short animation time.
            if (viewId == 2) {
                //running mode
                binding.rttStatsLayout.visibility = View.GONE
                binding.speedLineChart.visibility = View.VISIBLE

                // RTT 그래프 페이드 아웃
                binding.lineGraph
                    .animate()
                    .alpha(0f)
                    .setDuration(shortAnimTime.toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        // The RTT graph becomes INVISIBLE only after the fade ends, and _binding
                        // is checked because the view may be gone by then.
                        override fun onAnimationEnd(animation: Animator) {
                            _binding?.lineGraph?.visibility = View.INVISIBLE
                        }
                    })

                // 속도 게이지 페이드 인
                binding.arcGauge
                    .animate()
                    .alpha(1f)
                    .setDuration(shortAnimTime.toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            _binding?.arcGauge?.visibility = View.VISIBLE
                        }
                    })

            } else {
                // tableMode
                binding.speedLineChart.visibility = View.GONE
                // In table mode the gauge fades out and becomes INVISIBLE at the end, while the
                // RTT graph is made VISIBLE as its fade-in starts.
                binding.rttStatsLayout.visibility = View.VISIBLE
                
                binding.arcGauge
                    .animate()
                    .alpha(0f)
                    .setDuration(shortAnimTime.toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            _binding?.arcGauge?.visibility = View.INVISIBLE
                        }
                    })

                binding.lineGraph
                    .animate()
                    .alpha(1f)
                    .setDuration(shortAnimTime.toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            _binding?.lineGraph?.visibility = View.VISIBLE
                        }
                    })
            }

        }
    }

    /**
     * Applies a fixed style to any BarChart passed in: no grid, shadow, border or description,
     * black axis and legend text, and a horizontal legend centred below the chart.
     */
    fun initBarChart(barChart: BarChart){

        //background grid off
        barChart.setDrawGridBackground(false)

        //disable bar shadow
        barChart.setDrawBarShadow(false)

        //disable border
        barChart.setDrawBorders(false)

        //no description text
        val des = Description()
        // A disabled Description object removes the chart's default description text.
        des.isEnabled = false
        barChart.setDescription(des)

        //animation
        barChart.animateY(1000)
        barChart.animateX(1000)

        var xAxis: XAxis = barChart.xAxis
        // x labels sit below the chart, one step per whole x value, with no axis line or grid
        // lines.
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f  // x축 간격 1
        xAxis.textColor = Color.BLACK
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)

        var yAxisLeft: YAxis = barChart.axisLeft
        yAxisLeft.setDrawAxisLine(false)
        yAxisLeft.textColor = Color.BLACK
        var yAxisRight: YAxis = barChart.axisRight
        yAxisRight.setDrawAxisLine(true)
        yAxisRight.textColor = Color.BLACK

        val legend:Legend = barChart.legend
        legend.form = Legend.LegendForm.LINE
        legend.textSize = 10f
        legend.textColor = Color.BLACK

        // position of Legend data (left, center, right)
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }
}
