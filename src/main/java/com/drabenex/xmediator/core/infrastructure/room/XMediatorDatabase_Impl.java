/*
 * Implements XMediatorDatabase on Room by building an open helper whose delegate creates, drops,
 * validates and opens two tables, waterfall_results and impression_details, at schema version 5.
 * When a database is opened, onOpen stores it in mDatabase and starts the invalidation tracker.
 * createInvalidationTracker sets that tracker up to watch the same two tables. clearAllTables
 * empties both tables in one transaction and then compacts the file. The a() accessor lazily
 * builds one shared f bound to this database, using double-checked locking on the volatile
 * daoInstance field.
 */
package com.drabenex.xmediator.core.infrastructure.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XMediatorDatabase_Impl extends XMediatorDatabase {
  /**
   * Stays null until a() is first called; volatile so a thread reading it outside the lock sees
   * the instance another thread stored.
   */
  public volatile f daoInstance;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 is the schema version RoomOpenHelper compares with the stored one to decide whether
    // migrations run, and the two hash strings passed at the end identify the schema this code
    // expects.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the TableInfo built in onValidateSchema,
        // or validation of a freshly created file fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waterfall_results` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `ad_type` TEXT NOT NULL, `network` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `ecpm` REAL NOT NULL, `latency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `impression_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `time_to_show` INTEGER NOT NULL, `ad_type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Holds the schema identity in a single fixed row with id 42; INSERT OR REPLACE keeps it a
        // single row even if creation runs again, and RoomOpenHelper reads it back to detect a
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8076848e50679fe2826e679ee79c8698')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays and is overwritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `waterfall_results`");
        _db.execSQL("DROP TABLE IF EXISTS `impression_details`");
        // mCallbacks may be null when no callbacks were registered, so every loop over it is
        // guarded; the size is read once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the handle first lets the invalidation tracker and the registered callbacks that
        // follow work with the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so triggers tied to full-text tables do not fire while
        // tables are being changed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of waterfall_results: each Column gives name, SQL type, NOT NULL,
        // primary-key position (1 only for id, 0 otherwise) and no default value. It is compared
        // below with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsWaterfallResults = new HashMap<String, TableInfo.Column>(8);
        _columnsWaterfallResults.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("latency", new TableInfo.Column("latency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterfallResults.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaterfallResults = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaterfallResults = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaterfallResults = new TableInfo("waterfall_results", _columnsWaterfallResults, _foreignKeysWaterfallResults, _indicesWaterfallResults);
        final TableInfo _existingWaterfallResults = TableInfo.read(_db, "waterfall_results");
        // The first table that differs ends validation with a message showing the expected and
        // found layouts, so impression_details is not checked in that case.
        if (!_infoWaterfallResults.equals(_existingWaterfallResults)) {
          return new RoomOpenHelper.ValidationResult(false, "waterfall_results(com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity).\n"
                  + " Expected:\n" + _infoWaterfallResults + "\n"
                  + " Found:\n" + _existingWaterfallResults);
        }
        final HashMap<String, TableInfo.Column> _columnsImpressionDetails = new HashMap<String, TableInfo.Column>(6);
        _columnsImpressionDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImpressionDetails.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImpressionDetails.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImpressionDetails.put("time_to_show", new TableInfo.Column("time_to_show", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImpressionDetails.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImpressionDetails.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImpressionDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImpressionDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImpressionDetails = new TableInfo("impression_details", _columnsImpressionDetails, _foreignKeysImpressionDetails, _indicesImpressionDetails);
        final TableInfo _existingImpressionDetails = TableInfo.read(_db, "impression_details");
        if (!_infoImpressionDetails.equals(_existingImpressionDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "impression_details(com.drabenex.xmediator.core.infrastructure.room.ImpressionDetailsEntity).\n"
                  + " Expected:\n" + _infoImpressionDetails + "\n"
                  + " Found:\n" + _existingImpressionDetails);
        }
        // Both tables matched, so the schema is accepted without a message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8076848e50679fe2826e679ee79c8698", "3e0faaad785ea07a58f8a252743ea24c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration decides which SQLite implementation backs the
    // helper; the callback above drives creation, migration and validation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are registered, so the tracker observes only the two base
    // tables named last.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "waterfall_results","impression_details");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, since the deletes, checkpoint and VACUUM below block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so a failure in the second undoes the first;
      // endTransaction in finally commits only if setTransactionSuccessful was reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `waterfall_results`");
      _db.execSQL("DELETE FROM `impression_details`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves written pages into the main file
      // and the cursor is closed at once. VACUUM then shrinks the file, but it is skipped while an
      // outer transaction is still open because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps e to an empty list, so no type converter classes are declared as required for it.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(e.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty set on each call: no auto-migration specs are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are supplied; the autoMigrationSpecs argument is not read.
    return new ArrayList<Migration>();
  }

  @Override
  public e a() {
    // Fast path without locking once the instance exists.
    if (daoInstance != null) {
      return daoInstance;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads which both saw null still create only
        // one f.
        if(daoInstance == null) {
          daoInstance = new f(this);
        }
        return daoInstance;
      }
    }
  }
}
