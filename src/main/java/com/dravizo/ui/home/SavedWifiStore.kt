/*
 * Each network is stored as one JSON string under its lowercased BSSID, so lookups ignore case.
 * save writes the entry, get parses it back into SavedWifi, isSaved only checks that the key
 * exists, and remove deletes it.
 */
package com.dravizo.ui.home

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Persists the user's saved Wi-Fi networks (SharedPreferences,
 * JSON-encoded per BSSID).
 */
object SavedWifiStore {

    private const val PREF = "SavedWifi"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /**
     * Locale.US keeps the key the same whatever the device locale is.
     */
    private fun key(bssid: String) = bssid.lowercase(Locale.US)

    /** Returns the saved network for [bssid], or null if none is saved. */
    fun get(ctx: Context, bssid: String?): SavedWifi? {
        if (bssid.isNullOrEmpty()) return null
        val raw = prefs(ctx).getString(key(bssid), null) ?: return null
        // Malformed JSON makes get return null instead of throwing. Missing fields become empty
        // strings or 0.
        return runCatching {
            val o = JSONObject(raw)
            SavedWifi(
                bssid = key(bssid),
                ssid = o.optString("ssid"),
                name = o.optString("name"),
                password = o.optString("password"),
                savedAt = o.optLong("savedAt")
            )
        }.getOrNull()
    }

    /**
     * This is true even for an entry that get cannot parse.
     */
    fun isSaved(ctx: Context, bssid: String?): Boolean =
        !bssid.isNullOrEmpty() && prefs(ctx).contains(key(bssid))

    @Throws(JSONException::class)
    fun save(ctx: Context, bssid: String, ssid: String, name: String, password: String) {
        val o = JSONObject()
            .put("ssid", ssid)
            .put("name", name)
            .put("password", password)
            .put("savedAt", System.currentTimeMillis())
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate get already sees the new entry.
        prefs(ctx).edit().putString(key(bssid), o.toString()).apply()
    }

    fun remove(ctx: Context, bssid: String) {
        prefs(ctx).edit().remove(key(bssid)).apply()
    }
}
