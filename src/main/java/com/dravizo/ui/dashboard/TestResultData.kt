/*
 * Mutable holder for one test run's ping, transfer, signal and serial figures, which initData
 * returns to their declared starting values.
 */
package com.dravizo.ui.dashboard

class TestResultData {

    var udpPingCount: Int = 0
    var udpPingAvg: Float = 0F
    var udpPingLoss: Float = 0F
    var udpPingMax: Float = 0F
    /**
     * Starts at 1000 rather than 0, unlike every other field here, and initData restores that same
     * value.
     */
    var udpPingMin: Float = 1000F
    var udpPingJitter: Float = 0F

    var downloadTotalElapsed: Float = 0F
    var totalDownloadBytes: Long = 0L

    var uploadTotalElapsed: Float = 0F
    var totalUploadBytes: Long = 0L

    var download_rssi: Int = 0
    var upload_rssi: Int = 0

    var rttSerial: String = ""
    var downloadSerial: String = ""
    var uploadSerial: String = ""

    /**
     * Each value here must match its field's initializer, so a reset object equals a newly built
     * one.
     */
    fun initData() {
        udpPingCount = 0
        udpPingAvg = 0F
        udpPingLoss = 0F
        udpPingMax = 0F
        udpPingMin = 1000F
        udpPingJitter = 0F
        downloadTotalElapsed = 0F
        totalDownloadBytes = 0L
        uploadTotalElapsed = 0F
        totalUploadBytes = 0L
        download_rssi = 0
        upload_rssi = 0
        rttSerial = ""
        downloadSerial = ""
        uploadSerial = ""
    }
}
