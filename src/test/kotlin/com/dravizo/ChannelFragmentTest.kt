/*
 * These tests drive ChannelFragment inside the real activity. openGraphs seeds location permission
 * and Wi-Fi scan results, starts MainActivity, taps the graph icon and collects the WifiChannel
 * views from the fragment's container. draw renders a view onto a bitmap-backed canvas and returns
 * its shadow, whose recorded text and arc calls texts and the assertions read. tap sends a down
 * and up pair at one point to select an arc.
 */
package com.dravizo

import android.Manifest
import android.graphics.*
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.NavHostFragment
import com.dravizo.ui.graph.WifiChannel
import com.dravizo.ui.home.ap
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCanvas

/** The channel graph, opened from the Wi-Fi tab's graph icon as MainActivity hosts it. */
@RunWith(RobolectricTestRunner::class)
class ChannelFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())

    private fun openGraphs(vararg results: ScanResult): List<WifiChannel> {
        // Permission and scan results are set before the activity is built, so they are in place
        // when the graph first loads. Called with no arguments, the scan list is empty.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(results.toList())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.information_image_icon).performClick()
        looper.idle()
        val nav = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        val ll = (nav.childFragmentManager.primaryNavigationFragment as ChannelFragment).requireView()
            .findViewById<LinearLayout>(R.id.llWifiChannel)
        // Every child of the container is cast to WifiChannel, so anything else placed in it would
        // make this throw.
        return (0 until ll.childCount).map { ll.getChildAt(it) as WifiChannel }
    }

    private fun draw(v: View): ShadowCanvas =
        shadowOf(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)).also { v.draw(it) })

    private fun texts(c: ShadowCanvas) = (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it) }

    private fun tap(v: View, x: Float, y: Float) {
        // Both events use the same point and zero times, so the view sees a tap with no movement.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    @Test
    fun eachBandGraphsItsAccessPointAndATappedArcShowsItsDetails() {
        val graphs = openGraphs(
            ap("Cafe", "00:11:22:33:44:01", "[ESS]", -48, 2437, 0, 2437, ScanResult.WIFI_STANDARD_11N),
            ap("KT_Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]", -62, 5180, 2, 5210, ScanResult.WIFI_STANDARD_11AC),
            ap("Six", "00:11:22:33:44:03", "[RSN-SAE-CCMP][ESS]", -70, 6135, 0, 0, ScanResult.WIFI_STANDARD_11AX))  // 20 MHz: no centre
        assertEquals(3, graphs.size)
        for (g in graphs) assertTrue(texts(draw(g)).any { it.text == "1 device found" })

        val six = graphs[2]
        val canvas = draw(six)
        val arc = canvas.getDrawnArc(0).oval
        // associate keeps the last x drawn for each string, so this lookup relies on the axis
        // labels being drawn once each.
        val x = texts(canvas).associate { it.text to it.x }
        assertTrue(arc.centerX() > x["20"]!! && arc.centerX() < x["40"]!!)   // channel 37 sits between the axis labels 20 and 40
        // The point sits at the arc's centre x, a quarter of its height below the top of its
        // bounding oval, near the arc's peak.
        tap(six, arc.centerX(), arc.top + arc.height() / 4)
        val shown = texts(draw(six)).map { it.text }
        assertTrue(shown.contains("RSSI -70 dBm (Fair)  ·  Ch 37  ·  6135 MHz"))
        // With no centre frequency and a 20 MHz width, the range is 6135 ± 10, which gives
        // 6125–6145.
        assertTrue(shown.contains("20 MHz (6125–6145)  ·  802.11ax  ·  WPA3"))
    }

    @Test
    fun aScanWithNoResultsShowsNoneFoundInEachBand() {
        // Even with an empty scan, each band's graph is built and shows a zero count together with
        // the hint text.
        for (g in openGraphs()) {
            val shown = texts(draw(g)).map { it.text }
            assertTrue(shown.contains("0 devices found"))
            assertTrue(shown.contains(app.getString(R.string.graph_detail_hint)))
        }
    }
}
