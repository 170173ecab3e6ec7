/*
 * Normalizes SSIDs from scan results into plain strings, returning empty for missing, placeholder
 * or all-NUL values.
 */
package com.dravizo.utils

import android.net.wifi.ScanResult
import android.os.Build

object WifiSsidUtils {
    private const val UNKNOWN_SSID = "<unknown ssid>"

    fun scanSsid(sr: ScanResult): String {
        // API 33 and later read the WifiSsid object, older versions use the deprecated SSID field,
        // and both results go through clean.
        val raw = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sr.getWifiSsid()?.toString()
        } else {
            @Suppress("DEPRECATION")
            sr.SSID
        }
        return clean(raw)
    }

    fun clean(raw: String?): String {
        if (raw == null) return ""
        var s = raw.trim()
        if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length - 1)
        }
        if (s == UNKNOWN_SSID) return ""
        if (s.all { it == '\u0000' }) return ""
        return s
    }
}
