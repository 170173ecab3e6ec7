/*
 * Shows the details of one scanned Wi-Fi access point, fills in a saved name and password keyed by
 * its BSSID, and offers save, connect and QR-scan actions. A connect request runs through
 * onConnectClicked, which uses inferWifiSec and the current connection to pick a path. It either
 * hands off to the parent's Wi-Fi panel, tries a saved profile, or calls connectWithPassword,
 * which branches by API level: an add-networks intent on 30+, a suggestion on 29, and
 * WifiConfiguration below that. The dialog reaches its parent only through the fragment results
 * "request_wifi_panel", "request_wifi_rescan" and "saved_wifi_changed". setItem must run before
 * the view is created, because onCreateView reads selectedItem once; the item and a pending SSID
 * are kept in the saved state for a recreated dialog.
 */
package com.dravizo.ui.home

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.net.wifi.ScanResult
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.dravizo.R
import com.dravizo.databinding.ApDetailViewBinding
import com.dravizo.utils.IspUtils
import com.dravizo.utils.WifiQrParser
import com.dravizo.utils.WifiSsidUtils
import com.dalvetix.SettingData

import java.util.Locale

/**
 * The view binding lives from onCreateView until onDestroy. Every handler that dismisses also
 * triggers a parent fragment result first, so the parent learns what to do next.
 */
class DetailApActivity : DialogFragment() {

    private var _binding: ApDetailViewBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy. Code that can run late, such as the
     * ISP thread or the QR callbacks, reads _binding with ?. instead.
     */
    private val binding get() = _binding!!

    /**
     * When this is null, the text fields in onCreateView show the literal "null", because toString
     * runs on a null receiver.
     */
    private var selectedItem: ScanResult? = null
    /**
     * Uses the same substring test (WPA, WEP or WPS) as the icon choice in onCreateView and maps
     * it to 70 or 80.
     */
    private fun get_security_type(capablities: String) : Int{
        return if (capablities.contains("WPA") || capablities.contains("WEP") || capablities.contains("WPS")) {
            70
        } else{
            80
        }
    }
    /**
     * Assigned in onCreateView from the fragment's context.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallBack: ConnectivityManager.NetworkCallback? = null
    /**
     * Returns null before onCreateView and after onDestroy, unlike the throwing binding getter.
     */
    fun getBindingOrNull(): ApDetailViewBinding? {
        return _binding
    }

    fun setItem(item: ScanResult) {
        selectedItem = item
    }

    private var wifiManager: WifiManager? = null

    /**
     * Written just before addNetworkLauncher.launch in connectWithPassword and read back in the
     * result callback. It stays empty until the first launch.
     */
    private var pendingSsid: String = ""

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts,
     * which the Activity Result API requires. The callback sorts the outcome into three cases:
     * send the user to the panel, done, or cancelled.
     */
    private val addNetworkLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val ctx = context ?: return@registerForActivityResult

