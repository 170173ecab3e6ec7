/*
 * Parses Wi-Fi QR payloads such as WIFI:T:WPA;S:name;P:pass;H:true;; into a WifiQr, returning null
 * when the WIFI: prefix or the SSID is missing.
 */
package com.dravizo.utils

object WifiQrParser {
    fun parse(raw: String?): WifiQr? {
        raw ?: return null
        val s = raw.trim()
        if (!s.startsWith("WIFI:", ignoreCase = true)) return null
        val inner = s.substring(5)

        val fields = HashMap<String, String>()
        val k = StringBuilder()
        val v = StringBuilder()
        var inValue = false
        var escaped = false
        var i = 0
        // Works in a single pass. Text before the first unescaped colon is the key, and the rest
        // up to an unescaped semicolon is the value. A backslash makes the next character literal,
        // so S:a\;b; yields the SSID a;b.
        while (i < inner.length) {
            val c = inner[i]
            if (escaped) {
                (if (inValue) v else k).append(c)
                escaped = false
                i++
                continue
            }
            // A backslash that is the last character has nothing to escape and is kept as a
            // literal.
            if (c == '\\' && i + 1 < inner.length) {
                escaped = true
                i++
                continue
            }
            if (!inValue && c == ':') { inValue = true; i++; continue }
            if (c == ';') {
                val key = k.toString().trim().uppercase()
                // The first occurrence of a key wins, and later duplicates are ignored.
                if (key.isNotEmpty() && !fields.containsKey(key)) {
                    fields[key] = v.toString()
                }
                k.setLength(0); v.setLength(0); inValue = false
                i++; continue
            }
            (if (inValue) v else k).append(c)
            i++
        }
        // Flushes a final field that was not closed by a semicolon.
        val lastKey = k.toString().trim().uppercase()
        if (lastKey.isNotEmpty() && !fields.containsKey(lastKey)) {
            fields[lastKey] = v.toString()
        }

        val ssid = unquote(fields["S"] ?: "")
        if (ssid.isEmpty()) return null
        return WifiQr(
            ssid = ssid,
            password = unquote(fields["P"] ?: ""),
            type = (fields["T"] ?: "").trim().uppercase(),
            hidden = fields["H"]?.equals("true", ignoreCase = true) == true
        )
    }

    private fun unquote(s: String): String {
        if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length - 1)
        }
        return s
    }

    /**
     * A missing type or NOPASS counts as open, and any type containing EAP counts as enterprise.
     */
    data class WifiQr(val ssid: String, val password: String, val type: String, val hidden: Boolean) {
        val isOpen: Boolean get() = type.isEmpty() || type == "NOPASS"
        val isEnterprise: Boolean get() = type.contains("EAP") || type == "WPA2-EAP"
    }
}
