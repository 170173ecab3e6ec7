/*
 * Each test builds activities with Robolectric and drives the main looper by hand, so delayed work
 * runs only when idle or idleFor is called. The splash tests check its animation, its timed
 * hand-off to MainActivity and the one-time English default recorded in the AppSettings
 * preferences. The tab test walks the bottom navigation and uses shown to read the fragment the
 * nav host currently has as primary.
 */
package com.dravizo

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.dravizo.ui.Information.AboutFragment
import com.dravizo.ui.bluetooth.BluetoothFragment
import com.dravizo.ui.dashboard.DashboardFragment
import com.dravizo.ui.home.HomeFragment
import com.dravizo.ui.notifications.NotificationsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: splash into MainActivity, the language default, and the five bottom tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun splashTurnsItsRadarThenOpensMainActivityAndFinishes() {
        // Robolectric advances its clock through the animation frames while the splash sets up.
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The tolerance is zero, so the rotation must already equal its end value right after
        // setup, not just be close to it.
        assertEquals(360f, splash.findViewById<ImageView>(R.id.radarSweep).rotation, 0f)   // one full turn
        looper.idleFor(Duration.ofSeconds(3))
        // Measured from before setup, so the 3000 ms may come from setup's own clock advance, from
        // idleFor, or from both.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // By now the splash must have started MainActivity and be finishing as well; the hand-off
        // alone is not enough.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun freshInstallIsSetToEnglishOnceOnly() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Clearing the app locales leaves a state that the splash would fill in again if the
        // default were not guarded.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        Robolectric.buildActivity(SplashActivity::class.java).setup()   // second start: flag is set
        // Stays empty because the guard flag from the first start stops the splash from applying
        // English again.
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        // The guard is a boolean in the private AppSettings file, read with false as its value
        // when it is missing.
        assertTrue(prefs.getBoolean("language_initialized", false))
    }

    @Test
    fun mainActivityShowsFiveTabsAndEachTapOpensItsFragment() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // Home is the tab shown at start, before any tap.
        assertEquals(5, nav.menu.size())
        assertTrue(shown(main) is HomeFragment)
        // The walk starts away from Home and ends on it, so the last step checks a return to the
        // start tab rather than its first display.
        val expected = listOf(
            R.id.navigation_dashboard to DashboardFragment::class.java,
            R.id.navigation_notifications to NotificationsFragment::class.java,
            R.id.navigation_bluetooth to BluetoothFragment::class.java,
            R.id.navigation_information to AboutFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java)
        for ((item, type) in expected) {
            main.findViewById<View>(item).performClick()
            looper.idle()
            // Each tap gets three checks: the fragment type, the menu's selected id, and that the
            // fragment's view is attached. A fragment swapped in but not shown would fail the last
            // check.
            assertEquals(type, shown(main)!!.javaClass)
            assertEquals(item, nav.selectedItemId)
            assertTrue(shown(main)!!.requireView().isAttachedToWindow)
        }
    }

    /**
     * Reads the primary navigation fragment of the nav host's child manager; it is null if the
     * host has none.
     */
    private fun shown(main: MainActivity): Fragment? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
}