        // On API 30+ the settings screen returns one code per submitted network. Only one
        // suggestion is ever sent, so only the first code is read. Below 30 there is no code, so
        // only the activity result counts.
        val resultCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            result.data?.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)?.firstOrNull()
        } else {
            null
        }

        // The request counts as approved when the result is RESULT_OK and the code is absent or 0.
        // For example, RESULT_OK with list [2] gives looksApproved false and looksNotAllowed true,
        // which leads to the panel branch.
        val looksApproved = (result.resultCode == Activity.RESULT_OK) && (resultCode == null || resultCode == 0)
        val looksNotAllowed = resultCode == 2

        // 1) 결과 코드 2 이거나, 승인됐지만 타겟이 아닌 다른 Wi-Fi 에 붙어 있으면 → 패널 유도
        if (looksNotAllowed || (looksApproved && isConnectedToOtherWifi(ctx, pendingSsid))) {
            // openSystemWifiPanel already dismisses the dialog, so the callback returns right
            // after it.
            Toast.makeText(ctx, getString(R.string.wifi_select_in_panel, pendingSsid), Toast.LENGTH_LONG).show()
            openSystemWifiPanel()
            return@registerForActivityResult
        }

        // 2) 승인됨 → 완료
        if (looksApproved) {
            // On success the dialog asks the parent for a rescan before closing, so the list
            // reflects the new connection.
            Toast.makeText(ctx, R.string.wifi_connect_requested, Toast.LENGTH_SHORT).show()
            // 성공 경로도 스캔 리프레시 1회
            requestRescanSoon()
            dismiss()
            return@registerForActivityResult
        }

        // 3) 사용자 취소 등
        Toast.makeText(ctx, R.string.wifi_connect_cancelled, Toast.LENGTH_SHORT).show()
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("item", selectedItem)
        outState.putString("pendingSsid", pendingSsid)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflated without a parent. The DialogFragment puts the returned root into its own
        // window.
        _binding = ApDetailViewBinding.inflate(layoutInflater)
        val view = binding.root
        // A dialog the system recreates, for example on rotation, gets back what onSaveInstanceState
        // kept.
        savedInstanceState?.let {
            selectedItem = BundleCompat.getParcelable(it, "item", ScanResult::class.java)
            pendingSsid = it.getString("pendingSsid").orEmpty()
        }

        // With no item this string is "null", which matches none of the markers, so the
        // free-network icon is shown.
        val capabilities = selectedItem?.capabilities.toString()
        if (capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("WPS")) {
            binding.iconDetailSecutype.setImageResource(R.drawable.icons8securitywifi100)
            binding.iconDetailSecutype.contentDescription = "Secure WiFi"
        } else {
            binding.iconDetailSecutype.setImageResource(R.drawable.icons8wificonnected100)
            binding.iconDetailSecutype.contentDescription = "Free WiFi"
        }

        // Hard cast: this throws if the fragment has no context, so it relies on onCreateView
        // running while attached.
        connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val ssid = selectedItem?.SSID
        // Every double quote is removed, so "\"Home\"" displays as Home.
        binding.valueDetailSsid.text = ssid.toString()
            .replace("\"", "")
        binding.valueDetailBssid.text = selectedItem?.BSSID.toString()
        binding.valueDetailSecurity.text = selectedItem?.capabilities.toString()
        binding.valueDetailRssi.text = "${selectedItem?.level} dBm"
        binding.valueDetailFreq.text = "${selectedItem?.frequency} MHz"

        // 1) SSID 추정(빠름)
        val guessed = IspUtils.guessIspFromSsid(ssid)
        // The SSID-based guess is shown with the "(추정)" suffix, or "-" when IspUtils returns
        // nothing.
        binding.valueDetailIsp.text = guessed?.let { "$it (추정)" } ?: "-"

        // 2) 현재 연결된 AP 이면 공인 IP 기반 ISP 조회를 백그라운드 스레드에서 수행
        val info = (context?.applicationContext
            ?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo
        val bssidConnected = info?.bssid
        // The BSSIDs are compared without regard to case. The public-IP lookup only makes sense
        // for the AP the device is on now, and it runs off the main thread because it is a network
        // call.
        if (bssidConnected != null && bssidConnected.equals(selectedItem?.BSSID, ignoreCase = true)) {
            Thread {
                val ispReal = IspUtils.fetchIspFromPublicIp()
                if (ispReal != null) {
                    // By the time the lookup ends, the dialog may be destroyed, so _binding?.
                    // skips the update and a null activity skips it entirely.
                    activity?.runOnUiThread { _binding?.valueDetailIsp?.text = ispReal }
                }
            }.start()
        }

        binding.btnCloseX.setOnClickListener { dismiss() }

        // --- 저장된 항목 프리필 ---
        val bssidForKey = selectedItem?.BSSID ?: ""
        // A missing item gives an empty key. onSaveClicked refuses to save under that empty key.
        val saved = context?.let { SavedWifiStore.get(it, bssidForKey) }
        if (saved != null) {
            binding.editSavedName.setText(saved.name)
            binding.editSavedPassword.setText(saved.password)
        }
        val scannedSsid = selectedItem?.let { WifiSsidUtils.scanSsid(it) }.orEmpty()
        // Title priority: a non-empty saved name, then the scan SSID, then the hidden-network
        // label.
        binding.titleSecurityType.text = saved?.name?.takeIf { it.isNotEmpty() }
            ?: scannedSsid.ifEmpty { getString(R.string.wifi_hidden_network) }

        binding.btnTogglePassword.setOnClickListener {
            // 비밀번호 보이기/숨기기
            val current = binding.editSavedPassword.transformationMethod
            // A PasswordTransformationMethod means the text is masked now. Setting null shows it
            // as plain text.
            val nowHidden = current is PasswordTransformationMethod
            binding.editSavedPassword.transformationMethod =
                if (nowHidden) null else PasswordTransformationMethod.getInstance()

            // 커서 유지
            binding.editSavedPassword.setSelection(binding.editSavedPassword.text.length)

        // ⬇ 아이콘 효과: 보임=불투명, 숨김=반투명
        binding.btnTogglePassword.alpha = if (nowHidden) 1f else 0.6f
        }
        // The icon starts at the masked-state alpha of 0.6. The click handler switches it to 1
        // when the text is shown.
        binding.btnTogglePassword.alpha = 0.6f

        binding.btnSave.setOnClickListener {
            // Passes the raw scan SSID and the BSSID captured at view creation. onSaveClicked
            // strips the quotes.
            onSaveClicked(bssidForKey, ssid)
        }

        binding.btnConnect.setOnClickListener {
            onConnectClicked()
        }

        binding.btnQr.setOnClickListener {
            onQrClicked()
        }

        return view
    }

    /**
     * QR 스캔 — Google Code Scanner. 스캔에 실패하면 토스트를 띄운다.
     */
    private fun onQrClicked() {
        // The code scanner client needs an Activity and is limited to QR codes, so other barcodes
        // are never returned.
        val act = activity ?: return
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        GmsBarcodeScanning.getClient(act, options)
            .startScan()
            .addOnSuccessListener { barcode -> onQrScanned(barcode.rawValue) }
            .addOnFailureListener { e ->
                Log.w("DetailAp", "QR scan failed", e)
                context?.let {
                    Toast.makeText(it, R.string.wifi_qr_unavailable, Toast.LENGTH_LONG).show()
                }
            }
    }

    /**
     * QR 결과 처리: 같은 SSID 면 비밀번호만 채우고 기존 연결 플로우(onConnectClicked)를
     * 그대로 탄다. 다른 SSID 의 QR 은 현재 선택된 공유기와 맞지 않으므로 기기에
     * 등록하지 않고 연결만 차단한다.
     */
    private fun onQrScanned(raw: String?) {
        val ctx = context ?: return
        val b = _binding ?: return
        // Returns silently if the fragment is detached, the view is gone, or no AP was set.
        val item = selectedItem ?: return

        val qr = WifiQrParser.parse(raw)
        if (qr == null) {
            Toast.makeText(ctx, R.string.wifi_qr_not_wifi, Toast.LENGTH_SHORT).show()
            return
        }
        val scannedSsid = WifiSsidUtils.scanSsid(item)
        // A hidden AP, with an empty scan SSID, accepts any SSID from the QR code. Otherwise the
        // SSIDs must match exactly: a scan of "Cafe" and a QR of "Cafe_5G" is rejected without
        // touching the password field.
        if (scannedSsid.isNotEmpty() && qr.ssid != scannedSsid) {
            Toast.makeText(
                ctx,
                getString(R.string.wifi_qr_other_network, qr.ssid, scannedSsid),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // Enterprise QR codes are rejected before the password field changes.
        if (qr.isEnterprise) {
            Toast.makeText(ctx, R.string.wifi_qr_enterprise, Toast.LENGTH_LONG).show()
            return
        }

        // The password field is overwritten even when the QR password is empty. onConnectClicked
        // then sees an empty password and tries the saved-profile path.
        b.editSavedPassword.setText(qr.password)
        if (qr.password.isNotEmpty()) {
            Toast.makeText(ctx, R.string.wifi_qr_read, Toast.LENGTH_SHORT).show()
        }
        // 같은 네트워크이므로 추가 확인 없이 연결 플로우로 진행
        onConnectClicked()
    }

    /**
     * 현재 연결 전송망이 Wi-Fi 면 그 SSID, Wi-Fi 가 아니면 null.
     * SSID 가 <unknown ssid> 로 가려져 있으면 빈 문자열("")을 반환한다.
     */
    private fun connectedWifiSsid(ctx: Context): String? {
        // Returns null when there is no ConnectivityManager, no capabilities for the active
        // network, or the transport is not Wi-Fi.
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val nc = cm.getNetworkCapabilities(cm.activeNetwork) ?: return null
        if (!nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return null
        val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val raw = wm?.connectionInfo?.ssid ?: ""
        // A masked SSID becomes "" so callers can tell "on Wi-Fi but unknown" apart from "not on
        // Wi-Fi" (null).
        if (raw == WifiManager.UNKNOWN_SSID) return ""
        return WifiSsidUtils.clean(raw)
    }

    /** 현재 연결된 Wi-Fi 가 target 이 아닌 "다른" 네트워크인지 판정 */
    private fun isConnectedToOtherWifi(ctx: Context, targetSsid: String): Boolean {
        // Example: current "Home" and target "Cafe" gives true. An unknown current SSID also gives
        // true, so an unverifiable connection sends the user to the panel.
        val cur = connectedWifiSsid(ctx) ?: return false  // Wi-Fi 연결이 아니면 false
        if (cur.isEmpty()) return true                    // <unknown ssid> — 확인 불가 시 다른 네트워크로 간주
        return cur != targetSsid
    }

    /**
     * Produced only by inferWifiSec from the ScanResult capabilities string. It picks the connect
     * path and the passphrase type.
     */
    enum class WifiSecurity {
        OPEN,
        ENHANCED_OPEN,
        WEP,
        WPA2,
        WPA3,
        WPA2_WPA3_MIXED,
        ENTERPRISE
    }

    /**
     * The checks run in a fixed order: already connected, open, hand off to the panel, empty
     * password, PSK validation, connect. Each check assumes the earlier ones failed. Reading
     * binding here requires a live view.
     */
    private fun onConnectClicked() {
        val ctx = context ?: return
        val item = selectedItem ?: return

        val ssid = WifiSsidUtils.scanSsid(item)
        val password = binding.editSavedPassword.text.toString()
        val security = inferWifiSec(item.capabilities)

        // 이미 그 SSID로 연결되어 있다면 굳이 또 붙지 않음
        if (ssid.isNotEmpty() && connectedWifiSsid(ctx) == ssid) {
            Toast.makeText(ctx, getString(R.string.wifi_already_connected, ssid), Toast.LENGTH_SHORT).show()
            return
        }

        // 오픈망이면 패널로 안내
        if (security == WifiSecurity.OPEN || security == WifiSecurity.ENHANCED_OPEN) {
            openSystemWifiPanel()
            return
        }

        // SSID가 비었거나, 엔터프라이즈/WEP은 패널로 유도 — 비밀번호는 복사해 둔다
        if (ssid.isEmpty() || security == WifiSecurity.ENTERPRISE || security == WifiSecurity.WEP) {
            // The password is copied before openSystemWifiPanel, because that call dismisses the
            // dialog.
            if (password.isNotEmpty()) copyPasswordToClipboard(password)
            openSystemWifiPanel()
            return
        }

        // 비밀번호 없으면 → 이미 저장(프로파일)된 네트워크일 수 있으니 시스템이 시도하게 둔다
        if (password.isEmpty()) {
            connectWithSystemSaved(ctx, ssid)
            return
        }

        // 비밀번호가 8~63자 ASCII가 아니면 전송 전 차단
        if (!isValidPsk(password)) {
            Toast.makeText(ctx, R.string.wifi_connect_invalid_password, Toast.LENGTH_SHORT).show()
            return
        }

        // SSID+비밀번호가 있을 때만 연결 요청(API/버전별 헬퍼 경유)
        connectWithPassword(ctx, ssid, item.BSSID, security, password)
    }

    /**
     * SSID + 비밀번호로 연결을 시도한다.
     * 시스템 호출이 불가하거나 실패하면 비밀번호를 클립보드에 복사하고
     * 설정 패널을 열어 사용자가 직접 입력하도록 유도한다.
     */
    private fun connectWithPassword(ctx: Context, ssid: String, bssid: String?, security: WifiSecurity, pwd: String) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> { // ✅ API 30+: Wi-Fi 제안 + 시스템 UI
                val suggestion = WifiNetworkSuggestion.Builder()
                    .setSsid(ssid)
                    .apply {
                        // Only WPA3 gets a WPA3 passphrase here. WPA2 and WPA2_WPA3_MIXED both get
                        // setWpa2Passphrase, unlike suggestWifiWithSystemUI.
                        if (security == WifiSecurity.WPA3) setWpa3Passphrase(pwd)
                        else setWpa2Passphrase(pwd)
                    }
                    .build()

                val intent = Intent(Settings.ACTION_WIFI_ADD_NETWORKS)
                    .putParcelableArrayListExtra(
                        Settings.EXTRA_WIFI_NETWORK_LIST,
                        arrayListOf(suggestion)
                    )

                try {
                    // Set before launch so the result callback can compare the current connection
                    // against this SSID.
                    pendingSsid = ssid
                    addNetworkLauncher.launch(intent)
                } catch (e: Exception) {
                    Log.w(TAG, "ADD_NETWORKS not available", e)
                    // ✅ 여기서 비밀번호 복사 + 패널 유도
                    copyPasswordToClipboard(pwd)
                    openSystemWifiPanel()
                }
            }
            // On API 29 the dialog closes right after suggesting, whatever status
            // addNetworkSuggestions returned.
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> { // API 29 시스템 UI
                // suggestion → 시스템 UI
                suggestWifiWithSystemUI(ctx, ssid, bssid, security, pwd)
                requestRescanSoon()
                dismiss()
            }
            else -> { // ✅ API 29 미만: 레거시 WifiConfiguration 로 직접 연결 시도
                // connectLegacy catches its own failures and returns false. False leads to the
                // same clipboard-and-panel fallback as the API 30 exception path.
                val ok = connectLegacy(ctx, ssid, pwd)
                if (ok) {
                    Toast.makeText(ctx, R.string.wifi_connect_requested, Toast.LENGTH_SHORT).show()
                    requestRescanSoon()
                    dismiss()
                } else {
                    copyPasswordToClipboard(pwd)
                    openSystemWifiPanel()
                }
            }
        }
    }

    /** 이미 시스템이 알고 있는(저장된) 프로파일로 연결을 시도 */
    @Suppress("DEPRECATION")
    private fun connectWithSystemSaved(ctx: Context, ssid: String) {
        // API 29 미만: 설정에 저장된 네트워크를 찾아 enable + reconnect (조용한 시도)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Only below API 29 does the app look up saved profiles itself. On 29+ it always goes
            // straight to the toast and the panel.
            val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val netId = runCatching {
                // Saved configurations keep the SSID in quotes, so "Home" is matched as
                // "\"Home\"". Any exception during the lookup yields a null netId.
                wm?.configuredNetworks?.firstOrNull { it.SSID == "\"$ssid\"" }?.networkId
            }.getOrNull()
            if (wm != null && netId != null) {
                val ok = runCatching {
                    // The && stops early, so reconnect runs only if enableNetwork succeeded. An
                    // exception counts as failure.
                    wm.enableNetwork(netId, true) && wm.reconnect()
                }.getOrDefault(false)
                if (ok) {
                    Toast.makeText(ctx, R.string.wifi_connect_requested, Toast.LENGTH_SHORT).show()
                    requestRescanSoon()
                    dismiss()
                    return
                }
            }
        }
        // 저장된 프로파일을 찾지 못함 → 사용자가 직접 고르도록 패널 유도
        Toast.makeText(ctx, getString(R.string.wifi_connect_use_system_saved, ssid), Toast.LENGTH_LONG).show()
        openSystemWifiPanel()
    }

    /**
     * API 29 미만용 WPA-PSK 연결 경로.
     * 레거시 WifiConfiguration 을 추가(또는 기존 항목 재사용)한 뒤 enable + reconnect 한다.
     */
    @Suppress("DEPRECATION")
    private fun connectLegacy(ctx: Context, ssid: String, pwd: String): Boolean {
        val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return false
        return try {
            // WifiConfiguration expects the SSID and passphrase wrapped in quotes. For example,
            // ssid Home and password abcdefgh become "\"Home\"" and "\"abcdefgh\"".
            val config = WifiConfiguration().apply {
                SSID = "\"$ssid\""
                preSharedKey = "\"$pwd\""
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
            var netId = wm.addNetwork(config)
            // addNetwork returns -1 on failure, so the code falls back to an existing entry with
            // the same quoted SSID. That entry is enabled as it is stored, without the
            // preSharedKey from config.
            if (netId == -1) {
                netId = wm.configuredNetworks
                    ?.firstOrNull { it.SSID == config.SSID }?.networkId ?: -1
            }
            // All three steps must succeed. A missing entry (-1) stops the chain before
            // enableNetwork.
            netId != -1 && wm.enableNetwork(netId, true) && wm.reconnect()
        } catch (e: Throwable) {
            Log.w(TAG, "legacy connect failed", e)
            false
        }
    }

    /** 부모 화면에 Wi-Fi 패널 열기를 결과로 요청하고 다이얼로그를 닫는다 */
    private fun openSystemWifiPanel() {
        // Sends the displayed SSID, already stripped of quotes, under "ssid". This reads binding,
        // so the view must still exist. The dialog is then dismissed.
        parentFragmentManager.setFragmentResult(
            "request_wifi_panel",
            bundleOf("ssid" to binding.valueDetailSsid.text.toString())
        )
        dismiss()
    }

    private fun requestRescanSoon() {
        // The empty bundle is only a signal. The parent decides when and how to rescan.
        parentFragmentManager.setFragmentResult("request_wifi_rescan", Bundle())
    }

    /**
     * 현재 스캔/선택된 AP의 BSSID를 키로 이름+비밀번호를 저장한다.
     * 이름과 비밀번호가 모두 비어 있으면 저장을 삭제(=저장 해제)로 처리한다.
     */
    private fun onSaveClicked(bssid: String, rawSsid: String?) {
        val ctx = context ?: return
        // The BSSID is the store key, so saving needs one.
        if (bssid.isEmpty()) {
            Toast.makeText(ctx, R.string.wifi_save_need_bssid, Toast.LENGTH_SHORT).show()
            return
        }

        // The name is trimmed, but the password is only stripped of CR and LF, so "ab\r\ncd " is
        // stored as "abcd ".
        val name = binding.editSavedName.text.toString().trim()
        val password = binding.editSavedPassword.text.toString()
            .filter { it != '\r' && it != '\n' }   // 저장 단계에서도 개행 방지
        // Checked before any change, so the toast can tell an update apart from a new save.
        val existed = SavedWifiStore.isSaved(ctx, bssid)

        // 빈 값이면: 저장돼 있으면 저장 해제, 아니면 안내만
        if (name.isEmpty() && password.isEmpty()) {
            if (existed) {
                SavedWifiStore.remove(ctx, bssid)
                Toast.makeText(ctx, R.string.wifi_save_removed, Toast.LENGTH_SHORT).show()
                notifySavedChanged()
                dismiss()
            } else {
                Toast.makeText(ctx, R.string.wifi_save_empty, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // SSID 의 따옴표 제거
        val cleanSsid = (rawSsid ?: "").replace("\"", "")

        // The store receives the quote-free SSID with the name and password under the BSSID key.
        SavedWifiStore.save(ctx, bssid, cleanSsid, name, password)
        val msgRes = if (existed) R.string.wifi_save_updated else R.string.wifi_saved
        Toast.makeText(ctx, msgRes, Toast.LENGTH_SHORT).show()
        notifySavedChanged()
        dismiss()
    }

    /** 저장 목록이 바뀌었음을 결과로 알림 */
    private fun notifySavedChanged() {
        parentFragmentManager.setFragmentResult("saved_wifi_changed", Bundle())
    }

    /** 시스템 UI가 열리지 않는 환경에서 비밀번호를 클립보드로 넘겨주기 위한 보조 수단 */
    private fun copyPasswordToClipboard(pwd: String) {
        val ctx = context ?: return
        // Returns silently when detached or when no clipboard service is available.
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return

        val clipData = ClipData.newPlainText("Wi-Fi password", pwd)

        // 민감 정보로 표시
        clipData.description.extras = PersistableBundle().apply {
            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
        }

        cm.setPrimaryClip(clipData)
        Toast.makeText(ctx, R.string.wifi_password_copied, Toast.LENGTH_LONG).show()
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout's own background and shape show around
        // the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The API 29 path. It registers a single network suggestion, reports its status in a toast,
     * then opens the connectivity panel so the user can finish connecting.
     */
    private fun suggestWifiWithSystemUI(
        ctx: Context,
        ssid: String,
        bssid: String?,
        security: WifiSecurity,
        passphrase: String?
    ) {
        val wm = ctx.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
        val list = ArrayList<android.net.wifi.WifiNetworkSuggestion>()

        val builder = android.net.wifi.WifiNetworkSuggestion.Builder()
            .setSsid(ssid)
            // 앱과 상호작용해 시스템 UI를 통해 연결 유도
            .setIsAppInteractionRequired(true)

        // 선택: 특정 AP를 강제 지정
        if (!bssid.isNullOrEmpty()) {
            // A malformed BSSID throws inside runCatching, and the suggestion goes ahead without
            // pinning the AP.
            runCatching { builder.setBssid(android.net.MacAddress.fromString(bssid)) }
        }

        // 보안별 분기 (EAP / WEP 은 별도 설정 없이 진행)
        when (security) {
            WifiSecurity.OPEN -> {
                // nothing
            }
            WifiSecurity.ENHANCED_OPEN -> {
                // 지원 안 되면 그냥 무시 — 리플렉션으로 호출
                runCatching {
                    // Called through reflection so a missing method only throws inside
                    // runCatching. The suggestion then stays open with no passphrase.
                    builder.javaClass.getMethod("setIsEnhancedOpen", Boolean::class.javaPrimitiveType)
                        .invoke(builder, true)
                }
            }
            WifiSecurity.WEP -> {
                // nothing
            }
            WifiSecurity.WPA2 -> {
                // requireNotNull throws IllegalArgumentException with this message when the
                // passphrase is null. connectWithPassword always passes a non-null one.
                requireNotNull(passphrase) { "WPA2 비밀번호 필요" }
                builder.setWpa2Passphrase(passphrase)
            }
            // Here both WPA3 and the mixed mode use the WPA3 passphrase.
            WifiSecurity.WPA3, WifiSecurity.WPA2_WPA3_MIXED -> {
                requireNotNull(passphrase) { "WPA3 비밀번호 필요" }
                builder.setWpa3Passphrase(passphrase)
            }
            WifiSecurity.ENTERPRISE -> {
                // nothing
            }
        }

        val suggestion = builder.build()
        list.add(suggestion)
        // A duplicate suggestion gets its own gentler message. Any other non-success status is
        // logged with its number.
        val status = wm.addNetworkSuggestions(list)

        when (status) {
            android.net.wifi.WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS -> {
                Toast.makeText(ctx, "Wi-Fi 네트워크 제안 완료.\n시스템 UI에서 연결을 선택하세요.", Toast.LENGTH_LONG).show()
                Log.i(TAG, "Suggestion added: $ssid")
            }
            android.net.wifi.WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE -> {
                Toast.makeText(ctx, "이미 제안된 Wi-Fi 입니다.", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(ctx, "Wi-Fi 제안 추가 실패(status=$status)", Toast.LENGTH_SHORT).show()
                Log.w(TAG, "Suggestion failed: status=$status")
            }
        }

        // 패널 열기 — 실패하면 Wi-Fi 설정 화면으로 대체
        try {
            // The panel opens whatever the suggestion status was. If the panel intent is not
            // handled, the code tries plain Wi-Fi settings, and if both fail it only logs.
            startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
        } catch (e: Exception) {
            try {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            } catch (e2: Exception) {
                Log.e(TAG, "Cannot open Wi-Fi settings", e2)
            }
        }
    }
    /**
     * Requests a Wi-Fi network locked to one SSID and BSSID and binds the whole process to it once
     * available. The returned callback is what cancelWifiRequest needs to unregister the request
     * and unbind.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestWifiByBssid(
        context: Context,
        ssid: String,
        bssid: String,
        security: WifiSecurity,
        passphrase: String? = null,
        onConnected: Unit,
        onFailed: Unit
    ): ConnectivityManager.NetworkCallback {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // SSID 기본 + BSSID 고정
        val builder = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)

        // On S+ a pattern with an all-ones mask means every bit of the BSSID must match, which is
        // the same as setBssid on older levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setBssidPattern(
                android.net.MacAddress.fromString(bssid),
                android.net.MacAddress.fromString("ff:ff:ff:ff:ff:ff")
            )
        } else {
            @Suppress("DEPRECATION")
            builder.setBssid(android.net.MacAddress.fromString(bssid))
        }
        

        // 보안별 분기
        when (security) {
            WifiSecurity.OPEN -> {
                // 암호 없음
            }
            WifiSecurity.ENHANCED_OPEN -> {
                // 지원 안 되면 그냥 무시
                runCatching {
                    builder.javaClass.getMethod("setIsEnhancedOpen", Boolean::class.javaPrimitiveType)
                        .invoke(builder, true)
                }
            }
            WifiSecurity.WEP -> {
                // WEP and enterprise throw before any request is registered, so no callback is
                // left behind.
                throw UnsupportedOperationException("WEP 미지원")
            }
            WifiSecurity.WPA2 -> {
                requireNotNull(passphrase) { "WPA2 비밀번호 필요" }
                builder.setWpa2Passphrase(passphrase)
            }
            WifiSecurity.WPA3 -> {
                requireNotNull(passphrase) { "WPA3 비밀번호 필요" }
                builder.setWpa3Passphrase(passphrase)
            }
            WifiSecurity.WPA2_WPA3_MIXED -> {
                requireNotNull(passphrase) { "WPA3 비밀번호 필요" }
                builder.setWpa3Passphrase(passphrase)
            }
            WifiSecurity.ENTERPRISE -> {
                throw UnsupportedOperationException("Enterprise(EAP) 미지원")
            }
        }

        val specifier = builder.build()

        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifier)
            .build()

        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // 앱 전체 프로세스를 선택된 Wi-Fi 로 바인딩
                cm.bindProcessToNetwork(network)
            }
            override fun onUnavailable() {
            }
            override fun onLost(network: Network) {
                // 바인딩된 네트워크를 잃으면 바인딩 해제
                if (cm.boundNetworkForProcess == network) {
                    cm.bindProcessToNetwork(null)
                }
            }
        }

        // The callback stays registered until cancelWifiRequest unregisters it.
        cm.requestNetwork(request, cb)
        return cb
    }
    @RequiresApi(Build.VERSION_CODES.S)
    fun cancelWifiRequest(
        context: Context,
        callback: ConnectivityManager.NetworkCallback
    ) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // 콜백 해제 (중복 해제 방어)
        runCatching { cm.unregisterNetworkCallback(callback) }

        cm.bindProcessToNetwork(null)
    }
    // ASCII(32~126)만, 길이 8~63
    fun isValidPsk(pwd: String): Boolean {
        // Accepts only printable ASCII of 8 to 63 characters. "pass word!" is true, "short" is
        // false, and any non-ASCII character makes it false.
        if (pwd.length !in 8..63) return false
        return pwd.all { it.code in 32..126 }
    }

    private fun showPasswordDialog(ctx: Context, ssid: String, onOk: (String) -> Unit) {
        val pwdEt = EditText(ctx).apply {
            hint = "$ssid 의 비밀번호"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            isSingleLine = true
            maxLines = 1
            imeOptions = EditorInfo.IME_ACTION_DONE
            // The length filter caps input at 63 characters. The second filter drops characters
            // outside 32..126 and returns null when nothing changed, which keeps the input as
            // typed. Pasting "ab\ncd" yields "abcd".
            filters = arrayOf(
                InputFilter.LengthFilter(63), // 최대 63자
                InputFilter { src, _, _, _, _, _ ->
                    // 허용 범위(ASCII 32~126) 밖 문자는 제거, 모두 허용이면 null
                    val filtered = src.filter { it.code in 32..126 }.toString()
                    if (filtered.length == src.length) null else filtered
                }
            )
        }

        val container = LinearLayout(ctx).apply {
            setPadding(48, 24, 48, 0)
            addView(pwdEt)
        }

        AlertDialog.Builder(ctx)
            .setTitle("Wi-Fi 비밀번호")
            .setView(container)
            .setPositiveButton("연결") { _, _ ->
                // 개행 제거 (\r, \n)
                val raw = pwdEt.text?.toString().orEmpty()
                // Line breaks are removed again here, even though the input filter should already
                // have stopped them.
                val sanitized = raw.replace("\r", "").replace("\n", "")
                // On invalid input only a toast is shown, and the dialog still closes because
                // AlertDialog buttons dismiss after their listener runs.
                if (!isValidPsk(sanitized)) {
                    Toast.makeText(ctx, "비밀번호는 8~63자의 ASCII여야 합니다.", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                onOk(sanitized)
            }
            .setNegativeButton("취소", null)
            .show()
    }

    // capabilities -> 보안 추론 함수
    fun inferWifiSec(capabilitiesRaw: String?): WifiSecurity {
        // Upper-casing with Locale.US keeps the matching the same in every locale. An empty or
        // null string means OPEN.
        val cap = capabilitiesRaw.orEmpty().uppercase(Locale.US).trim()
        if (cap.isEmpty()) return WifiSecurity.OPEN

        // 1) WPA2/WPA3 혼합 모드 (SAE + PSK)
        if (cap.contains("SAE") && cap.contains("PSK")) {
            return WifiSecurity.WPA2_WPA3_MIXED
        }

        // 2) Enhanced Open (OWE)
        if (cap.contains("OWE_TRANSITION") || cap.contains("OWE")) {
            return WifiSecurity.ENHANCED_OPEN
        }

        // 3) Enterprise (EAP / 802.1X / Suite-B)
        if (cap.contains("EAP_SUITE_B_192") || cap.contains("EAP") || cap.contains("IEEE8021X")) {
            return WifiSecurity.ENTERPRISE
        }

        // 4) WPA3 (SAE 만 쓰이는 경우)
        if (cap.contains("WPA3") || cap.contains("SAE")) {
            return WifiSecurity.WPA3
        }

        // 5) WPA2 (PSK)
        if (cap.contains("PSK")) {
            return WifiSecurity.WPA2
        }

        // 6) 레거시 WEP
        if (cap.contains("WEP")) {
            return WifiSecurity.WEP
        }

        // 7) 기본 Open
        return WifiSecurity.OPEN
    }

    // ---- Wi-Fi 연결 요청 ----
    private fun connectWifi(ssid: String, password: String, bssid: String) {
        // Builds a WPA2-only specifier pinned to one BSSID. MacAddress.fromString throws on a
        // malformed BSSID before any request is made.
        val spec = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .setBssid(android.net.MacAddress.fromString(bssid))
            .build()

        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(spec)
            .build()

        // Hard cast: this throws if the fragment has no context.
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        // The callback reports its result only through SettingData.showMessage. No reference to it
        // is kept, so nothing here unregisters it.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // 연결 완료
                SettingData.showMessage("Wifi Connected")
            }

            override fun onUnavailable() {
                // 연결 실패
                SettingData.showMessage("Wifi Connect failed")
            }
        }

        connectivityManager.requestNetwork(request, callback)
    }

    companion object {
        /**
         * Log tag for the connect and suggestion paths.
         */
        private const val TAG = "DetailApActivity"
    }

    override fun onDestroy() {
        // 바인딩 해제: 뷰 참조 누수 방지
        _binding = null
        super.onDestroy()
    }
}
