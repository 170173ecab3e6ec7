/*
 * Holds one scan row as nullable strings, and only ssid can be reassigned.
 */
package com.dravizo.ui.home

class ScanRecord(ssid:String?, level:String?, frequecyrange:String?) {

    var ssid: String? = ssid
    val level: String? = level
    val frequecyrange: String? = frequecyrange

}
