/*
 * Reads and sets the app language through AppCompat's per-app locale list, treating any first
 * locale other than Korean as English. applyDefault keeps a private SharedPreferences flag so the
 * first-launch default runs only once. set compares against current() so a language already in
 * force is not applied again.
 */
package com.dravizo

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import android.content.Context

/**
 * Single source of truth for the app language, driven by AppCompat per-app locales.
 * Supported: English (default) and Korean. The default is English (a brand-new
 * install may have no locales yet).
 */
object AppLanguage {

    const val ENGLISH = "en"
    const val KOREAN = "ko"

    private const val PREF = "AppSettings"
    private const val KEY_INIT = "language_initialized"

    /** Currently applied language tag — "ko" or "en" (anything non-ko is English). */
    fun current(): String {
        val locales = AppCompatDelegate.getApplicationLocales()
        return if (locales[0]?.language == KOREAN) KOREAN else ENGLISH
    }

    /** Set the language; skipped when it is already applied. */
    fun set(tag: String) {
        // An empty locale list still reports English from current(), so the isEmpty check lets
        // set(ENGLISH) store an explicit locale in that case.
        if (current() == tag && !AppCompatDelegate.getApplicationLocales().isEmpty) return
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
    }

    /** One-time: default a fresh install to English. Call from the launcher
     *  Activity (Splash) before setContentView so the UI builds in the right language. */
    fun applyDefault(context: Context) {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_INIT, false)) return
        // The flag is written before the locale check, so later launches skip this step even if
        // the locale list stays empty.
        prefs.edit().putBoolean(KEY_INIT, true).apply()
        if (AppCompatDelegate.getApplicationLocales().isEmpty) set(ENGLISH)
    }
}
