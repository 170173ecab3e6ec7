/*
 * Infers an internet provider name either from well-known Wi-Fi SSID prefixes or from a public IP
 * lookup service, and strips corporate suffixes from provider names.
 */
package com.dravizo.utils

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object IspUtils {

    fun guessIspFromSsid(rawSsid: String?): String? {
        // Quotes are removed and the case is folded first, so a quoted lower-case SSID still
        // matches the upper-case prefixes below. Null or blank input returns null.
        val ssid = rawSsid?.replace("\"", "")
            ?.trim()
            ?.uppercase() ?: return null
        if (ssid.isEmpty()) return null
        return when {
            ssid.startsWith("KT_") || ssid.startsWith("KT-") ||
            ssid.startsWith("KT ") || ssid.startsWith("OLLEH") -> "KT"
            ssid.startsWith("SK_WIFI") || ssid.startsWith("SKB_") ||
            ssid.startsWith("SK_") || ssid.contains("T WIFI ZONE") ||
            ssid.startsWith("SKBROADBAND") -> "SK Broadband"
            ssid.startsWith("U+NET") || ssid.startsWith("U+ZONE") ||
            ssid.startsWith("U+WIFI") || ssid.startsWith("U+_") ||
            ssid.startsWith("LGU+") -> "LG U+"
            ssid.startsWith("IPTIME") -> "ipTIME"
            else -> null
        }
    }

    fun cleanIspName(raw: String): String {
        val trimmed = raw.trim()
        val suffixRegex = Regex(
            """[,.]?\s*(Co\.?\s*,?\s*Ltd\.?|Ltd\.?|Inc\.?|Corp(oration)?\.?|LLC|Company)\s*$""",
            RegexOption.IGNORE_CASE
        )
        // For example, "Example Co., Ltd." loses its trailing "Co., Ltd." and then any leftover
        // comma or period, giving "Example". If nothing remains, raw is returned unchanged.
        val cleaned = trimmed.replace(suffixRegex, "").trim().trimEnd(',', '.').trim()
        return cleaned.ifEmpty { raw }
    }

    fun fetchIspFromPublicIp(): String? {
        // Any network, HTTP or JSON failure is caught and becomes null. A non-success status or an
        // empty isp field also gives null. Both timeouts are five seconds, and the call blocks the
        // calling thread.
        return try {
            val connection = URL(System.getProperty("lookup.isp.url", "http://ip-api.com/json/?fields=status,isp")).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            val response = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            val json = JSONObject(response)
            if (json.optString("status") == "success") {
                json.optString("isp").ifEmpty { null }
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }
}
