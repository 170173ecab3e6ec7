/*
 * Robolectric tests of the History tab of MainActivity, driven against records written straight
 * into the Room database before the activity starts. Each test seeds the database through insert,
 * then opens the tab with openTab. It then reads the ListView rows, the counters, the delete
 * dialog or the graph dialog. It drives the main looper so that navigation, paging and dialogs run
 * before it asserts. Records come from record(i), whose fields vary with i so that each row's text
 * can be traced back to its index.
 */
package com.dravizo.ui.notifications

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.dravizo.MainActivity
import com.dravizo.R
import com.dravizo.database.AppDatabase
import com.dravizo.database.TestRecord
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The History tab as MainActivity hosts it, over records saved through the app's own DAO. */
@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {
    /**
     * Shadow of the main looper; tests call idle or idleFor on it so that posted UI work runs
     * before assertions.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    private val ctx = RuntimeEnvironment.getApplication() as Context
    // Twelve records, oldest first: WiFi/3G/LTE in turn; the newest on channel 14, the one before on 13.
    private val bands = listOf(2412 to 1, 5180 to 36, 5975 to 5, 2437 to 6, 5745 to 149, 2462 to 11,
        5500 to 100, 2422 to 3, 6115 to 33, 5220 to 44, 2472 to 13, 2484 to 14)

    /**
     * For index i the date is May (i+1), the link speed is 100+i, the average ping is 10.25+i, the
     * download is 50+i and the upload is 20+i. The type cycles WiFi, 3G, LTE and the band comes
     * from bands[i]. Passing null as the first argument leaves the idx to the database.
     */
    private fun record(i: Int, rtt: String = "12,15,9") = TestRecord(null, "2024-05-%02dT10:20:30".format(i + 1),
        listOf("WiFi", "3G", "LTE")[i % 3], "37.5,127.25", "192.168.0.$i", "198.51.100.7", "${100 + i}",
        bands[i].first, bands[i].second, 10.25f + i, 1f, 20f, 5f, 50f + i, -50f, 20f + i, -55f,
        "aa:bb:cc:dd:ee:%02x".format(i), "\"Net$i\"", rtt, "40,50,60", "10,20")

    private fun insert(records: List<TestRecord>) {
        // Writes to the database named historyDB, which these tests expect the tab to read.
        // Main-thread queries are allowed because the test runs on the main thread. The database
        // is closed before the activity opens it.
        val db = Room.databaseBuilder(ctx, AppDatabase::class.java, "historyDB").allowMainThreadQueries().build()
        records.forEach { db.TestRecordDao().insertHistory(it) }
        db.close()
    }

    private fun openTab(): NotificationsFragment {
        // setup() takes the activity through create, start and resume, so its views and navigation
        // host exist.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_notifications).performClick()
        // Lets the navigation started by the bottom-bar click finish, so the primary navigation
        // fragment is the history fragment.
        looper.idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as NotificationsFragment
    }

    private fun NotificationsFragment.list() = requireView().findViewById<ListView>(R.id.listView_custom)
    private fun NotificationsFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the resource id the icon drawable was built from, so it can be compared with
     * R.drawable constants.
     */
    private fun View.icon() = shadowOf(findViewById<ImageView>(R.id.connTypeIcon).drawable).createdFromResId
    /**
     * Scrolls far past any content and idles three seconds, long enough for the 200 ms scroll and
     * any page loading it triggers.
     */
    private fun scrollToEnd(list: ListView) { list.smoothScrollBy(100_000, 200); looper.idleFor(Duration.ofSeconds(3)) }
    /**
     * The graph is looked up as a fragment of the parent fragment manager; null means it is not
     * shown.
     */
    private fun graphDialog(f: NotificationsFragment) =
        f.parentFragmentManager.fragments.filterIsInstance<ViewGraphActivity>().firstOrNull()

    @Test
    fun listsNewestFirstTenPerPageAndScrollingToTheEndAddsTheRest() {
        insert((0..11).map { record(it) })
        val f = openTab()
        val list = f.list()
        // ListView.count is the adapter's item count, so only the first page of ten is loaded.
        assertEquals(10, list.count)
        assertEquals("/12", f.text(R.id.count_of_result))
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.emptyResultText).visibility)
        val row = list.getChildAt(0)                        // record 11: LTE, channel 14
        assertEquals("LTE", row.text(R.id.connectionType))
        assertEquals(R.drawable.img_lte, row.icon())
        assertEquals("111 Mbps", row.text(R.id.linkspeed))
        assertEquals("2.4G/14", row.text(R.id.wifi_band))
        assertEquals("Net11 (bssid : aa:bb:cc:dd:ee:0b)", row.text(R.id.ssid))
        assertEquals("192.168.0.11 / 198.51.100.7", row.text(R.id.bssid))
        // For record 11 the average is 10.25 + 11 = 21.25, expected as "21.2 ms"; loss, max and
        // min are the constants 1, 20 and 5.
        assertEquals(listOf("21.2 ms", "1.0%", "20.0 ms", "5.0 ms"),
            listOf(R.id.pingavg, R.id.pingloss, R.id.pingmax, R.id.pingmin).map { row.text(it) })
        assertEquals(listOf("61.0", "-50 dBm", "31.0", "-55 dBm"),
            listOf(R.id.download, R.id.download_rssi, R.id.upload, R.id.upload_rssi).map { row.text(it) })
        // Record 11 is dated May 12, as day i+1 = 12.
        assertEquals("2024년 05월 12일 10시 20분 30초", row.text(R.id.measured_date))
        assertEquals("latti : 37.5/ longi : 127.25 ", row.text(R.id.measured_area))
        assertEquals("2.4G/13", list.getChildAt(1).text(R.id.wifi_band))
        // Record 10 has 10 % 3 = 1, so its type is 3G, and its band is 2472/13.
        assertEquals(R.drawable.img_3g_tmp, list.getChildAt(1).icon())

        scrollToEnd(list)                                   // end of page one: page two is added
        assertEquals(12, list.adapter.count)
        // After the first scroll both pages are in the adapter (10 + 2), yet the position reads
        // 10.
        assertEquals("10", f.text(R.id.current_position))
        scrollToEnd(list)
        assertEquals(12, list.count)
        assertEquals("12", f.text(R.id.current_position))
        val last = list.getChildAt(list.childCount - 1)     // record 0, the oldest: WiFi, 2.4G channel 1
        assertEquals("Net0 (bssid : aa:bb:cc:dd:ee:00)", last.text(R.id.ssid))
        assertEquals("2.4G/1", last.text(R.id.wifi_band))
        assertEquals(R.drawable.img_wifi, last.icon())
        // Record 1, with 5180 MHz on channel 36, sits just above the oldest row.
        assertEquals("5G/36", list.getChildAt(list.childCount - 2).text(R.id.wifi_band))
    }

    @Test
    fun theListFollowsTheMeasuredTimeAndSavingAnExistingIdxReplacesItsRow() {
        // Record 1 gets idx 1 and record 0 gets idx 2, so idx order and time order disagree.
        insert(listOf(record(1), record(0)))               // saved out of time order: idx 1 is May 2, idx 2 May 1
        // Saving May 3 with idx 1 must replace the May 2 row, leaving two rows ordered newest
        // first.
        insert(listOf(record(2).copy(idx = 1)))            // May 3 in place of idx 1
        val list = openTab().list()
        assertEquals(2, list.count)
        assertEquals(listOf("Net2 (bssid : aa:bb:cc:dd:ee:02)", "Net0 (bssid : aa:bb:cc:dd:ee:00)"),
            (0..1).map { list.getChildAt(it).text(R.id.ssid) })
    }

    @Test
    fun aCommaDecimalLanguageStillListsTheRecords() {
        val before = Locale.getDefault()
        // The German locale formats decimals with a comma; the row must still show 10.25 as "10.2
        // ms". The finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            insert(listOf(record(0)))
            assertEquals("10.2 ms", openTab().list().getChildAt(0).text(R.id.pingavg))
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun deleteAllAsksFirstCancelKeepsEverythingOkEmptiesDatabaseAndList() {
        insert((0..11).map { record(it) })
        val f = openTab()
        f.requireView().findViewById<View>(R.id.btnDelete).performClick()
        // Cancelling must leave the first page of ten rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertEquals(10, f.list().count)
        f.requireView().findViewById<View>(R.id.btnDelete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(0, f.list().count)
        assertEquals("/0", f.text(R.id.count_of_result))
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.emptyResultText).visibility)
        // Reopens the database to check that the rows were deleted from storage as well as from
        // the list.
        val db = Room.databaseBuilder(ctx, AppDatabase::class.java, "historyDB").allowMainThreadQueries().build()
        assertTrue(db.TestRecordDao().getAll().isEmpty())
        db.close()
    }

    @Test
    fun graphButtonOpensTheRecordsChartsTitledWithItsDateAndCloseClosesIt() {
        insert((0..11).map { record(it) })
        val f = openTab()
        val row = f.list().getChildAt(0)
        row.findViewById<View>(R.id.viewgraph).performClick()
        looper.idle()
        val dialog = graphDialog(f)!!
        val v = dialog.requireView()
        assertEquals(row.text(R.id.measured_date), v.text(R.id.Date_Title))
        fun set(id: Int) = v.findViewById<LineChart>(id).data.dataSets[0] as LineDataSet
        // The RTT string "12,15,9" becomes one entry per value, with x as its position.
        assertEquals(listOf(0f to 12f, 1f to 15f, 2f to 9f), set(R.id.lineGraph).entries.map { it.x to it.y })
        assertEquals(listOf(40f, 50f, 60f), set(R.id.lineGraph_download).entries.map { it.y })
        assertEquals(listOf(10f, 20f), set(R.id.lineGraph_upload).entries.map { it.y })
        assertEquals(ContextCompat.getColor(ctx, R.color.black), set(R.id.lineGraph).color)
        assertEquals(ContextCompat.getColor(ctx, R.color.daum), set(R.id.lineGraph_upload).fillColor)
        v.findViewById<Button>(R.id.btn_closeGraphView).performClick()
        looper.idle()
        assertNull(graphDialog(f))
    }

    @Test
    fun graphButtonOfARecordWithoutRttValuesStillShowsItsSpeedCharts() {
        // An empty RTT string yields an empty ping data set, while the download chart still gets
        // its three points.
        insert(listOf(record(0, rtt = "")))
        val f = openTab()
        f.list().getChildAt(0).findViewById<View>(R.id.viewgraph).performClick()
        looper.idle()
        val v = graphDialog(f)!!.requireView()
        fun set(id: Int) = v.findViewById<LineChart>(id).data.dataSets[0] as LineDataSet
        assertTrue(set(R.id.lineGraph).entries.isEmpty())
        assertEquals(listOf(40f, 50f, 60f), set(R.id.lineGraph_download).entries.map { it.y })
    }
}
