/*
 * Implements AppDatabase for Room. Its open delegate creates, drops and checks the single
 * `history` table, and invalidation tracking watches that table. The DAO is created lazily. On
 * open, Room compares the identity hash stored in room_master_table. For an existing file it also
 * compares the live table schema with the expected column list, and a mismatch yields a failed
 * ValidationResult. No auto-migrations are registered.
 */
package com.dravizo.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * The DAO is built on first access and then reused for this database instance. Kotlin's default
   * lazy is synchronized, so concurrent first calls share one instance.
   */
  private val _testRecordDao: Lazy<TestRecordDao> = lazy {
    TestRecordDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // The arguments are the schema version (matching the @Database version), the identity hash
    // written to room_master_table, and a legacy hash.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5, "17227441ee744e49b58af05a8d3dcb5f", "20da84849e784720f945e998e0be3def") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The column types and NOT NULL flags here must match onValidateSchema exactly, or opening
        // fails. AUTOINCREMENT keeps idx values from being reused after rows are deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `history` (`idx` INTEGER PRIMARY KEY AUTOINCREMENT, `measured` TEXT, `connectionType` TEXT, `area` TEXT, `IPAddress` TEXT, `exIPAddress` TEXT, `LinkSpeed` TEXT, `wifiBand` INTEGER NOT NULL, `wifiChannel` INTEGER NOT NULL, `PingAverage` REAL NOT NULL, `PingLoss` REAL NOT NULL, `PingMax` REAL NOT NULL, `PingMin` REAL NOT NULL, `DownloadSpeed` REAL NOT NULL, `DownloadRSSI` REAL NOT NULL, `UploadSpeed` REAL NOT NULL, `UploadRSSI` REAL NOT NULL, `BSSID` TEXT, `SSID` TEXT, `RTTSerial` TEXT NOT NULL, `DownloadSerial` TEXT NOT NULL, `UploadSerial` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single hash row, which Room compares on later opens to detect
        // a changed schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '17227441ee744e49b58af05a8d3dcb5f')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Drops only the entity table; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `history`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so that writes to history notify observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Room's standard cleanup of FTS sync triggers before migrating.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type, notNull, primary-key position and default. idx is key
        // position 1 and nullable. Every other column has position 0, meaning it is not part of
        // the key.
        _columnsHistory.put("idx", TableInfo.Column("idx", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("measured", TableInfo.Column("measured", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("connectionType", TableInfo.Column("connectionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("area", TableInfo.Column("area", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("IPAddress", TableInfo.Column("IPAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("exIPAddress", TableInfo.Column("exIPAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("LinkSpeed", TableInfo.Column("LinkSpeed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull true here mirrors "INTEGER NOT NULL" in the CREATE statement.
        _columnsHistory.put("wifiBand", TableInfo.Column("wifiBand", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("wifiChannel", TableInfo.Column("wifiChannel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("PingAverage", TableInfo.Column("PingAverage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("PingLoss", TableInfo.Column("PingLoss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("PingMax", TableInfo.Column("PingMax", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("PingMin", TableInfo.Column("PingMin", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("DownloadSpeed", TableInfo.Column("DownloadSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("DownloadRSSI", TableInfo.Column("DownloadRSSI", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("UploadSpeed", TableInfo.Column("UploadSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("UploadRSSI", TableInfo.Column("UploadRSSI", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("BSSID", TableInfo.Column("BSSID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("SSID", TableInfo.Column("SSID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("RTTSerial", TableInfo.Column("RTTSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("DownloadSerial", TableInfo.Column("DownloadSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistory.put("UploadSerial", TableInfo.Column("UploadSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty because the table declares no foreign keys or indices, so read()
        // must also find none for equality to hold.
        val _foreignKeysHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHistory: TableInfo = TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory)
        // Reads the live columns, foreign keys and indices of history from the open connection.
        val _existingHistory: TableInfo = read(connection, "history")
        // For example, if the stored table lacked UploadSerial, the column maps would differ and
        // the message would list the expected and found descriptions.
        if (!_infoHistory.equals(_existingHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |history(com.dravizo.database.TestRecord).
              | Expected:
              |""".trimMargin() + _infoHistory + """
              |
              | Found:
              |""".trimMargin() + _existingHistory)
        }
        // A null message signals a matching schema.
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views, so only "history" is observed for changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "history")
  }

  /**
   * false tells Room there are no foreign keys to handle while it deletes all rows from history.
   */
  public override fun clearAllTables(): Unit = super.performClear(false, "history")

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps the DAO class to the converter classes it needs, so Room can check them against the
    // converters supplied at build time.
    _typeConvertersMap.put(TestRecordDao::class, TestRecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set: no auto-migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * An empty list, so Room adds no automatic migrations between versions.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily created DAO.
   */
  public override fun TestRecordDao(): TestRecordDao = _testRecordDao.value
}
