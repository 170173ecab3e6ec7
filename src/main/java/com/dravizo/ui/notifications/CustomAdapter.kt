/*
 * Binds stored network test records to list rows, showing each record's connection type, band and
 * channel, ping figures, download and upload speeds with signal strength, IP addresses,
 * measurement time and location. getView reuses or inflates the row layout, collects its views
 * into a ViewHolder, and turns each TestRecord field into display text. The row's graph button
 * builds a ViewGraphActivity and fills its RTT, download and upload charts from comma-separated
 * series in the record. It shows that dialog through the fragment manager passed at construction.
 */
package com.dravizo.ui.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.github.mikephil.charting.utils.Utils
import com.dravizo.R
import com.dravizo.database.TestRecord

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * The list is cast to MutableList<Any?> for the base adapter and also kept in the list field.
 * Every element must be a TestRecord, or the cast in getView throws.
 */
class CustomAdapter(
    context: Context,
    list: ArrayList<*>,
    parentFragmentManager: FragmentManager
) : ArrayAdapter<Any?>(
    context,
    0,
    list as MutableList<Any?>
), AdapterView.OnItemClickListener {
    /**
     * The graph button's click handler uses this to show the chart dialog.
     */
    private val fragmentManager: FragmentManager
    private var mcityName = ""

    private val list: List<*>

    init {
        this.fragmentManager = parentFragmentManager
        this.list = list
    }

    /**
     * Only shows a short toast; the position and id are ignored.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
        Toast.makeText(context, "clicked", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each call builds a new ViewHolder and repeats every findViewById, because the holder is
     * never stored on the recycled view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.row_item, parent, false)
        }

        // A decimal point whatever the language, since the text is parsed back with toDouble.
        val df = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.DOWN

        val view_holder = ViewHolder()
        view_holder.tv_connectionType = convertView!!.findViewById(R.id.connectionType)
        view_holder.tv_linkspeed = convertView!!.findViewById(R.id.linkspeed)
        view_holder.tv_frequency = convertView!!.findViewById(R.id.wifi_band)
        view_holder.tv_ssid = convertView!!.findViewById(R.id.ssid)
        view_holder.tv_bssid = convertView!!.findViewById(R.id.bssid)

        view_holder.tv_coordinate = convertView!!.findViewById(R.id.measured_area)
        view_holder.tv_measuredTime = convertView!!.findViewById(R.id.measured_date)

        view_holder.tv_download = convertView!!.findViewById(R.id.download)
        view_holder.tv_download_rssi = convertView!!.findViewById(R.id.download_rssi)
        view_holder.tv_upload = convertView!!.findViewById(R.id.upload)
        view_holder.tv_upload_rssi = convertView!!.findViewById(R.id.upload_rssi)

        view_holder.tv_pingavg = convertView!!.findViewById(R.id.pingavg)
        view_holder.tv_pingloss = convertView!!.findViewById(R.id.pingloss)
        view_holder.tv_pingmax = convertView!!.findViewById(R.id.pingmax)
        view_holder.tv_pingmin = convertView!!.findViewById(R.id.pingmin)

        view_holder.iv_conntypeIcon = convertView!!.findViewById(R.id.connTypeIcon)
        view_holder.iv_statview = convertView!!.findViewById(R.id.viewgraph)


        val modelObject = list.get(position) as TestRecord
        var tempVal = ""

        view_holder.tv_connectionType!!.text = modelObject.connType
        view_holder.tv_linkspeed!!.text = modelObject.LinkSpeed.toString() + " Mbps"

        // The wifiBand frequency picks the band label, which is joined to the channel. For
        // example, 5180 with channel 36 shows "5G/36".
        view_holder.tv_frequency!!.text =
            channelFindtoString(modelObject.wifiBand) + "/" + modelObject.wifiChannel

        tempVal = df.format(modelObject.PingAverage).toDouble().toString()
        view_holder.tv_pingavg!!.text = tempVal + " ms"
        view_holder.tv_pingloss!!.text = modelObject.PingLoss.toString() + "%"

        tempVal = df.format(modelObject.PingMax).toDouble().toString()
        view_holder.tv_pingmax!!.text = tempVal + " ms"
        tempVal = df.format(modelObject.PingMin).toDouble().toString()
        view_holder.tv_pingmin!!.text = tempVal + " ms"

        view_holder.tv_bssid!!.text = modelObject.IPAddress + " / " + modelObject.exIPAddress

        // measuredDateTime must be ISO local date-time text, or parse throws. It is shown with
        // year, month, day, hour, minute and second labels, and measuredTime is reused later as
        // the dialog title.
        val localDateTime: LocalDateTime? = LocalDateTime.parse(modelObject.measuredDateTime)
        val measuredTime =
            localDateTime?.format(DateTimeFormatter.ofPattern("yyyy년 MM월 dd일 HH시 mm분 ss초")).toString()
        view_holder.tv_measuredTime!!.text = measuredTime

        // Double quotes are removed from the SSID before the BSSID is appended in parentheses.
        view_holder.tv_ssid!!.text =
            modelObject.SSID?.replace("\"", "") + " (bssid : " + modelObject.BSSID + ")"
        tempVal = df.format(modelObject.DownloadSpeed).toDouble().toString()
        view_holder.tv_download!!.text = tempVal
        view_holder.tv_download_rssi!!.text = modelObject.DownloadRSSI.toInt().toString() + " dBm"
        tempVal = df.format(modelObject.UploadSpeed).toDouble().toString()
        view_holder.tv_upload!!.text = tempVal
        view_holder.tv_upload_rssi!!.text = modelObject.UploadRSSI.toInt().toString() + " dBm"

        var coordinate = modelObject.area.toString().split(",")
        mcityName = ""

        if (coordinate.size == 2)
            view_holder.tv_coordinate!!.text = "latti : " + coordinate[0].toDouble().toString() +
                    "/ longi : " + coordinate[1].toDouble().toString() + " "
        else
            view_holder.tv_coordinate!!.text = modelObject.area.toString()


        // A connection type other than these three leaves the icon untouched, so a recycled row
        // keeps its previous image.
        if (modelObject.connType.equals("WiFi")) {
            view_holder.iv_conntypeIcon!!.setImageResource(R.drawable.img_wifi)
        } else if (modelObject.connType.equals("3G")) {
            view_holder.iv_conntypeIcon!!.setImageResource(R.drawable.img_3g_tmp)
        } else if (modelObject.connType.equals("LTE")) {
            view_holder.iv_conntypeIcon!!.setImageResource(R.drawable.img_lte)
        }

        // Runs on every click, so each click builds a fresh dialog instance. Each chart is
        // initialised before its points are added and reloaded.
        if(view_holder.iv_statview != null) view_holder.iv_statview!!.setOnClickListener{
            System.out.println("imgview button clicked")

            val vgActive = ViewGraphActivity()

            Utils.init(context)

            vgActive.initChart(vgActive.binding1?.lineGraph, vgActive.linevalues_rtt)


            // The charts are filled before the dialog is shown, which happens when any of the
            // three series has values.
            if (fragmentManager != null && modelObject.RTTSerial.length > 0) {
                // The index becomes the x value. "12,15,9" adds points (0,12), (1,15) and (2,9),
                // while an empty or non-numeric entry makes toFloat throw.
                var rttlist = modelObject.RTTSerial.split(",")
                for (idx in rttlist.indices) {
                    rttlist[idx]?.let { vgActive.addData(vgActive.linevalues_rtt, idx.toFloat(), it.toFloat()) }
                }
                vgActive.reloadChart(vgActive.binding1?.lineGraph, vgActive.linevalues_rtt, "RTT")
            }

            vgActive.initChart(vgActive.binding1?.lineGraphDownload, vgActive.linevalues_dnload)

            if (fragmentManager != null && modelObject.DownloadSerial.length > 0) {
                var downloadlist = modelObject.DownloadSerial.split(",")
                for (idx in downloadlist.indices) {
                    downloadlist[idx]?.let { vgActive.addData(vgActive.linevalues_dnload, idx.toFloat(), it.toFloat()) }
                }
                vgActive.reloadChart(vgActive.binding1?.lineGraphDownload, vgActive.linevalues_dnload, "Download")
            }

            vgActive.initChart(vgActive.binding1?.lineGraphUpload, vgActive.linevalues_upload)

            if (fragmentManager != null && modelObject.UploadSerial.length > 0) {
                var uploadlist = modelObject.UploadSerial.split(",")
                for (idx in uploadlist.indices) {
                    uploadlist[idx]?.let { vgActive.addData(vgActive.linevalues_upload, idx.toFloat(), it.toFloat()) }
                }
                vgActive.reloadChart(vgActive.binding1?.lineGraphUpload, vgActive.linevalues_upload, "Upload")
            }

            // The title is set after all three charts are prepared, and before the dialog's view
            // reads it.
            vgActive.setTitle(measuredTime)
            if (fragmentManager != null && (modelObject.RTTSerial.length > 0 ||
                        modelObject.DownloadSerial.length > 0 || modelObject.UploadSerial.length > 0)) {
                vgActive.show(fragmentManager, "")
            }
            }


        return convertView
    }

    //    주파수 값을 대역 문자열로 변환
    private fun channelFindtoString(_val: Int): String? {
        // Maps a frequency to its band by thresholds. For example, 2437 and 2484 (channel 14) give
        // "2.4G", 5180 gives "5G" and 5975 gives "6G"; values above 2484 but below 5955 count as 5G.
        if (_val <= 2484) return "2.4G"
        return if (_val < 5955) {
            "5G"
        } else {
            "6G"
        }
    }

    /**
     * getView fills every field on each call and then dereferences all of them with !!, so a
     * missing id in row_item throws. The only exception is iv_statview, which is null-checked
     * before use.
     */
    inner class ViewHolder {
        // 화면의 글씨,버튼 들과 연결된 것
        var tv_connectionType: TextView? = null
        var tv_ssid: TextView? = null
        var tv_bssid: TextView? = null
        var tv_linkspeed: TextView? = null
        var tv_frequency: TextView? = null
        var tv_download: TextView? = null
        var tv_download_rssi: TextView? = null
        var tv_upload: TextView? = null
        var tv_upload_rssi: TextView? = null


        var tv_measuredTime: TextView? = null
        var tv_coordinate: TextView? = null

        var tv_pingavg: TextView? = null
        var tv_pingloss: TextView? = null
        var tv_pingmax: TextView? = null
        var tv_pingmin: TextView? = null

        var iv_conntypeIcon: ImageView? = null
        var iv_statview: ImageButton? = null
    }
}
