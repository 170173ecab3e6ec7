/*
 * Draws a Wi-Fi channel graph for one band: each access point from a scan becomes a half-ellipse
 * whose width spans its occupied channels and whose height follows its signal level. setData
 * converts ScanResult objects into WifiData entries held in wifiDataList. onDraw filters those
 * entries by the band chosen with setGraphType, draws the grid, the arcs, the labels and a detail
 * panel, and records tap areas. onTouchEvent then looks a tap up in those areas and stores the
 * tapped entry's key. The next redraw raises that entry and shows its details, so taps only resolve
 * against what the last draw produced.
 */
package com.dravizo.ui.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.net.wifi.ScanResult
import android.os.Build
import android.view.MotionEvent
import android.view.View
import com.dravizo.R

/**
 * Clickable so ACTION_UP reaches onTouchEvent and performClick runs; colours and sizes are read on
 * each onDraw, so setters take effect on the next invalidate.
 */
class WifiChannel(context: Context) : View(context) {

    /**
     * Recreated at the start of every onDraw and reused for the grid, the arcs and the text, so
     * its colour, alpha, style and typeface carry over between drawing steps.
     */
    var mPaint: Paint? = null
    var mRectf: RectF? = null

    private var mRect: Rect? = null
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    private var textsize: Float = 30F
    private var mTitle: String = "2.4GHz"
    /**
     * Band filter compared with each WifiData's frequency type: 14 means up to 2495 MHz, 15 means
     * 2496–5954 MHz and 16 means 5955 MHz and above.
     */
    private var mChannelType: Int = 14

    /**
     * Number of vertical grid lines; the width is split into mXAxisCount + 1 equal columns.
     */
    private var mXAxisCount: Float = 15f
    private var mYAxisCount: Float = 12f

    private var mTextColor: String = "#171A2B"
    private var mLineColor: String = "#171A2B"
    private var mBackColor: String = "#FFFFFF"

    /**
     * Key of the tapped network (its BSSID, or SSID/frequency); null when nothing is selected.
     */
    private var selectedKey: String? = null
    /**
     * Bounding rectangles of the arcs from the last onDraw, paired with their data; rebuilt on
     * every draw and read by findHit.
     */
    private val hitAreas = ArrayList<Pair<WifiData, RectF>>()
    /**
     * Text label rectangles from the last onDraw, in drawing order, so the last entry is the label
     * drawn on top.
     */
    private val labelAreas = ArrayList<Pair<WifiData, RectF>>()
    /**
     * Reused by drawDetailPanel, which resets its size, typeface and colour before each text line.
     */
    private val detailPaint = android.text.TextPaint(Paint.ANTI_ALIAS_FLAG)


    init {
        println("Initialized channel graph draw")
        isClickable = true
    }

