/*
 * Implements the TestRecordDao for the `history` table on top of Room's RoomDatabase, offering
 * three operations: insert one TestRecord, read every row back, and delete every row. Each
 * operation runs its SQL through performBlocking, which supplies a connection and is told whether
 * the work is read-only and whether it needs a transaction. Inserts go through one
 * EntityInsertAdapter built in init, whose 22 bound parameters must line up one-to-one with the
 * column list in its INSERT text. getAll resolves columns by name rather than by position, so the
 * order of columns in the table does not matter there.
 */
package com.dravizo.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class TestRecordDao_Impl(
  __db: RoomDatabase,
) : TestRecordDao() {
  /**
   * The database that every operation runs against; it is set once in init and never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by every insertHistory call, so the INSERT text and bind logic live in a
   * single place.
   */
  private val __insertAdapterOfTestRecord: EntityInsertAdapter<TestRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfTestRecord = object : EntityInsertAdapter<TestRecord>() {
      // OR REPLACE, as the DAO declares, means a row with an existing idx overwrites the old one.
      // The 22 placeholders map by position to the 22 listed columns, so adding a column means
      // changing both lists and bind together.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `history` (`idx`,`measured`,`connectionType`,`area`,`IPAddress`,`exIPAddress`,`LinkSpeed`,`wifiBand`,`wifiChannel`,`PingAverage`,`PingLoss`,`PingMax`,`PingMin`,`DownloadSpeed`,`DownloadRSSI`,`UploadSpeed`,`UploadRSSI`,`BSSID`,`SSID`,`RTTSerial`,`DownloadSerial`,`UploadSerial`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter indices start at 1 and follow the column order in createQuery, so index 5 is
      // always IPAddress. Each nullable property is checked first, and a null becomes SQL NULL
      // instead of text or a number.
      protected override fun bind(statement: SQLiteStatement, entity: TestRecord) {
        val _tmpIdx: Long? = entity.idx
        if (_tmpIdx == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpIdx)
        }
        val _tmpMeasuredDateTime: String? = entity.measuredDateTime
        if (_tmpMeasuredDateTime == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpMeasuredDateTime)
        }
        val _tmpConnType: String? = entity.connType
        if (_tmpConnType == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpConnType)
        }
        val _tmpArea: String? = entity.area
        if (_tmpArea == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpArea)
        }
        val _tmpIPAddress: String? = entity.IPAddress
        if (_tmpIPAddress == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpIPAddress)
        }
        val _tmpExIPAddress: String? = entity.exIPAddress
        if (_tmpExIPAddress == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpExIPAddress)
        }
        val _tmpLinkSpeed: String? = entity.LinkSpeed
        if (_tmpLinkSpeed == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLinkSpeed)
        }
        // The numeric properties are non-null and are bound without a check. An Int is widened to
        // Long, and a Float to Double, so 0.1f is stored as about 0.10000000149 rather than
        // exactly 0.1.
        statement.bindLong(8, entity.wifiBand.toLong())
        statement.bindLong(9, entity.wifiChannel.toLong())
        statement.bindDouble(10, entity.PingAverage.toDouble())
        statement.bindDouble(11, entity.PingLoss.toDouble())
        statement.bindDouble(12, entity.PingMax.toDouble())
        statement.bindDouble(13, entity.PingMin.toDouble())
        statement.bindDouble(14, entity.DownloadSpeed.toDouble())
        statement.bindDouble(15, entity.DownloadRSSI.toDouble())
        statement.bindDouble(16, entity.UploadSpeed.toDouble())
        statement.bindDouble(17, entity.UploadRSSI.toDouble())
        val _tmpBSSID: String? = entity.BSSID
        if (_tmpBSSID == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpBSSID)
        }
        val _tmpSSID: String? = entity.SSID
        if (_tmpSSID == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSSID)
        }
        // The three serial strings are non-null properties and are always bound as text, with no
        // NULL branch.
        statement.bindText(20, entity.RTTSerial)
        statement.bindText(21, entity.DownloadSerial)
        statement.bindText(22, entity.UploadSerial)
      }
    }
  }

  /**
   * Passing false and then true asks for a writable connection inside a transaction.
   */
  public override fun insertHistory(testRecord: TestRecord): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfTestRecord.insert(_connection, testRecord)
  }

  /**
   * Returns every row of history as a new list, oldest measurement first, as the DAO declares. An
   * empty table gives an empty list.
   */
  public override fun getAll(): List<TestRecord> {
    val _sql: String = "SELECT * FROM history order by measured"
    // Passing true and then false asks for a read-only connection without a transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // All indices are looked up once, before the row loop. If any named column is missing from
        // the result, the lookup throws before any row is read.
        val _columnIndexOfIdx: Int = getColumnIndexOrThrow(_stmt, "idx")
        val _columnIndexOfMeasuredDateTime: Int = getColumnIndexOrThrow(_stmt, "measured")
        val _columnIndexOfConnType: Int = getColumnIndexOrThrow(_stmt, "connectionType")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfIPAddress: Int = getColumnIndexOrThrow(_stmt, "IPAddress")
        val _columnIndexOfExIPAddress: Int = getColumnIndexOrThrow(_stmt, "exIPAddress")
        val _columnIndexOfLinkSpeed: Int = getColumnIndexOrThrow(_stmt, "LinkSpeed")
        val _columnIndexOfWifiBand: Int = getColumnIndexOrThrow(_stmt, "wifiBand")
        val _columnIndexOfWifiChannel: Int = getColumnIndexOrThrow(_stmt, "wifiChannel")
        val _columnIndexOfPingAverage: Int = getColumnIndexOrThrow(_stmt, "PingAverage")
        val _columnIndexOfPingLoss: Int = getColumnIndexOrThrow(_stmt, "PingLoss")
        val _columnIndexOfPingMax: Int = getColumnIndexOrThrow(_stmt, "PingMax")
        val _columnIndexOfPingMin: Int = getColumnIndexOrThrow(_stmt, "PingMin")
        val _columnIndexOfDownloadSpeed: Int = getColumnIndexOrThrow(_stmt, "DownloadSpeed")
        val _columnIndexOfDownloadRSSI: Int = getColumnIndexOrThrow(_stmt, "DownloadRSSI")
        val _columnIndexOfUploadSpeed: Int = getColumnIndexOrThrow(_stmt, "UploadSpeed")
        val _columnIndexOfUploadRSSI: Int = getColumnIndexOrThrow(_stmt, "UploadRSSI")
        val _columnIndexOfBSSID: Int = getColumnIndexOrThrow(_stmt, "BSSID")
        val _columnIndexOfSSID: Int = getColumnIndexOrThrow(_stmt, "SSID")
        val _columnIndexOfRTTSerial: Int = getColumnIndexOrThrow(_stmt, "RTTSerial")
        val _columnIndexOfDownloadSerial: Int = getColumnIndexOrThrow(_stmt, "DownloadSerial")
        val _columnIndexOfUploadSerial: Int = getColumnIndexOrThrow(_stmt, "UploadSerial")
        val _result: MutableList<TestRecord> = mutableListOf()
        // step moves to the next row and returns false once the rows run out, which ends the loop.
        while (_stmt.step()) {
          val _item: TestRecord
          val _tmpIdx: Long?
          if (_stmt.isNull(_columnIndexOfIdx)) {
            _tmpIdx = null
          } else {
            _tmpIdx = _stmt.getLong(_columnIndexOfIdx)
          }
          val _tmpMeasuredDateTime: String?
          if (_stmt.isNull(_columnIndexOfMeasuredDateTime)) {
            _tmpMeasuredDateTime = null
          } else {
            _tmpMeasuredDateTime = _stmt.getText(_columnIndexOfMeasuredDateTime)
          }
          val _tmpConnType: String?
          if (_stmt.isNull(_columnIndexOfConnType)) {
            _tmpConnType = null
          } else {
            _tmpConnType = _stmt.getText(_columnIndexOfConnType)
          }
          val _tmpArea: String?
          if (_stmt.isNull(_columnIndexOfArea)) {
            _tmpArea = null
          } else {
            _tmpArea = _stmt.getText(_columnIndexOfArea)
          }
          val _tmpIPAddress: String?
          if (_stmt.isNull(_columnIndexOfIPAddress)) {
            _tmpIPAddress = null
          } else {
            _tmpIPAddress = _stmt.getText(_columnIndexOfIPAddress)
          }
          val _tmpExIPAddress: String?
          if (_stmt.isNull(_columnIndexOfExIPAddress)) {
            _tmpExIPAddress = null
          } else {
            _tmpExIPAddress = _stmt.getText(_columnIndexOfExIPAddress)
          }
          val _tmpLinkSpeed: String?
          if (_stmt.isNull(_columnIndexOfLinkSpeed)) {
            _tmpLinkSpeed = null
          } else {
            _tmpLinkSpeed = _stmt.getText(_columnIndexOfLinkSpeed)
          }
          val _tmpWifiBand: Int
          // The value is read as a Long and cut down to an Int by keeping the low 32 bits, so a
          // stored 4294967297 would come back as 1. Values written by insertHistory come from an
          // Int and fit unchanged.
          _tmpWifiBand = _stmt.getLong(_columnIndexOfWifiBand).toInt()
          val _tmpWifiChannel: Int
          _tmpWifiChannel = _stmt.getLong(_columnIndexOfWifiChannel).toInt()
          val _tmpPingAverage: Float
          // Narrowing the Double back to a Float gives back exactly the Float that bind widened,
          // so stored ping and speed values round-trip unchanged.
          _tmpPingAverage = _stmt.getDouble(_columnIndexOfPingAverage).toFloat()
          val _tmpPingLoss: Float
          _tmpPingLoss = _stmt.getDouble(_columnIndexOfPingLoss).toFloat()
          val _tmpPingMax: Float
          _tmpPingMax = _stmt.getDouble(_columnIndexOfPingMax).toFloat()
          val _tmpPingMin: Float
          _tmpPingMin = _stmt.getDouble(_columnIndexOfPingMin).toFloat()
          val _tmpDownloadSpeed: Float
          _tmpDownloadSpeed = _stmt.getDouble(_columnIndexOfDownloadSpeed).toFloat()
          val _tmpDownloadRSSI: Float
          _tmpDownloadRSSI = _stmt.getDouble(_columnIndexOfDownloadRSSI).toFloat()
          val _tmpUploadSpeed: Float
          _tmpUploadSpeed = _stmt.getDouble(_columnIndexOfUploadSpeed).toFloat()
          val _tmpUploadRSSI: Float
          _tmpUploadRSSI = _stmt.getDouble(_columnIndexOfUploadRSSI).toFloat()
          val _tmpBSSID: String?
          if (_stmt.isNull(_columnIndexOfBSSID)) {
            _tmpBSSID = null
          } else {
            _tmpBSSID = _stmt.getText(_columnIndexOfBSSID)
          }
          val _tmpSSID: String?
          if (_stmt.isNull(_columnIndexOfSSID)) {
            _tmpSSID = null
          } else {
            _tmpSSID = _stmt.getText(_columnIndexOfSSID)
          }
          val _tmpRTTSerial: String
          // The serial columns are read with no isNull check, matching their non-null types in
          // bind.
          _tmpRTTSerial = _stmt.getText(_columnIndexOfRTTSerial)
          val _tmpDownloadSerial: String
          _tmpDownloadSerial = _stmt.getText(_columnIndexOfDownloadSerial)
          val _tmpUploadSerial: String
          _tmpUploadSerial = _stmt.getText(_columnIndexOfUploadSerial)
          // Arguments are passed by position, so their order must match the TestRecord
          // constructor's parameter order, not the column order of the query.
          _item = TestRecord(_tmpIdx,_tmpMeasuredDateTime,_tmpConnType,_tmpArea,_tmpIPAddress,_tmpExIPAddress,_tmpLinkSpeed,_tmpWifiBand,_tmpWifiChannel,_tmpPingAverage,_tmpPingLoss,_tmpPingMax,_tmpPingMin,_tmpDownloadSpeed,_tmpDownloadRSSI,_tmpUploadSpeed,_tmpUploadRSSI,_tmpBSSID,_tmpSSID,_tmpRTTSerial,_tmpDownloadSerial,_tmpUploadSerial)
          _result.add(_item)
        }
        // As the last expression of the try block, the list becomes the lambda's value and so the
        // method's return value.
        _result
      } finally {
        // Runs on success and on failure, including when a column lookup throws, so the prepared
        // statement is always released.
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of history inside a writable transaction. On an empty table it does nothing
   * and raises no error.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM history"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE returns no rows, so a single step is enough to run it.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every TestRecord field maps straight to an INTEGER, REAL or TEXT
     * column, so no type converters are involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
