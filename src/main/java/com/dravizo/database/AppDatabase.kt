/*
 * Declares the Room database at version 5, holding TestRecord rows and exposing their DAO.
 */
package com.dravizo.database

import androidx.room.RoomDatabase

@androidx.room.Database(entities = [TestRecord::class], version = 5)
abstract class AppDatabase : RoomDatabase() {
    abstract fun TestRecordDao() : TestRecordDao
}