    /**
     * Only swaps the three colour strings; the grid and titles pick them up on the next draw.
     */
    fun setDarkMode(apply: Boolean) {
        if(apply) {
            mTextColor = "#FFFFFF"
            mLineColor = "#FFFFFF"
            mBackColor = "#171A2B"
        } else {
            mTextColor = "#171A2B"
            mLineColor = "#171A2B"
            mBackColor = "#FFFFFF"
        }
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    fun setGraphType(graphType: Int) {
        mChannelType = graphType
    }

    /**
     * Changes only the horizontal grid count; the vertical count stays mYAxisCount.
     */
    fun setAxisCount(count: Float) {
        mXAxisCount = count
    }

    /**
     * Rebuilds wifiDataList from scratch, so each call replaces the previous scan rather than
     * merging with it.
     */
    fun setData(scanResult: List<ScanResult>) {
        wifiDataList.clear()
        val colorCount = color.size
        println("WifiResult : " + scanResult)
        for((index,result) in scanResult.withIndex()) {
            val data = WifiData()

            // Classifies the band with the same limits used by mChannelType, so each entry falls
            // into exactly one of the three graphs.
            if(result.frequency <= 2495) {
                data.mFreqType = 14
            } else if(result.frequency in 2496..5954) {
                data.mFreqType = 15
            } else if(result.frequency >= 5955) {
                data.mFreqType = 16
            }

            data.mChannel = convertFrequencyToChannel(result.frequency)
            // The span is centred on centerFreq0, or on the primary frequency for a 20 MHz AP,
            // which leaves centerFreq0 at 0. For example, width index 2 gives 80 MHz, so a centre
            // of 5210 yields 5170–5250 MHz. An unmapped width gives 0, which makes min and max
            // equal.
            val center = if (result.centerFreq0 > 0) result.centerFreq0 else result.frequency
            data.mMinFrequency = center - getChannelWidthIntFromInt(result.channelWidth)/2
            data.mMaxFrequency = center + getChannelWidthIntFromInt(result.channelWidth)/2

            // Converts the span edges to channels for the x axis. For example, 5170 and 5250
            // become channels 34 and 50.
            data.mMinChannel = convertFrequencyToChannel(data.mMinFrequency)
            data.mMaxChannel = convertFrequencyToChannel(data.mMaxFrequency)

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                data.mSsid = result.SSID!!
            } else {
                data.mSsid = "${result.wifiSsid}"
            }

            // Levels below −95 dBm are clamped to −95, so the arc height stays inside the plotted
            // grid; the unclamped value is kept in MRawLevel.
            data.mLevel = if (result.level >= -95) result.level else -95
            data.mFrequency = result.frequency
            data.mBssid = result.BSSID ?: ""
            data.mRawLevel = result.level
            data.mWidthMhz = getChannelWidthIntFromInt(result.channelWidth)
            data.mSecurity = securityOf(result.capabilities ?: "")
            data.mStandard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) standardOf(result.wifiStandard) else ""

            // The colour row cycles through color by list position. Levels of −10 dBm or stronger
            // force row 0, and levels from −14 to −11 force row 1, so the colour table needs at
            // least two rows.
            var multiplyCount = index % colorCount
            if (data.mLevel >= -10) {
                multiplyCount = 0
            } else if (data.mLevel > -15) {
                multiplyCount = 1
            }

            // paint colour is picked by list position, very strong signals get the first two colours
            data.setARGB(50,
                color[multiplyCount][0],
                color[multiplyCount][1],
                color[multiplyCount][2])

            wifiDataList.add(data)
        }
    }

    /**
     * Returns 0 for frequencies it cannot place. For example, 2437 gives (2437−2407)/5 = 6, 5180
     * gives 36 and 5955 gives 1.
     */
    fun convertFrequencyToChannel(freq: Int): Int {
        return when {
            // Channel 14 sits off the 5 MHz grid, so it is matched before the 2.4 GHz range.
            freq == 2484 -> 14
            freq < 2407 -> 0 // invalid frequency
            freq in 2407..2483 -> (freq - 2407) / 5  // 2.4 GHz band
            freq in 4910..4980 -> (freq - 4000) / 5  // 4.9 GHz band
            // Branch order matters here: any frequency not caught by an earlier case and below
            // 5925 falls into this one.
            freq < 5925 -> (freq - 5000) / 5  // 5 GHz band
            freq == 5935 -> 2 // Channel  2 in 6 Ghz band
            freq in 5955..7115 -> (freq - 5955) / 5 + 1   // 6 GHz band
            freq <= 45000 -> (freq - 5950) / 5
            // Channels are 2160 MHz apart in this band; for example, 58320 gives
            // (58320−56160)/2160 = 1.
            freq in 58320..70200 -> (freq - 56160) / 2160  // 60 GHz band
            else -> 0 // Unknown
        }
    }

    /**
     * Checks run from strongest to weakest because the tokens overlap. A string containing "WPA2"
     * also contains "WPA", and mixed WPA3/WPA2 capabilities report WPA3.
     */
    private fun securityOf(caps: String): String = when {
        "SAE" in caps -> "WPA3"
        "OWE" in caps -> "OWE"
        "RSN" in caps || "WPA2" in caps -> "WPA2"
        "WPA" in caps -> "WPA"
        "WEP" in caps -> "WEP"
        else -> "Open"
    }

    private fun standardOf(std: Int): String = when (std) {
        ScanResult.WIFI_STANDARD_LEGACY -> "802.11a/b/g"
        ScanResult.WIFI_STANDARD_11N -> "802.11n"
        ScanResult.WIFI_STANDARD_11AC -> "802.11ac"
        ScanResult.WIFI_STANDARD_11AX -> "802.11ax"
        ScanResult.WIFI_STANDARD_11AD -> "802.11ad"
        ScanResult.WIFI_STANDARD_11BE -> "802.11be"
        else -> ""
    }

    /**
     * The SSID/frequency fallback keeps hidden or BSSID-less entries distinguishable, so the
     * selection survives a redraw.
     */
    private fun keyOf(d: WifiData): String =
        if (d.mBssid.isNotEmpty()) d.mBssid else "${d.mSsid}/${d.mFrequency}"

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Consuming DOWN is required; otherwise the matching UP would not be delivered to this
            // view.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                val hit = findHit(event.x, event.y)
                val key = hit?.let { keyOf(it) }
                // Tapping the selected network again, or tapping empty space, clears the
                // selection. Tapping any other network selects it.
                selectedKey = if (key != null && key != selectedKey) key else null
                invalidate()
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Labels take priority because they overlap the arcs. Among arcs, the one with the smallest
     * area wins, so a narrow arc nested inside a wide one stays selectable.
     */
    private fun findHit(x: Float, y: Float): WifiData? {
        // Labels are drawn on top, so prefer a label hit (topmost first).
        labelAreas.asReversed().firstOrNull { it.second.contains(x, y) }?.let { return it.first }
        // Otherwise pick the smallest curve whose arc the point lies under.
        var best: WifiData? = null
        var bestArea = Float.MAX_VALUE
        for ((item, r) in hitAreas) {
            val a = r.width() / 2f
            // the arc is half an ellipse; reject points below its extent
            val b = r.height() / 2f
            // The arc is the upper half of the ellipse, so points more than 10 px below the centre
            // line are rejected.
            if (a <= 0f || b <= 0f || y > r.centerY() + 10f) continue
            // This is an ellipse test widened by 12 px on each semi-axis to make thin strokes
            // easier to hit. Values with nx² + ny² ≤ 1 count as inside.
            val nx = (x - r.centerX()) / (a + 12f)
            val ny = (y - r.centerY()) / (b + 12f)
            if (nx * nx + ny * ny <= 1f) {
                val area = a * b
                if (area < bestArea) { bestArea = area; best = item }
            }
        }
        return best
    }

    /**
     * Thresholds are checked top-down. For example, −60 dBm fails −55 but passes −67, so it reads
     * as good.
     */
    private fun signalText(level: Int): String = context.getString(when {
        level >= -55 -> R.string.graph_signal_excellent
        level >= -67 -> R.string.graph_signal_good
        level >= -75 -> R.string.graph_signal_fair
        else -> R.string.graph_signal_weak
    })

    /**
     * The panel height is 162 px (170 minus an 8 px gap). With no selection it shows a centred
     * hint; otherwise it shows up to three ellipsized lines.
     */
    private fun drawDetailPanel(canvas: Canvas, top: Float, left: Float, right: Float, selected: WifiData?) {
        val panelH = DETAIL_PANEL_H
        val panel = RectF(left, top, right, top + panelH - 8f)
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F3F7FB") }
        canvas.drawRoundRect(panel, 18f, 18f, bg)
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = if (selected != null) 4f else 2f
            // OR-ing in 0xFF000000 forces the entry's colour opaque, because its paint carries a
            // low alpha.
            color = if (selected != null) (0xFF000000.toInt() or selected.mPaint.color) else Color.parseColor("#D5DEE8")
        }
        canvas.drawRoundRect(panel, 18f, 18f, stroke)

        val padding = 24f
        val maxWidth = panel.width() - padding * 2
        val p = detailPaint
        p.textSize = 30f
        p.typeface = android.graphics.Typeface.DEFAULT

        if (selected == null) {
            p.color = Color.parseColor("#8A949E")
            val hint = context.getString(R.string.graph_detail_hint)
            canvas.drawText(hint, panel.centerX() - p.measureText(hint) / 2, panel.centerY() + 10f, p)
            return
        }

        // Surrounding quotes are stripped from the SSID. An SSID that is empty after trimming
        // shows the hidden-network string.
        val ssid = selected.mSsid.trim('"').ifEmpty { context.getString(R.string.graph_hidden_ssid) }
        val title = if (selected.mBssid.isNotEmpty()) "$ssid  (${selected.mBssid})" else ssid
        val dbm = "RSSI ${selected.mRawLevel} dBm (${signalText(selected.mRawLevel)})" +
            "  ·  Ch ${selected.mChannel}  ·  ${selected.mFrequency} MHz"
        val details = ArrayList<String>()
        if (selected.mWidthMhz > 0) details += "${selected.mWidthMhz} MHz (${selected.mMinFrequency}–${selected.mMaxFrequency})"
        if (selected.mStandard.isNotEmpty()) details += selected.mStandard
        details += if (selected.mSecurity == "Open") context.getString(R.string.graph_security_open) else selected.mSecurity
        val detailLine = details.joinToString("  ·  ")

        val lineH = 42f
        // Baselines start 46 px below the panel top and step down 42 px per line.
        var y = panel.top + padding + 22f
        p.color = Color.parseColor("#0B4F8A")
        p.typeface = android.graphics.Typeface.DEFAULT_BOLD
        p.textSize = 32f
        canvas.drawText(android.text.TextUtils.ellipsize(title, p, maxWidth, android.text.TextUtils.TruncateAt.END).toString(), panel.left + padding, y, p)
        p.typeface = android.graphics.Typeface.DEFAULT
        p.textSize = 29f
        p.color = Color.parseColor("#37474F")
        y += lineH
        canvas.drawText(android.text.TextUtils.ellipsize(dbm, p, maxWidth, android.text.TextUtils.TruncateAt.END).toString(), panel.left + padding, y, p)
        y += lineH
        canvas.drawText(android.text.TextUtils.ellipsize(detailLine, p, maxWidth, android.text.TextUtils.TruncateAt.END).toString(), panel.left + padding, y, p)
    }

    /**
     * Draw order is: background, vertical grid with channel labels, horizontal grid with dBm
     * labels, arcs with labels, axis titles and device count, then the detail panel.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val detailH = DETAIL_PANEL_H
        // Reserves 170 px for the detail panel but never lets the plot drop below 60% of the
        // height. For example, height 1000 gives 830, and height 300 gives 180.
        val plotBottom = (mHeight - detailH).coerceAtLeast(mHeight * 0.6f)
        val plotHeight = plotBottom

        // With the default 15 columns and a 1600 px width, axisX, axisY's horizontal counterpart
        // channelGap, and the column width are all 100 px.
        val axisX = mWidth / (mXAxisCount + 1f)
        val axisY = plotHeight / mYAxisCount
        val channelGap = mWidth / (mXAxisCount + 1f)
        val channelHeight = plotHeight / mYAxisCount
        hitAreas.clear()
        labelAreas.clear()

        // Tapped curve is extracted and re-drawn last so it sits on top.
        val visible = wifiDataList.filter { it.mFreqType == mChannelType }
        // The selection is matched only against the visible band.
        var selected = visible.firstOrNull { keyOf(it) == selectedKey }
        // If the selected network is no longer present, or the band changed, the key is dropped so
        // a stale selection cannot come back.
        if (selected == null) selectedKey = null
        // Moves the selected entry to the end of the list so its arc and label are painted last,
        // on top of the others.
        val drawOrder = if (selected != null) (wifiDataList.filter { it !== selected } + selected) else wifiDataList.toList()

        mPaint = Paint()
        val bounds = Rect(0, 0, this.width, this.height)
        mRect = Rect()
        mRectf = RectF()

        // Clears the canvas before filling it with the background colour.
        canvas.drawColor(Color.parseColor(mBackColor), PorterDuff.Mode.CLEAR)
        mPaint?.color = Color.parseColor(mBackColor)
        mPaint?.let { it1 -> canvas.drawRect(bounds, it1) }

        var channel = 1
        // Draws vertical lines at columns 1 through mXAxisCount inclusive, but labels only the
        // columns before the last one.
        if (channel <= mXAxisCount.toInt()) {
            do {
                mPaint?.color = Color.parseColor(mLineColor)
                canvas.drawLine(
                    channelGap * channel, channelHeight,
                    channelGap * channel, plotHeight - channelHeight,
                    mPaint!!
                )
                if (channel < mXAxisCount) {
                    mPaint?.textSize = 25f
                    mPaint?.let {
                        canvas.drawText(
                            if (mChannelType == 14) {
                                "${channel}"
                            } else {
                                // The 5 GHz axis labels multiply the column by 10 and the 6 GHz
                                // labels by 20. For the 2.4 GHz graph the column number is the
                                // channel.
                                if(mChannelType == 15) {
                                    "${channel*10}"
                                } else {
                                    "${channel*20}"
                                }
                            },
                            channelGap * channel + axisX,
                            plotHeight - axisY + it.textSize,
                            it
                        )
                    }
                }
            } while (channel++ != mXAxisCount.toInt())
        }

        // level
        channel = 1
        if (channel < mYAxisCount.toInt()) {
            do {
                mPaint!!.color = Color.parseColor(mLineColor)
                canvas.drawLine(
                    axisX, channelHeight * channel,
                    axisX * mXAxisCount, channelHeight * channel,
                    mPaint!!
                )
                if (channel in 2..10) {
                    mPaint?.color = Color.parseColor(mLineColor)
                    mPaint?.textSize = 25f
                    mPaint?.let {
                        canvas.drawText(
                            "${(channel - 1) * -10}",
                            axisX - 43f,
                            channelHeight * channel,
                            it
                        )
                    }
                }
            } while (++channel < mYAxisCount.toInt())
        }

        // Counts only entries of the current band; the total feeds the device-count text.
        var count = 0
        drawOrder.forEach() { wifiData ->
            val isSelected = selected != null && wifiData === selected
            val dimmed = selected != null && !isSelected
            wifiData.channelGap
            mRect?.let { rect ->
                if ((mChannelType == 14 && wifiData.mFreqType != 14) ||
                    (mChannelType == 15 && wifiData.mFreqType != 15) ||
                    (mChannelType == 16 && wifiData.mFreqType != 16)) {
                    return@forEach
                } else {
                    count++
                }
                println("wifiData : min : ${wifiData.mMinFrequency} max ${wifiData.mMaxFrequency}")
                if (mChannelType == 14) {
                    // Maps channel n to x = channelGap + n·axisX, which lines up with label n
                    // drawn at (n+1)·channelGap. For example, channels 4–8 at 100 px per column
                    // span 500–900 px.
                    rect.left = (channelGap + wifiData.mMinChannel * axisX).toInt()
                    rect.right = (channelGap + wifiData.mMaxChannel * axisX).toInt()
                } else {
                    // 5 GHz channel numbers are scaled down by ten on the axis and 6 GHz ones by
                    // twenty, the steps of their axis labels
                    val scale = if (mChannelType == 16) 20.0f else 10.0f
                    rect.left = (channelGap + wifiData.mMinChannel / scale * axisX).toInt()
                    rect.right = (channelGap + wifiData.mMaxChannel / scale * axisX).toInt()
                }
                // Level L puts the top at axisY + (−L/10)·channelHeight. For example, −50 dBm
                // gives 6·channelHeight, on the line labelled −50.
                rect.top = (axisY + wifiData.mLevel * -1f/10f * channelHeight).toInt()
                // Every arc shares a baseline at 11.5 row heights, so the ellipse centre sits
                // halfway between its top and this line.
                rect.bottom = (channelHeight * 11f + channelHeight*0.5).toInt()

                mRectf?.set(rect)
                mPaint?.set(wifiData.getPaint())

                mRectf?.let {
                    val rectWidth = it.right - it.left
                    // Roughly centres the label over the arc by shifting it 5 px per SSID
                    // character.
                    val textStartX = it.left + (rectWidth / 2) - wifiData.mSsid.length*5
                    val textStartY = it.top - 5

                    // Highlight (tap) and dim-others are visualized through the paint alpha.
                    mPaint?.alpha = when {
                        isSelected -> 255
                        dimmed -> 80
                        else -> 200
                    }
                    mPaint?.textSize = if (isSelected) 34f else 30f
                    val line = "${wifiData.mSsid}(${wifiData.mLevel} dBm/${wifiData.mFrequency} MHz)"
                    if (isSelected) mPaint?.typeface = android.graphics.Typeface.DEFAULT_BOLD
                    canvas.drawText(line, textStartX.toFloat(), textStartY, mPaint!!)
                    val textW = mPaint?.measureText(line) ?: 0f
                    // The tap box covers the text's full measured width and the line height,
                    // padded by 8 px and by 10 px below the baseline.
                    labelAreas.add(wifiData to RectF(textStartX - 8f, textStartY - (mPaint?.textSize ?: 30f) - 8f, textStartX + textW + 8f, textStartY + 10f))
                    hitAreas.add(wifiData to RectF(it))

                    mPaint?.style = Paint.Style.STROKE
                    mPaint?.strokeWidth = if (isSelected) 10f else 4f
                    // A 180° sweep from 180° draws the upper half of the ellipse: first as a
                    // stroke at the label alpha, then as a faint fill.
                    canvas.drawArc(it, 180f, 180f, false, mPaint!!)
                    // The fill alpha follows the same states as the stroke: strongest when
                    // selected, faintest when dimmed.
                    mPaint?.alpha = if (isSelected) 70 else if (dimmed) 8 else 20
                    mPaint?.style = Paint.Style.FILL
                    canvas.drawArc(it, 180f, 180f, false, mPaint!!)
                    mPaint?.typeface = android.graphics.Typeface.DEFAULT
                }
            }
        }

        if (mPaint != null) {
            mPaint?.color = Color.parseColor(mTextColor)

            /*
             * Y 축 라벨을 그린다.
             */
            mPaint?.textSize = 30f
            mPaint?.let { canvas.drawText("RSSI(dBm)", channelGap - textsize, channelHeight - 35f, it) }

            // X axis label
            val axisLabel = context.getString(R.string.graph_channel_axis)
            canvas.drawText(axisLabel, mWidth / 2f - channelGap * 2, plotHeight - channelHeight / 2, mPaint!!)

            mPaint?.color = Color.parseColor("#03adfc")
            // Uses the plural resource with the band's drawn count as both the quantity and the
            // format argument.
            val deviceCount = context.resources.getQuantityString(R.plurals.graph_found_devices, count, count)
            canvas.drawText(
                deviceCount,
                mWidth - channelGap - mPaint!!.measureText(deviceCount),
                channelHeight - 35f,
                mPaint!!
            )

            /*
             * 가운데 상단 Draw Title 표시
             */
            mPaint?.let { it.color = Color.parseColor(mTextColor) }
            mPaint?.let { it.textSize = 45f }
            canvas.drawText(
                mTitle,
                mWidth / 2f - mTitle.length * 32,
                channelHeight - 35f,
                mPaint!!
            )
        }

        // The panel starts just under the plot and spans from the first to the last vertical grid
        // line.
        drawDetailPanel(canvas, plotBottom + 4f, channelGap, channelGap * mXAxisCount, selected)
    }


    // 화면의 크기가 변경될 때 호출됨
    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        // These stored dimensions are used by onDraw; they stay 0 until the first layout.
        mWidth = width
        mHeight = height
        super.onSizeChanged(width, height, oldw, oldh)
    }


    /**
     * Scales the size linearly from a 48 px measurement. For example, text 240 px wide at 48 px
     * with a desired width of 120 gets size 24.
     */
    private fun setTextSizeForWidth(paint: Paint, desiredWidth: Float, text: String) {

        // Measure the text at a fixed test size first.
        val testTextSize = 48f
        paint.textSize = testTextSize
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        // Calculate the desired size as a proportion of our testTextSize.
        val desiredTextSize = testTextSize * desiredWidth / bounds.width()

        // Set the paint for that size.
        paint.textSize = desiredTextSize
    }
    /**
     * Maps channel width indexes 0–5 to 20, 40, 80, 160, 80 (the centerFreq0 segment of 80+80)
     * and 320 MHz; any other index gives 0.
     */
    fun getChannelWidthIntFromInt(index: Int): Int {
        return when (index) {
            ScanResult.CHANNEL_WIDTH_20MHZ -> 20
            ScanResult.CHANNEL_WIDTH_40MHZ -> 40
            ScanResult.CHANNEL_WIDTH_80MHZ -> 80
            ScanResult.CHANNEL_WIDTH_160MHZ -> 160
            ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> 80
            ScanResult.CHANNEL_WIDTH_320MHZ -> 320
            else -> 0
        }
    }


}
