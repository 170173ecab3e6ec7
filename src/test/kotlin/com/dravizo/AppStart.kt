package com.dravizo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.dalvetix.stub.SpeedTestServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
