/*
 * Shows three line charts in a dialog: ping time, download bandwidth and upload bandwidth, with a
 * date title and a close button. Callers fill the three Entry lists with addData and call setTitle
 * before the view is created. onCreateView then styles each chart and binds it to its list through
 * setLineChartData and reloadChart. After initChart empties a list and its chart, reloadChart must
 * run again before new points appear. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.dravizo.ui.notifications

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.dravizo.R
import com.dravizo.databinding.SettingsActivityBinding

class ViewGraphActivity : DialogFragment() {

    private var _binding: SettingsActivityBinding?= null
    private val binding get() = _binding

    /**
     * The lists belong to the fragment rather than the charts, so points added before the view
     * exists are drawn when the charts are first built.
     */
    val linevalues_rtt = ArrayList<Entry>()
    val linevalues_dnload = ArrayList<Entry>()
    val linevalues_upload = ArrayList<Entry>()

    val binding1 get() = binding

    /**
     * Read only in onCreateView, so setTitle changes the shown title only if it is called before
     * the view is created.
     */
    var strDateTitle:String = ""

    public fun setTitle(strTitle: String) {
        println("Title : $strTitle" )
        strDateTitle = strTitle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var lineRtt: LineChart?= null               // rtt ping count
        var lineDnload: LineChart?= null            // Download Bandwidth
        var lineUpload: LineChart?= null            // Upload Bandwidth

        _binding =  SettingsActivityBinding.inflate(layoutInflater)
        val root: View = binding!!.root

        // 다이얼로그 창 배경을 투명하게 설정
        val window: Window? = dialog?.getWindow()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        lineRtt = binding?.lineGraph
        setLineChartData(lineRtt, linevalues_rtt, "ms", "ping count")

        lineDnload = binding?.lineGraphDownload
        setLineChartData(lineDnload, linevalues_dnload, "mbps", "download time")

        lineUpload = binding?.lineGraphUpload
        setLineChartData(lineUpload, linevalues_upload, "mbps", "upload time")

        binding?.DateTitle?.setText(strDateTitle)
        binding?.btnCloseGraphView?.setOnClickListener {
            dismiss()
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * When binder is null, the styling is skipped, but reloadChart still builds a data set from
     * the list.
     */
    fun setLineChartData(binder: LineChart?, linevalueset: ArrayList<Entry>, unitText: String, legentText: String) {

        binder?.description?.setText(legentText)

        if (binder != null) {
            binder.xAxis.setEnabled(true)
            binder.axisRight.setDrawGridLines(true)
            binder.axisLeft.setDrawGridLines(true)
            binder.xAxis.setDrawGridLines(true)
            binder.xAxis.setDrawLabels(true)
            binder.xAxis.setCenterAxisLabels(true)
            binder.legend.setEnabled(true)
        }

        reloadChart(binder, linevalueset, unitText)
    }

    /**
     * The entry's x is the caller's index and its y is the measured value. Nothing is redrawn
     * until reloadChart is called.
     */
    fun addData(linevalueset: ArrayList<Entry>, index: Float, value: Float) {
        linevalueset.add(Entry(index, value))
        println("Data Added : $index\t Values : $value")
    }

    fun initChart (binder: LineChart?, linevalueset: ArrayList<Entry>) {
        if (binder != null) {
            // The list is cleared together with the chart, so a later reloadChart does not bring
            // old points back.
            linevalueset.clear()
            binder.clear()
            binder.invalidate()
        }
    }

    fun reloadChart(binder: LineChart?, linevalueset: ArrayList<Entry>, unitText: String) {

        // A fresh LineDataSet, labelled with the unit text, is built from the list on every call,
        // so the chart shows the list as it is at that moment.
        val lineDataSet = LineDataSet(linevalueset, unitText).apply {
            setDrawCircles(false)
            binder?.context?.let { setColor(ContextCompat.getColor(it, R.color.black)) }
            setLineWidth(2f)
            setValueTextSize(7f)
            setMode(LineDataSet.Mode.CUBIC_BEZIER)
            setDrawFilled(false)
            binder?.context?.let { setFillColor(ContextCompat.getColor(it, R.color.daum)) }
        }

        val lineData = LineData(lineDataSet)

        if (binder != null) {
            binder.setData(lineData)
            binder.invalidate()
        }
    }
}
