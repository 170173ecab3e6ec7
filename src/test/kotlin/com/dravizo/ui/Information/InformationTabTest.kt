/*
 * These tests open the Information tab inside MainActivity and drive it by clicks, checking what
 * each button starts or shows. about finds the AboutFragment among the nav host's children. text,
 * click and dialog all work through that fragment's view and its fragment manager, and click idles
 * the looper after every tap. The language tests first go through the splash so that its English
 * default is applied. systemAppliesLocale then does what the platform would do after a locale
 * change, so the screen can be checked in the new language.
 */
package com.dravizo.ui.Information

import android.app.LocaleManager
import android.os.Build
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.dravizo.AppLanguage
import com.dravizo.MainActivity
import com.dravizo.R
import com.dravizo.SplashActivity
import com.dravizo.ui.home.HomeViewModel
import com.dravizo.ui.intent.CompanyWebActivity
import com.dravizo.ui.intent.ExplainActivity
import com.dalvetix.SpeedParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InformationTabTest {

    private fun idle() = shadowOf(getMainLooper()).idle()

    /** MainActivity with the Information tab tapped. */
    private fun openTab(c: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()): ActivityController<MainActivity> {
        c.get().findViewById<View>(R.id.navigation_information).performClick()
        idle()
        return c
    }

    private fun about(a: MainActivity) =
        (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.fragments.first { it is AboutFragment } as AboutFragment

    private fun text(a: MainActivity, id: Int) = about(a).requireView().findViewById<TextView>(id).text.toString()

    private fun click(a: MainActivity, id: Int) { about(a).requireView().findViewById<View>(id).performClick(); idle() }

    /**
     * Searches the AboutFragment's parent manager, which is where the dialogs in these tests are
     * found. It returns null when none of the given type is present, which is how a dismissal is
     * confirmed.
     */
    private fun dialog(a: MainActivity, type: Class<*>) =
        about(a).parentFragmentManager.fragments.firstOrNull { type.isInstance(it) } as DialogFragment?

    /** Taps the settings button; returns the dialog it shows. */
    private fun settings(a: MainActivity): DialogFragment {
        click(a, R.id.btn_showSettings)
        // The non-null assertion makes a tap that showed no settings dialog fail right here.
        return dialog(a, AppSettingsDialog::class.java)!!
    }

    /** What the system does after an app-locale change: the process takes the new locale and relaunches the activity. */
    private fun systemAppliesLocale(c: ActivityController<MainActivity>) {
        // Reads the locales the app last set through LocaleManager. Index 0 throws if none is set,
        // so a language must have been chosen first.
        val locales = c.get().getSystemService(LocaleManager::class.java).applicationLocales
        // The leading plus adds the language qualifier to the current configuration instead of
        // replacing the screen qualifiers.
        RuntimeEnvironment.setQualifiers("+" + locales[0].language)
        // recreate keeps the same controller, so c.get() returns the new activity afterwards.
        c.recreate()
        idle()
    }

    @Test
    fun detailsShowDeviceAndFollowTheNetworksHomeViewModelPublishes() {
        val a = openTab().get()
        assertEquals("${Build.VERSION.SDK_INT}", text(a, R.id.tvSDKVer))
        assertEquals("${Build.MODEL} / ${Build.SUPPORTED_ABIS[0]}", text(a, R.id.tvMachineName))
        // Memory must be whole digits followed by " KB", for example "3145728 KB".
        assertTrue(text(a, R.id.tvMem).matches(Regex("\\d+ KB")))
        assertEquals(SpeedParam.externalIP, text(a, R.id.tvExternalIP))

        // Uses the activity-scoped HomeViewModel, the same instance the tab observes, so updates
        // made here reach its views.
        val vm = ViewModelProvider(a)[HomeViewModel::class.java]
        val fields = listOf(R.id.tvNetworkType, R.id.tvWifiSsid, R.id.tvWifiBssid, R.id.tvWifiRssi,
            R.id.tvWifiLinkSpeed, R.id.tvFrequency, R.id.tvInternalIP, R.id.tvExternalIP)
        // Each row holds, in order: type, SSID, BSSID, RSSI, link speed, frequency, channel,
        // internal IP and external IP. Two rows make sure the views follow a change and not just a
        // first value.
        for (n in listOf(
            listOf("WIFI", "HomeNet", "aa:bb:cc:00:00:01", "-48", "866", "5180", "36", "192.168.0.23", "198.51.100.7"),
            listOf("WIFI", "Cafe 2G", "aa:bb:cc:00:00:02", "-71", "72", "2437", "6", "10.0.0.5", "203.0.113.50"))) {
            vm.updateconntype(n[0]); vm.updatessid(n[1]); vm.updatebssid(n[2]); vm.updaterssi(n[3])
            vm.updatelinkspeed(n[4]); vm.updatefrequency(n[5]); vm.updatechannel(n[6]); vm.updateinternalip(n[7])
            // Posted straight to the LiveData: updateexternalip would also start the ISP look-up on the internet.
            vm.externalip.postValue(n[8])
            idle()
            // Units are added by the tab, not the model. For example, "5180" and "36" are shown as
            // "5180 MHz / CH 36".
            assertEquals(listOf(n[0], n[1], n[2], "${n[3]} dBm", "${n[4]} Mbps", "${n[5]} MHz / CH ${n[6]}", n[7], n[8]),
                fields.map { text(a, it) })
        }
    }

    @Test
    fun dictionaryOpensExplainWhoseRadiosSwitchPartsAndBackCloses() {
        val a = openTab().get()
        click(a, R.id.btn_showDictionary)
        // The button starts an activity rather than a fragment, so the intent is taken from the
        // activity's shadow and then launched by hand.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ExplainActivity::class.java.name, started.component!!.className)
        val e = Robolectric.buildActivity(ExplainActivity::class.java, started).setup().get()
        val first = e.findViewById<TextView>(R.id.text_explain)
        val second = e.findViewById<TextView>(R.id.textview_second)
        assertTrue(first.text.startsWith("SSID"))
        // The first part is shown at start because the activity checks the first radio button
        // after attaching its listener.
        assertEquals(View.VISIBLE to View.GONE, first.visibility to second.visibility)
        e.findViewById<RadioButton>(R.id.radioButton2).performClick()
        assertEquals(View.GONE to View.VISIBLE, first.visibility to second.visibility)
        assertTrue(second.text.startsWith("Ping"))
        // Tapping the first radio button again brings the first part back, so the switch works in
        // both directions.
        e.findViewById<RadioButton>(R.id.radioButton).performClick()
        assertEquals(View.VISIBLE to View.GONE, first.visibility to second.visibility)
        e.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(e.isFinishing)
    }

    @Test
    fun aboutUsOpensTheCompanyPageAndCloseFinishes() {
        val a = openTab().get()
        click(a, R.id.btn_showAboutUs)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(CompanyWebActivity::class.java.name, started.component!!.className)
        val w = Robolectric.buildActivity(CompanyWebActivity::class.java, started).setup().get()
        // The WebView shadow records the last loadUrl, so this checks the resource the activity
        // loads without any network.
        val url = shadowOf(w.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals(w.getString(R.string.about_faq_url), url)
        assertTrue(url.startsWith("https://www.dravizo.example/"))
        w.findViewById<View>(R.id.btn_close_aboutus).performClick()
        assertTrue(w.isFinishing)
    }

    @Test
    fun companyButtonShowsTheCardAndCloseDismissesIt() {
        val a = openTab().get()
        click(a, R.id.btn_showCompany)
        val d = dialog(a, viewCompanyActivity::class.java)!!
        // The dialog must actually be showing, not just added.
        assertTrue(d.dialog!!.isShowing)
        val card = d.requireView()
        assertTrue(card.findViewById<ImageView>(R.id.icon_company_logo).drawable != null)
        assertEquals("Know your network", card.findViewById<TextView>(R.id.company_slogan).text.toString())
        assertEquals(listOf("Company", "Dravizo", "E-mail", "contact@dravizo.example"),
            listOf(R.id.title_detail_ssid, R.id.value_detail_ssid, R.id.title_detail_bssid, R.id.value_detail_bssid)
                .map { card.findViewById<TextView>(it).text.toString() })
        card.findViewById<Button>(R.id.btn_company_close).performClick()
        idle()
        // After the close tap and an idle, the dialog is gone from the fragment manager as well as
        // hidden.
        assertFalse(d.isAdded)
        assertNull(dialog(a, viewCompanyActivity::class.java))
    }

    @Test
    fun settingsSwitchesEnglishToKoreanKeepsItOnTheNextStartAndBack() {
        // First start through the splash (it applies the English default once).
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three seconds of virtual time let the splash's delayed hand-off run, so its next intent
        // exists.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        var c = openTab(Robolectric.buildActivity(MainActivity::class.java, next).setup())
        assertEquals("Dictionary", text(c.get(), R.id.btn_showDictionary))

        var d = settings(c.get())
        assertTrue(d.requireView().findViewById<RadioButton>(R.id.settings_lang_en).isChecked)
        // Choosing Korean also dismisses the dialog, as the next assertion shows.
        d.requireView().findViewById<RadioButton>(R.id.settings_lang_ko).performClick()
        idle()
        assertFalse(d.isAdded)
        // AppLanguage already reports Korean before the activity is recreated; only the visible
        // text waits for systemAppliesLocale.
        assertEquals("ko", AppLanguage.current())
        systemAppliesLocale(c)
        assertEquals("용어 사전", text(c.get(), R.id.btn_showDictionary))

        // Next start: the splash leaves the chosen language alone, the screens stay Korean.
        c.pause().stop().destroy()
        val splash2 = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        c = openTab(Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash2).nextStartedActivity).setup())
        assertEquals("ko", AppLanguage.current())
        assertEquals("용어 사전", text(c.get(), R.id.btn_showDictionary))

        d = settings(c.get())
        assertTrue(d.requireView().findViewById<RadioButton>(R.id.settings_lang_ko).isChecked)
        // Switching back to English checks the other direction of the change in the same run.
        d.requireView().findViewById<RadioButton>(R.id.settings_lang_en).performClick()
        idle()
        assertEquals("en", AppLanguage.current())
        systemAppliesLocale(c)
        assertEquals("Dictionary", text(c.get(), R.id.btn_showDictionary))
    }

    @Test
    fun choosingTheLanguageAlreadyInForceReappliesNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        val a = openTab(Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()).get()
        val lm = a.getSystemService(LocaleManager::class.java)
        val inForce = lm.applicationLocales
        assertEquals("en", inForce.toLanguageTags())

        val d = settings(a)
        d.requireView().findViewById<RadioButton>(R.id.settings_lang_en).performClick()
        idle()
        // Setting the same language directly as well covers the path that does not go through the
        // dialog.
        AppLanguage.set(AppLanguage.ENGLISH)
        // Picking the language already in force leaves the dialog open, unlike a real change.
        assertTrue(d.dialog!!.isShowing)
        // An identity check: the test expects the very same LocaleList object back, so it fails if
        // the list was replaced by a new one.
        assertSame(inForce, lm.applicationLocales)
    }
}
