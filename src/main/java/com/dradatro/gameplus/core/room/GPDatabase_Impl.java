/*
 * Backs a Room database of four tables: LogEntity, GPPayEntity, GPAgreementEntity and TDataEntity.
 * createOpenHelper wraps a delegate in a RoomOpenHelper; the delegate can create, drop and check
 * these tables at schema version 2, and the resulting callback goes to the configured SQLite open
 * helper factory. The invalidation tracker watches the same four tables, and clearAllTables
 * empties them in one transaction. Each DAO getter builds its implementation once and passes in
 * this database, so every DAO shares its open helper and transactions.
 */
package com.dradatro.gameplus.core.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GPDatabase_Impl extends GPDatabase {
  // Each cached DAO is volatile, so the unlocked null check in its getter sees an instance that
  // another thread has fully built.
  private volatile LogDao _logDao;

  private volatile GPPayDao _gPPayDao;

  private volatile GPAgreementDao _gPAgreementDao;

  private volatile TDataDao _tDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper uses the version 2 and the two hash strings passed at the end to judge
    // whether the file on disk matches this schema. For a new file it runs createAllTables and
    // onCreate; after migrations it runs validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types, NOT NULL flags and primary keys here must match the TableInfo objects
        // built in validateMigration, or the check after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `level` TEXT, `json` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GPPayEntity` (`order_id` TEXT NOT NULL, `product_id` TEXT, `product_type` TEXT, `uid` TEXT, `token` TEXT, PRIMARY KEY(`order_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GPAgreementEntity` (`user_id` TEXT NOT NULL, `agreement_checked` INTEGER NOT NULL, `agreement_ids` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TDataEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `level` TEXT, `json` TEXT)");
        // room_master_table keeps the schema's identity hash in a single row under the fixed id
        // 42; INSERT OR REPLACE overwrites that row rather than adding a second, and
        // RoomOpenHelper reads it on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"81189545660e8fdb87dd591a9b719d8d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays, and its row is
        // overwritten the next time createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `LogEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `GPPayEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `GPAgreementEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TDataEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when none were added; otherwise each callback hears of the
        // creation in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored and the tracker is initialised on it before any callback
        // runs, so a callback that touches the database finds both already in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape of each table is built and compared with what TableInfo.read finds in
        // the file. In each Column the boolean is NOT NULL and the last number is the position in
        // the primary key, with 0 meaning not a key; for example id is INTEGER, NOT NULL, key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsLogEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsLogEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLogEntity.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsLogEntity.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogEntity = new TableInfo("LogEntity", _columnsLogEntity, _foreignKeysLogEntity, _indicesLogEntity);
        final TableInfo _existingLogEntity = TableInfo.read(_db, "LogEntity");
        // equals compares the name, columns, foreign keys and indices, so any difference stops the
        // open with both shapes in the message.
        if (!_infoLogEntity.equals(_existingLogEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LogEntity(com.dradatro.gameplus.core.room.LogEntity).\n"
                  + " Expected:\n" + _infoLogEntity + "\n"
                  + " Found:\n" + _existingLogEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsGPPayEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsGPPayEntity.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 1));
        _columnsGPPayEntity.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0));
        _columnsGPPayEntity.put("product_type", new TableInfo.Column("product_type", "TEXT", false, 0));
        _columnsGPPayEntity.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsGPPayEntity.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGPPayEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGPPayEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGPPayEntity = new TableInfo("GPPayEntity", _columnsGPPayEntity, _foreignKeysGPPayEntity, _indicesGPPayEntity);
        final TableInfo _existingGPPayEntity = TableInfo.read(_db, "GPPayEntity");
        if (!_infoGPPayEntity.equals(_existingGPPayEntity)) {
          throw new IllegalStateException("Migration didn't properly handle GPPayEntity(com.dradatro.gameplus.core.room.GPPayEntity).\n"
                  + " Expected:\n" + _infoGPPayEntity + "\n"
                  + " Found:\n" + _existingGPPayEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsGPAgreementEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsGPAgreementEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
        // agreement_checked is the only non-key column in the four tables that is declared NOT
        // NULL, so a migration that leaves it nullable fails this check.
        _columnsGPAgreementEntity.put("agreement_checked", new TableInfo.Column("agreement_checked", "INTEGER", true, 0));
        _columnsGPAgreementEntity.put("agreement_ids", new TableInfo.Column("agreement_ids", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGPAgreementEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGPAgreementEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGPAgreementEntity = new TableInfo("GPAgreementEntity", _columnsGPAgreementEntity, _foreignKeysGPAgreementEntity, _indicesGPAgreementEntity);
        final TableInfo _existingGPAgreementEntity = TableInfo.read(_db, "GPAgreementEntity");
        if (!_infoGPAgreementEntity.equals(_existingGPAgreementEntity)) {
          throw new IllegalStateException("Migration didn't properly handle GPAgreementEntity(com.dradatro.gameplus.core.room.GPAgreementEntity).\n"
                  + " Expected:\n" + _infoGPAgreementEntity + "\n"
                  + " Found:\n" + _existingGPAgreementEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTDataEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsTDataEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTDataEntity.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsTDataEntity.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTDataEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTDataEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTDataEntity = new TableInfo("TDataEntity", _columnsTDataEntity, _foreignKeysTDataEntity, _indicesTDataEntity);
        final TableInfo _existingTDataEntity = TableInfo.read(_db, "TDataEntity");
        if (!_infoTDataEntity.equals(_existingTDataEntity)) {
          throw new IllegalStateException("Migration didn't properly handle TDataEntity(com.dradatro.gameplus.core.room.TDataEntity).\n"
                  + " Expected:\n" + _infoTDataEntity + "\n"
                  + " Found:\n" + _existingTDataEntity);
        }
      }
    }, "81189545660e8fdb87dd591a9b719d8d", "647cb645daca68e6f6dc9305194c6cf4");
    // The callback built above is attached under the database name that Room was configured with.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The configured factory, not a fixed class, creates the helper, and the callback runs when
    // that helper opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the entity tables created above, because the tracker reports changes
    // only for the tables it is given.
    return new InvalidationTracker(this, "LogEntity","GPPayEntity","GPAgreementEntity","TDataEntity");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so if any of them throws, endTransaction rolls all
      // four back and the tables keep their rows.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LogEntity`");
      _db.execSQL("DELETE FROM `GPPayEntity`");
      _db.execSQL("DELETE FROM `GPAgreementEntity`");
      _db.execSQL("DELETE FROM `TDataEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends, even when a delete failed: the FULL checkpoint
      // writes logged pages into the main file, then VACUUM shrinks the file, but only when no
      // outer transaction is still open, since SQLite cannot VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogDao logDao() {
    // This is double-checked lazy creation. The fast path reads the volatile field without a lock,
    // and the synchronized block checks again so that two threads never build two instances.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }

  @Override
  public GPPayDao gpPayDao() {
    // Uses the same double-checked pattern as logDao; the GPPayDao_Impl it builds runs every
    // statement on this database.
    if (_gPPayDao != null) {
      return _gPPayDao;
    } else {
      synchronized(this) {
        if(_gPPayDao == null) {
          _gPPayDao = new GPPayDao_Impl(this);
        }
        return _gPPayDao;
      }
    }
  }

  @Override
  public GPAgreementDao gpAgreementDao() {
    // Uses the same pattern, so one GPAgreementDao_Impl is shared by all callers.
    if (_gPAgreementDao != null) {
      return _gPAgreementDao;
    } else {
      synchronized(this) {
        if(_gPAgreementDao == null) {
          _gPAgreementDao = new GPAgreementDao_Impl(this);
        }
        return _gPAgreementDao;
      }
    }
  }

  @Override
  public TDataDao tDataDao() {
    // Uses the same pattern for TDataDao; once the field is set, later calls return without
    // locking.
    if (_tDataDao != null) {
      return _tDataDao;
    } else {
      synchronized(this) {
        if(_tDataDao == null) {
          _tDataDao = new TDataDao_Impl(this);
        }
        return _tDataDao;
      }
    }
  }
}
