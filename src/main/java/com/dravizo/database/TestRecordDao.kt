/*
 * Room DAO that saves, lists and wipes TestRecord rows.
 */
package com.dravizo.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class TestRecordDao {

    /**
     * REPLACE overwrites any row with the same idx.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertHistory(testRecord: TestRecord)

    @Query("DELETE FROM history")
    abstract fun deleteAll()

    /**
     * measured is stored as text, so rows are ordered by string comparison.
     */
    @Query("SELECT * FROM history order by measured")
    abstract fun getAll(): List<TestRecord>

}
