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
 * measuredDateTime is stored in the dateTime column. When idx is null, Room's autoGenerate assigns
 * a new key on insert.
 */
@Entity(tableName="testrecord")
data class TestRecord(
    @PrimaryKey(autoGenerate = true)
    var idx: Long?,

    @ColumnInfo(name = "dateTime") val measuredDateTime: String?,
    @ColumnInfo(name = "conntype") val connType: String?,
    @ColumnInfo(name = "area") val area: String?,
    @ColumnInfo(name = "ip") val IPAddress: String?,
    @ColumnInfo(name = "exip") val exIPAddress: String?,
    @ColumnInfo(name = "linkspeed") val LinkSpeed: String?,
    @ColumnInfo(name = "band") val wifiBand: Int,
    @ColumnInfo(name = "channel") val wifiChannel: Int,
    @ColumnInfo(name = "rttave") val PingAverage: Float,
    @ColumnInfo(name = "rttloss") val PingLoss: Float,
    @ColumnInfo(name = "rttmax") val PingMax: Float,
    @ColumnInfo(name = "rttmin") val PingMin: Float,
    @ColumnInfo(name = "downspeed") val DownloadSpeed: Float,
    @ColumnInfo(name = "downrssi") val DownloadRSSI: Float,
    @ColumnInfo(name = "upspeed") val UploadSpeed: Float,
    @ColumnInfo(name = "uprssi") val UploadRSSI: Float,
    @ColumnInfo(name = "bssid") val BSSID: String?,
    @ColumnInfo(name = "ssid") val SSID: String?,
    @ColumnInfo(name = "rttserial") val RTTSerial: String,
    @ColumnInfo(name = "downserial") val DownloadSerial: String,
    @ColumnInfo(name = "upserial") val UploadSerial: String
)
