/*
 * Declares two string keys, ARG_PARAM1 and ARG_PARAM2, as top-level package constants, and the
 * ChannelFragment the Wi-Fi tab opens: one WifiChannel graph per band (2.4, 5 and 6 GHz) in
 * llWifiChannel, fed with WifiManager's current scan results.
 */
package com.dravizo

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.dravizo.databinding.FragmentChannelBinding
import com.dravizo.ui.graph.WifiChannel

const val ARG_PARAM1 = "param1"
const val ARG_PARAM2 = "param2"

class ChannelFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentChannelBinding.inflate(inflater, container, false)
        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Without the location permission there are no results to show, so each graph shows none.
        val results = try { wifiManager.scanResults ?: emptyList() } catch (e: SecurityException) { emptyList() }
        // WifiChannel draws in pixels (30-45 px text, a 170 px details panel), so its height is in
        // pixels too: enough for the title row above the grid.
        val height = 1040
        for ((type, title) in listOf(14 to R.string.wifi_band_2ghz, 15 to R.string.wifi_band_5ghz, 16 to R.string.wifi_band_6ghz)) {
            val graph = WifiChannel(requireContext())
            graph.setGraphType(type)
            graph.setTitle(getString(title))
            // 5 GHz labels step by 10: 18 columns reach channel 177
            if (type == 15) graph.setAxisCount(18f)
            graph.setData(results)
            binding.llWifiChannel.addView(graph, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
        }
        return binding.root
    }
}
