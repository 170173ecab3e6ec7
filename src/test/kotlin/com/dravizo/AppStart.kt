package com.dravizo

import android.Manifest
import android.app.Activity
import android.net.wifi.WifiManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.dalvetix.stub.SpeedTestServer
import com.dravizo.ui.home.ap
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * "Start the app" under Robolectric: `mvn test -Dtest=AppStart`. Plain `mvn test` skips it (not *Test).
 * Starts the stand-in server on this machine and points the app's settings at it, then launches the
 * splash, the main screen and each tab, writing a PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        val server = SpeedTestServer.start("127.0.0.1", 0, 0, 0)
        System.setProperty("speedtest.server", "127.0.0.1")
        System.setProperty("speedtest.server2", "127.0.0.1")
        System.setProperty("speedtest.port", "${server.dataPort}")
        System.setProperty("speedtest.pingport", "${server.pingPort}")
        System.setProperty("lookup.externalip.url", "http://127.0.0.1:${server.httpPort}/")
        System.setProperty("lookup.isp.url", "http://127.0.0.1:${server.httpPort}/json/?fields=status,isp")

        // A few access points on the three bands for the Wi-Fi list and the channel graph.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(
            ap("Cafe", "00:11:22:33:44:55", "[ESS]", -55, 2437),
            ap("Home", "66:77:88:99:aa:bb", "[WPA2-PSK-CCMP][ESS]", -62, 5180, 1, 5190),
            ap("Office", "cc:dd:ee:ff:00:11", "[RSN-SAE-CCMP][ESS]", -70, 6135, 2, 6145)))
        val looper = shadowOf(Looper.getMainLooper())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shot(splash, "0-splash")
        looper.idleFor(Duration.ofSeconds(3))                    // virtual clock: postDelayed(3000) runs
        val intent = shadowOf(splash).nextStartedActivity
        assertNotNull(intent)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)!!
        for (i in 0 until nav.menu.size()) {
            val item = nav.menu.getItem(i)
            nav.findViewById<View>(item.itemId)!!.performClick()
            looper.idle()
            shot(main, "${i + 1}-${main.resources.getResourceEntryName(item.itemId)}")
        }
        nav.findViewById<View>(R.id.navigation_home)!!.performClick()
        looper.idle()
        main.findViewById<View>(R.id.information_image_icon)!!.performClick()   // the channel graph
        looper.idle()
        shot(main, "6-channel_graph")
        server.close()
    }

    private fun shot(activity: Activity, name: String) {
        val root = activity.window.decorView   // already measured and laid out by setup()/idle()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${out}/$name.png ${root.width}x${root.height}")
    }
}
