/*
 * Holds one history entry as twelve strings passed to the constructor. Every field except wan is a
 * public var and also has a getter that returns it typed as Any. Only wan is private, so it is
 * read and changed only through getWan and setWan.
 */
package com.dravizo.ui.notifications

class HistoryListItem(ap_type: String, area: String, wifi_band: String, wifi_ch: String, downloadVal: String, download_rssi: String, uploadVal: String, upload_rssi: String, wan: String, ap: String, set_time: String, ssid: String){

    var ap_type: String = ap_type
    var area: String = area
    var wifi_band: String = wifi_band
    var wifi_ch: String = wifi_ch
    var downloadVal: String = downloadVal
    var download_rssi: String = download_rssi
    var uploadVal: String = uploadVal
    var upload_rssi: String = upload_rssi
    /**
     * Private, unlike the other fields, so it can be replaced only through setWan.
     */
    private var wan: String = wan
    var ap: String = ap
    var set_time: String = set_time
    var ssid: String = ssid

    /**
     * The declared return type is Any, not String, so callers must cast the value to use it as
     * text.
     */
    fun getap_type(): Any {
        return ap_type
    }


    fun getarea(): Any {
        return area
    }

    fun getwifi_band(): Any {
        return wifi_band
    }

    fun getwifi_ch(): Any {
        return wifi_ch
    }

    fun getdownloadVal(): Any {
        return downloadVal
    }

    fun getdownload_rssi(): Any {
        return download_rssi
    }

    fun getuploadVal(): Any {
        return uploadVal
    }

    fun getupload_rssi(): Any {
        return upload_rssi
    }

    fun getWan(): String {
        return wan
    }

    /**
     * A null argument is ignored and the previous wan value stays, so wan can never become null.
     */
    fun setWan(wan: String?) {
        if (wan != null) {
            this.wan = wan
        }
    }

    fun getap(): Any {
        return ap
    }

    fun getssid(): Any {
        return ssid
    }

    fun getset_time(): Any {
        return set_time
    }
}
