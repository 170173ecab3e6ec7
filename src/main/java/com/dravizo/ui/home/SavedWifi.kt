/*
 * Holds one saved network's details. savedAt is in epoch milliseconds, set by SavedWifiStore.save.
 */
package com.dravizo.ui.home

data class SavedWifi(
    val bssid: String,  // stored lowercase
    val ssid: String,
    val name: String,
    val password: String,
    val savedAt: Long
)
