/*
 * Binds each ScanResult in the list to a card row: the SSID and BSSID label, the dBm value, the
 * frequency range, the band, the channel, the width, the capabilities, the standard and ISP tag,
 * an estimated distance, and the security and signal icons. getView is the single path through the
 * code. It looks up the row's views, then turns the raw scan fields into text using the helper
 * methods below, and picks a colored layered signal icon and a gradient behind the dBm text by
 * signal level. The connected AP is found by comparing each BSSID, ignoring case, with
 * connectedApBssid. setConnectedBSSID changes that field, but only rows bound afterwards show the
 * change. For every row, saved entries are looked up in SavedWifiStore by BSSID to choose the star
 * icon and an optional name prefix.
 */
package com.dravizo.ui.home

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.wifi.ScanResult
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.toColorInt

import com.dravizo.R
import com.dravizo.utils.IspUtils
import com.dravizo.utils.WifiSsidUtils

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.math.absoluteValue
import kotlin.math.pow

// WiFiScanner 스캔 목록 어댑터: SSID·RSSI·대역·채널·보안 등 카드 뷰 바인딩
@Suppress("DEPRECATION")
class CustomScanAdapter(context: Context?, private val list: List<ScanResult>, paramBssid: String,
                        val connectedApSsid: String = ""
) : ArrayAdapter<Any>(context!!, 0, list),
    AdapterView.OnItemClickListener {

    /**
     * Starts as paramBssid. getView compares it, ignoring case, with every row's BSSID, so the
     * whole list must be rebound after it changes.
     */
    var connectedApBssid: String = paramBssid

    /**
     * Shows the same short toast for any position. The position and id are ignored.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        Toast.makeText(context, "clicked", Toast.LENGTH_SHORT).show()
    }



    /**
     * Maps RSSI linearly from the range -100..-55 dBm onto 0..numLevels-1, clamping at both ends.
     * Integer division truncates the result. For example, -70 with 5 levels gives (30*4)/45 = 2,
     * and -56 gives 176/45 = 3, so the top level needs -55 or better.
     */
    fun calculateSignalLevel(rssi: Int, numLevels: Int): Int {
        val MIN_RSSI = - 100
        val MAX_RSSI = - 55
        if (rssi <= MIN_RSSI) {
            return 0
        } else if (rssi >= MAX_RSSI) {
            return numLevels - 1
        } else {
            val inputRange = MAX_RSSI - MIN_RSSI
            val outputRange = numLevels - 1
            return (rssi - MIN_RSSI) * outputRange / inputRange
        }
    }

    // 배경이 GradientDrawable이거나 LayerDrawable 안에 있으면 첫 GradientDrawable을 찾아온다
    private fun extractGradient(textView: TextView): GradientDrawable? {
        // Returns null when the view has no background, or when no GradientDrawable is found.
        var bg = textView.getBackground()

        // 가변/캐시된 drawable 섞임 방지
        bg = bg?.mutate()

        if (bg is GradientDrawable) return bg

        if (bg is LayerDrawable) {
            // Only the direct layers are searched, in order, and the first GradientDrawable wins.
            // Nested LayerDrawables are not opened.
            for (idx in 0 until bg.numberOfLayers) {
                val layer = bg.getDrawable(idx)
                if (layer is GradientDrawable) return layer
            }
        }
        return null
    }

    // 색상 해석 통합 (ColorInt / ColorRes)
    fun setGradientBgCompat(
        textView: TextView,
        colorsOrRes: IntArray,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
    ) {
        println ("setGradientBgCompat >>>>>>>>>>>>> Open" )
        val ctx = textView.context
        // Each value whose top byte is 0x7F or 0x01 is treated as a color resource id and
        // resolved. Any other value is taken as an ARGB color. A real color whose alpha is exactly
        // 0x7F or 0x01 will also try resource lookup first. It keeps its raw value only if the
        // lookup throws NotFoundException.
        val colorInts = colorsOrRes.map { v ->
            val alpha = (v ushr 24) // 0x7F/0x01 => 리소스 ID의 패키지 바이트
            if (alpha == 0x7F || alpha == 0x01) {
                // 리소스 ID일 확률이 높으니 해석 시도, 실패하면 값 그대로 사용
                try {
                    ContextCompat.getColor(ctx, v)
                } catch (e: Resources.NotFoundException) {
                    v
                }
            } else {
                v // 이미 ColorInt
            }
        }.toIntArray()

        // mutate()로 내부 공유 drawable 오염 방지 후 실제 GradientDrawable을 "발굴"
        val gd = extractGradient(textView) ?: return
        // 안전: 타입/방향/색상 한 번에 재세팅 + 리페인트 요청
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        // This point is reached only when extractGradient found a drawable; otherwise the method
        // has already returned and the background is left unchanged. Setting orientation and
        // colors replaces whatever the background's XML defined. With LEFT_RIGHT, the first color
        // is drawn on the left.
        gd.orientation = orientation
        gd.setColors(colorInts)
        gd.invalidateSelf() // 또는 textView.invalidate()
        println ("setGradientBgCompat >>>>>>>>>>>>> Close" )
    }




    /**
     * Called by the list for every visible row. Because rows are recycled, each branch below must
     * reset every property that another branch might have set.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val df = DecimalFormat("#0.0")
        df.roundingMode = RoundingMode.DOWN

        // Reuses the recycled row when one is given. Otherwise it inflates with attachToRoot
        // false, so the list itself attaches the returned view.
        val convertViewLocal: View = if (null == convertView) {
            val inflater = LayoutInflater.from(parent.getContext())
            inflater.inflate(R.layout.access_point_view_complete, parent, false)
        } else {
            convertView
        }
        // The holder is not kept on the row, so every bind looks up all views again.
        val holder = ViewHolder()

        // The non-null cast throws if the layout lacks this id, and the same holds for each lookup
        // below.
        holder.tv_ssid = convertViewLocal.findViewById<TextView>(R.id.ssid) as TextView
        holder.tv_level = convertViewLocal.findViewById<TextView>(R.id.level) as TextView
        holder.tv_frequencyrange = convertViewLocal.findViewById<TextView>(R.id.channel_frequency_range) as TextView
        holder.tv_channel = convertViewLocal.findViewById<TextView>(R.id.channel) as TextView
        holder.tv_capabilities = convertViewLocal.findViewById<TextView>(R.id.capabilities) as TextView
        holder.tv_primaryfreq = convertViewLocal.findViewById<TextView>(R.id.primaryFrequency) as TextView
        holder.tv_width = convertViewLocal.findViewById<TextView>(R.id.width) as TextView
        holder.tv_vendor = convertViewLocal.findViewById<TextView>(R.id.vendorShort) as TextView
        holder.iv_levelImage = convertViewLocal.findViewById<ImageView>(R.id.levelImage) as ImageView
        holder.iv_securityImage = convertViewLocal.findViewById<ImageView>(R.id.securityImage) as ImageView
        holder.tv_distance = convertViewLocal.findViewById<TextView>(R.id.distance) as TextView
        holder.tv_band = convertViewLocal.findViewById<TextView>(R.id.band) as TextView

        holder.iv_connected = convertViewLocal.findViewById<ImageView>(R.id.connector) as ImageView
        println("convert view : position : $position")

        val scanResult = list[position]
        val ssidNice = WifiSsidUtils.scanSsid(scanResult)
        // A null BSSID counts as not connected.
        val isConnected = scanResult.BSSID?.equals(connectedApBssid, ignoreCase = true) == true
        // The label is chosen in order: a readable SSID with the BSSID in parentheses; then, for
        // the connected AP with an empty SSID, connectedApSsid marked "[Hidden]"; and otherwise
        // "Unidentified AP".
        val base = if (ssidNice.isNotEmpty()) {
            "$ssidNice (${scanResult.BSSID})"
        } else if (isConnected && connectedApSsid.isNotEmpty()) {
            "$connectedApSsid [Hidden] (${scanResult.BSSID})"
        } else {
            "Unidentified AP - (${scanResult.BSSID})"
        }
        // The lookup is keyed by BSSID. Any saved record selects the filled star. A non-empty
        // saved name is put in front of the label, separated by " · ".
        val saved = SavedWifiStore.get(context, scanResult.BSSID)
        val starView = convertViewLocal.findViewById<ImageView>(R.id.saved_star)
        starView.setImageResource(if (saved != null) R.drawable.ic_star_saved else R.drawable.ic_star_outline)
        holder.tv_ssid!!.text = if (saved != null && saved.name.isNotEmpty()) "${saved.name} · $base" else base



        // Five levels are used, so level is always 0..4 and selects one of the icon blocks below.
        val level = calculateSignalLevel(scanResult.level, 5)
        holder.tv_level!!.text = scanResult.level.toString() + " dBm"
        // Shows centerFreq0 plus or minus half the channel width. For example, centerFreq0 5210
        // with channelWidth 2 (80 MHz) gives " [5170-5250] ". A 20 MHz AP leaves centerFreq0 at 0,
        // so its primary frequency is the centre. An unknown width index maps to 0, so both ends
        // of the range equal the centre.
        val center = if (scanResult.centerFreq0 > 0) scanResult.centerFreq0 else scanResult.frequency
        val freqRange = " [${center- (getChannelWidthIntFromInt(scanResult.channelWidth) / 2)}-${center+ (getChannelWidthIntFromInt(scanResult.channelWidth) / 2)}] "
        holder.tv_frequencyrange!!.text = freqRange
        holder.tv_capabilities!!.text =  scanResult.capabilities
        holder.tv_primaryfreq!!.text =  "[" + scanResult.frequency + " MHz]"
        // Uses the primary frequency: 2484 MHz or below is 2.4G, below 5955 is 5G, and anything
        // else is 6G.
        holder.tv_band!!.text = channelFindtoString(scanResult.frequency)
        holder.tv_width!!.text = getChannelWidthFromInt(scanResult.channelWidth)
        // On API 33 and above the platform converts the frequency. Older versions use the local
        // convertFrequencyToChannel table.
        holder.tv_channel!!.text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            android.net.wifi.ScanResult.convertFrequencyMhzToChannelIfSupported(scanResult.frequency).toString()
        } else {
            convertFrequencyToChannel(scanResult.frequency).toString()
        }

        // Vendor/ISP 단축: SSID로 ISP 추정 → "<표준>/<ISP>" 형식
        val cleanSsid = if (ssidNice.isEmpty()) null else ssidNice
        // An empty SSID is passed as null, so the ISP guess gets no empty string.
        val ispName = IspUtils.guessIspFromSsid(cleanSsid)

        // ScanResult.getWifiStandard()는 API 30 이상에서만 사용
        val wifiStandard = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Below API 30 the value 0 is used, which shows " unknown".
            scanResult.getWifiStandard()
        } else 0

        // The standard text already starts with a space, giving for example " 802.11ax/<isp>".
        // When no ISP is guessed, only the standard is shown.
        holder.tv_vendor!!.text = if (ispName != null) "${getWiFiStandardFromInt(wifiStandard)}/$ispName"
        else getWiFiStandardFromInt(wifiStandard)

        // Uses the default measurePower of -45 dBm, and the result is shown with a leading "~".
        val distance = calcDistbyRSSI(scanResult.level)
        holder.tv_distance!!.text = "~$distance"



        // This view must exist in the layout, because both branches below dereference it with !!.
        var connectedLocal = convertViewLocal.findViewById<View>(R.id.ssid_title)
        print("getview >>>>>>>>>>>>> current connected>>" + connectedApBssid + "     current bssid " + scanResult.BSSID + "\n")
        // The connected row shows and starts the connector animation, makes the SSID bold and uses
        // the blue title background. The else branch undoes each of these, so a recycled row that
        // was once connected does not keep the styling.
        if (scanResult.BSSID?.equals(connectedApBssid, ignoreCase = true) == true) {
            holder.iv_connected!!.visibility = View.VISIBLE

            val ad = holder.iv_connected!!.drawable
            // Starting the animation only when it is not running avoids restarting it on every
            // rebind.
            if ((ad is Animatable) && !ad.isRunning) {
                ad.start()
            }

            holder.tv_ssid!!.setTypeface(null,  Typeface.BOLD )

            connectedLocal!!.setBackgroundResource(R.drawable.bg_scan_card_title_blue)
            print("Color changed\n")
        } else {

            val animatable = (holder.iv_connected!!.drawable as? Animatable)
            animatable?.stop()
            holder.iv_connected!!.visibility = View.GONE
            holder.tv_ssid!!.setTypeface(null,  Typeface.NORMAL )
            connectedLocal!!.setBackgroundResource(R.drawable.bg_scan_card_title_gray)

            print("getview >>>>>>>>>>>>> BSSID not Equals connected>>" + connectedApBssid + "|||| current bssid " + scanResult.BSSID + "\n")
        }


        // getSecurity returns 0..3 and every value is handled, so a recycled row always gets its
        // security icon replaced. All protected types share one icon.
        when (getSecurity( scanResult)){
            SECURITY_NONE-> run {
                holder.iv_securityImage!!.setImageResource(R.drawable.free)
            }

            SECURITY_WEP, SECURITY_PSK, SECURITY_EAP-> run {
                holder.iv_securityImage!!.setImageResource(R.drawable.icons8securitywifi100)
            }
        }




        // Each level 0..4 layers a tinted circle under the matching bar icon. It also gives the
        // dBm text a two-color gradient: the darker color on the left, the tint color on the
        // right. The else branch is never reached with the levels produced above.
        when (level) {

            0 ->{
                // mutate keeps the tint below from changing other users of the same drawable
                // resource.
                val bg = ContextCompat.getDrawable(context, R.drawable.ic_wifi_signal_bg)?.mutate()
                val front = ContextCompat.getDrawable(context, R.drawable.ic_signal_wifi_0_bar) // 0–4 바 이미지

                val gradientColors = IntArray(2)
                val bgColor = "#FF8000".toColorInt()
                val topColor = "#994D00".toColorInt()
                gradientColors[0] = topColor
                gradientColors[1] = bgColor

                DrawableCompat.setTint(bg!!, "#FF8000".toColorInt()) // ← 원하는 색으로 변경

                val layers = arrayOf(bg, front)
                val circleSignal = LayerDrawable(layers)
                holder.iv_levelImage!!.setImageDrawable(circleSignal)

                // These colors have alpha 0xFF, so setGradientBgCompat uses them as colors, not
                // resource ids.
                setGradientBgCompat(holder.tv_level!!, gradientColors)
            }

            1 -> {
                val bg = ContextCompat.getDrawable(context, R.drawable.ic_wifi_signal_bg)?.mutate()
                val front = ContextCompat.getDrawable(context, R.drawable.ic_signal_wifi_1_bar) // 0–4 바 이미지

                val gradientColors = IntArray(2)
                val bgColor = "#FFBF00".toColorInt()                // #FFBF00 Amber 계열 (더 부드럽고 자연스러움)
                val topColor = "#997300".toColorInt()
                gradientColors[0] = topColor
                gradientColors[1] = bgColor

                DrawableCompat.setTint(bg!!, "#FFBF00".toColorInt()) // ← 원하는 색으로 변경

                val layers = arrayOf(bg, front)
                val circleSignal = LayerDrawable(layers)
                holder.iv_levelImage!!.setImageDrawable(circleSignal)

                setGradientBgCompat(holder.tv_level!!, gradientColors)

            }
            2 -> {

                val bg = ContextCompat.getDrawable(context, R.drawable.ic_wifi_signal_bg)?.mutate()
                val front = ContextCompat.getDrawable(context, R.drawable.ic_signal_wifi_2_bar) // 0–4 바 이미지

                val gradientColors = IntArray(2)
                val bgColor = "#FFCC00".toColorInt()
                val topColor = "#FF9933".toColorInt()
                gradientColors[0] = topColor
                gradientColors[1] = bgColor

                DrawableCompat.setTint(bg!!, "#FFCC00".toColorInt() )// ← 원하는 색으로 변경

                val layers = arrayOf(bg, front)
                val circleSignal = LayerDrawable(layers)
                holder.iv_levelImage!!.setImageDrawable(circleSignal)

                setGradientBgCompat(holder.tv_level!!, gradientColors)

            }

            3 -> {
                val bg = ContextCompat.getDrawable(context, R.drawable.ic_wifi_signal_bg)?.mutate()
                val front = ContextCompat.getDrawable(context, R.drawable.ic_signal_wifi_3_bar) // 0–4 바 이미지

                val gradientColors = IntArray(2)
                val bgColor = "#33CC33".toColorInt()
                val topColor = "#739900".toColorInt()
                gradientColors[0] = topColor
                gradientColors[1] = bgColor

                DrawableCompat.setTint(bg!!, "#33CC33".toColorInt() )// ← 원하는 색으로 변경

                val layers = arrayOf(bg, front)
                val circleSignal = LayerDrawable(layers)
                holder.iv_levelImage!!.setImageDrawable(circleSignal)

                setGradientBgCompat(holder.tv_level!!, gradientColors)

            }

            4 -> {

                val bg = ContextCompat.getDrawable(context, R.drawable.ic_wifi_signal_bg)?.mutate()
                val front = ContextCompat.getDrawable(context, R.drawable.ic_signal_wifi_4_bar) // 0–4 바 이미지

                val gradientColors = IntArray(2)
                val bgColor = "#00BFFF".toColorInt()
                val topColor = "#007399".toColorInt()
                gradientColors[0] = topColor
                gradientColors[1] = bgColor

                DrawableCompat.setTint(bg!!, "#00BFFF".toColorInt() )// ← 원하는 색으로 변경

                val layers = arrayOf(bg, front)
                val circleSignal = LayerDrawable(layers)
                holder.iv_levelImage!!.setImageDrawable(circleSignal)

                setGradientBgCompat(holder.tv_level!!, gradientColors)

            }

            else -> holder.iv_levelImage!!.setImageResource(R.drawable.ic_signal_wifi_off)

        }

        return convertViewLocal
    }


    /**
     * Only stores the value. Visible rows change after the next getView call, for example after
     * notifyDataSetChanged.
     */
    fun setConnectedBSSID(bssid: String) {
        connectedApBssid = bssid
    }


    /**
     * Tests substrings in the order WEP, PSK or SAE (WPA3's password), EAP, and the first match
     * wins. A string containing both PSK and EAP therefore gives SECURITY_PSK, and one with none
     * of them gives SECURITY_NONE.
     */
    fun getSecurity(result: ScanResult): Int {
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP
        } else if (result.capabilities.contains("PSK") || result.capabilities.contains("SAE")) {
            return SECURITY_PSK
        } else if (result.capabilities.contains("EAP")) {
            return SECURITY_EAP
        }
        return SECURITY_NONE
    }

    /**
     * Every label starts with a space. Values not listed, such as 2 or 3, return an empty string.
     */
    fun getWiFiStandardFromInt(type: Int): String {
        var str: String =""

        when (type) {
            ScanResult.WIFI_STANDARD_UNKNOWN -> {str = " unknown"}
            ScanResult.WIFI_STANDARD_LEGACY -> {str = " 802.11a/b/g" }
            ScanResult.WIFI_STANDARD_11N -> {str = " 802.11n"}
            ScanResult.WIFI_STANDARD_11AC -> {str = " 802.11ac"}
            ScanResult.WIFI_STANDARD_11AX -> {str = " 802.11ax"}
            ScanResult.WIFI_STANDARD_11AD ->{str = " 802.11ad"}
            ScanResult.WIFI_STANDARD_11BE -> {str = " 802.11be"}
        }
        return str
    }



    /**
     * Uses a log-distance estimate with exponent 2: d = 10^((|rssi| - |measurePower|)/20). For
     * example, -45 gives 1.00 (Immediate), -55 gives 3.16 (Near), and -65 gives exactly 10.00,
     * which is Far because Near needs less than 10. The absolute values mean that a sign error in
     * the input still gives the same distance.
     */
    fun calcDistbyRSSI(rssi: Int, measurePower: Int = -45): String {
        var calcrssi :Double=  rssi.absoluteValue.toDouble()
        var calcmeasurePower :Double=  measurePower.absoluteValue.toDouble()
        var result :Double =  (calcrssi - calcmeasurePower) / (10 * 2).toDouble() //환경에 따라 2~4 숫자를 조정해줍니다.

        if (10.0.pow(result) <= 1)
            // String.format uses the default locale, so the decimal separator can differ between
            // devices.
            return String.format("%.2f", 10.0.pow(result)) + " m(Immediate)"
        else if(10.0.pow(result) > 1.0 && 10.0.pow(result) < 10.0)
            return   String.format("%.2f", 10.0.pow(result)) + " m(Near)"
        else
            return   String.format("%.2f", 10.0.pow(result)) + " m(Far)"

    }



    /**
     * The initial value is always overwritten. Every call is logged under the tag QOS.
     */
    fun channelFindtoString(frequency: Int): String {

        var ch = "2.4G"
        if (frequency <= 2484) {
            ch = "2.4G"
        } else if (frequency < 5955) {
            ch = "5G"
        } else {
            ch = "6G"
        }
        Log.d("QOS", "channelFind=" + frequency + " / ch=" + ch)
        return ch
    }


    /**
     * An unknown index gives the literal text "null", not a null reference.
     */
    private fun getChannelWidthFromInt(index: Int): String {
        val result: String
        when (index) {
            ScanResult.CHANNEL_WIDTH_20MHZ -> result = "20MHz"
            ScanResult.CHANNEL_WIDTH_40MHZ -> result = "40MHz"
            ScanResult.CHANNEL_WIDTH_80MHZ -> result = "80MHz"
            ScanResult.CHANNEL_WIDTH_160MHZ -> result = "160MHz"
            ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> result = "80+80MHz"
            ScanResult.CHANNEL_WIDTH_320MHZ -> result = "320MHz"
            else -> result = "null"
        }
        return result
    }

    /**
     * Gives the same mapping as getChannelWidthFromInt, in MHz, and is used for the
     * frequency-range text. For 80+80 it gives the 80 MHz segment centerFreq0 is the centre of.
     * An unknown index gives 0.
     */
    fun getChannelWidthIntFromInt(index: Int): Int {
        val result: Int
        when (index) {
            ScanResult.CHANNEL_WIDTH_20MHZ -> result = 20
            ScanResult.CHANNEL_WIDTH_40MHZ -> result = 40
            ScanResult.CHANNEL_WIDTH_80MHZ -> result = 80
            ScanResult.CHANNEL_WIDTH_160MHZ -> result = 160
            ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> result = 80
            ScanResult.CHANNEL_WIDTH_320MHZ -> result = 320
            else -> result = 0
        }
        return result
    }


    /**
     * The checks run in order, so 2484 is caught before the 2.4 GHz range, and 5935 before the
     * wider 6 GHz formula. For example: 2437 gives 6, 5180 gives 36, 4920 gives 184, 5955 gives 1,
     * and 58320 gives 1. Frequencies between 45000 and 58320, or above 70200, give 0.
     */
    fun convertFrequencyToChannel(freq: Int): Int {
        if (freq == 2484) {
            return 14
        }
        if (freq < 2407) {
            return 0
        } else if (freq >= 2407 && freq < 2484) {
            return (freq - 2407) / 5
        } else if (freq >= 4910 && freq <= 4980) {
            return (freq - 4000) / 5
        } else if (freq < 5925) {
            return (freq - 5000) / 5
        } else if (freq == 5935) {
            return 2
        } else if (freq <= 45000) {
            return (freq - 5950) / 5
        } else if (freq >= 58320 && freq <= 70200) {
            return (freq - 56160) / 2160
        } else {
            return 0
        }
    }

    // 갱신 중 자동 notify 재진입을 막고 한 번만 알린다
    override fun notifyDataSetChanged() {
        // Auto-notify is switched off for the duration of the call. It is turned back on
        // afterwards, so later add or remove calls still refresh the list.
        setNotifyOnChange(false)
        super.notifyDataSetChanged()
        setNotifyOnChange(true)
    }


    /**
     * These are the codes returned by getSecurity. getView relies on 0 meaning open and 1–3
     * meaning protected.
     */
    companion object {
        const val SECURITY_NONE = 0
        const val SECURITY_WEP = 1
        const val SECURITY_PSK = 2
        const val SECURITY_EAP = 3
    }

    /**
     * All fields are filled by getView before use. getView dereferences them with !!, relying on
     * the casts having succeeded.
     */
    inner class ViewHolder {
        var tv_ssid: TextView? = null

        var tv_level: TextView? = null

        var tv_frequencyrange: TextView? = null
        var tv_channel: TextView? = null
        var   tv_width : TextView? = null

        var   tv_capabilities : TextView? = null

        var tv_primaryfreq : TextView? = null
        var tv_vendor : TextView? = null
        var iv_levelImage : ImageView? = null
        var iv_securityImage : ImageView? = null
        var tv_distance : TextView? = null
        var tv_band : TextView? = null

        var iv_connected: ImageView? = null


    }
}
