/*
 * Defines the Room row for one stored network test: connection type, area, addresses, link speed,
 * Wi-Fi band and channel, ping statistics, download and upload speeds and signal values, and three
 * non-null serial strings.
 */
package com.dravizo.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Property names differ from column names, so queries must use the column names; for example,
 * measuredDateTime is stored in the measured column. When idx is null, Room's autoGenerate assigns
 * a new key on insert.
 */
@Entity(tableName="history")
data class TestRecord(
    @PrimaryKey(autoGenerate = true)
    var idx: Long?,

    @ColumnInfo(name = "measured") val measuredDateTime: String?,
    @ColumnInfo(name = "connectionType") val connType: String?,
    @ColumnInfo(name = "area") val area: String?,
    @ColumnInfo(name = "IPAddress") val IPAddress: String?,
    @ColumnInfo(name = "exIPAddress") val exIPAddress: String?,
    @ColumnInfo(name = "LinkSpeed") val LinkSpeed: String?,
    @ColumnInfo(name = "wifiBand") val wifiBand: Int,
    @ColumnInfo(name = "wifiChannel") val wifiChannel: Int,
    @ColumnInfo(name = "PingAverage") val PingAverage: Float,
    @ColumnInfo(name = "PingLoss") val PingLoss: Float,
    @ColumnInfo(name = "PingMax") val PingMax: Float,
    @ColumnInfo(name = "PingMin") val PingMin: Float,
    @ColumnInfo(name = "DownloadSpeed") val DownloadSpeed: Float,
    @ColumnInfo(name = "DownloadRSSI") val DownloadRSSI: Float,
    @ColumnInfo(name = "UploadSpeed") val UploadSpeed: Float,
    @ColumnInfo(name = "UploadRSSI") val UploadRSSI: Float,
    @ColumnInfo(name = "BSSID") val BSSID: String?,
    @ColumnInfo(name = "SSID") val SSID: String?,
    @ColumnInfo(name = "RTTSerial") val RTTSerial: String,
    @ColumnInfo(name = "DownloadSerial") val DownloadSerial: String,
    @ColumnInfo(name = "UploadSerial") val UploadSerial: String
)
