/*
 * Stores and reads LogEntity rows (id, level, json) through a Room database. Each write runs
 * inside its own transaction that is marked successful only after the statement completes, so a
 * throw rolls that write back. Each read runs a query through DBUtil, maps rows to LogEntity
 * objects by column index, and closes the cursor and releases the pooled query in a finally block.
 * Every method first asserts that it is not inside a suspending transaction.
 */
package com.dradatro.gameplus.core.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDao_Impl implements LogDao {
  // The database that every adapter, shared statement and query in this class runs against.
  private final RoomDatabase __db;

  // Runs one INSERT OR REPLACE for each entity handed to insert.
  private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;

  private final EntityDeletionOrUpdateAdapter<LogEntity> __deletionAdapterOfLogEntity;

  // The shared statement is reused across calls. Each acquire must be matched by a release, which
  // deleteFormId does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFormId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 (an entity not yet stored) into NULL, so SQLite assigns the
        // next id; a stored entity keeps its id and REPLACE overwrites that row.
        return "INSERT OR REPLACE INTO `LogEntity` (`id`,`level`,`json`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        // Binds id to index 1, level to 2 and json to 3. bindString does not take null, so a null
        // level or json is bound with bindNull and stored as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.level == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.level);
        }
        if (value.json == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.json);
        }
      }
    };
    this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; an entity that was never stored (id 0) deletes nothing.
        return "DELETE FROM `LogEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        // Only the id is bound, which fills the single placeholder of the DELETE.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteFormId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logentity WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logentity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LogEntity... logEntity) {
    __db.assertNotSuspendingTransaction();
    // All entities go in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole batch. An empty array inserts nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogEntity.insert(logEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LogEntity... logEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once for each entity. An id with no matching row removes
      // nothing and raises no error.
      __deletionAdapterOfLogEntity.handleMultiple(logEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<LogEntity> logEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form, with the same all-or-nothing transaction.
      __deletionAdapterOfLogEntity.handleMultiple(logEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFormId(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFormId.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins. The finally block releases the statement for
    // reuse even when the delete throws.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFormId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but keeps the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int getAllCount() {
    final String _sql = "SELECT COUNT(*) FROM logentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so the else branch only guards a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Runs even on an exception, so the cursor is closed and the acquired RoomSQLiteQuery goes
      // back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LogEntity> getAll() {
    final String _sql = "SELECT * FROM logentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      // Capacity comes from the cursor's row count. An empty table gives an empty list, not null.
      final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntity _item;
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        // The constructor takes only level and json, so id is set afterwards from its own column.
        // Without that, a later delete of the returned entity would bind id 0 and remove nothing.
        _item = new LogEntity(_tmpLevel,_tmpJson);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LogEntity getById(final int id) {
    final String _sql = "SELECT * FROM logentity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final LogEntity _result;
      // id is the primary key, so at most one row matches; no match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _result = new LogEntity(_tmpLevel,_tmpJson);
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LogEntity> getCountData(final int count) {
    // limit 0,? means offset 0 and at most count rows. For example, count 50 over 120 stored rows
    // returns 50. With no ORDER BY, rows come in the order SQLite reads them. A count of 0 returns
    // an empty list, and SQLite treats a negative limit as no limit.
    final String _sql = "SELECT * FROM logentity limit 0,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int count is widened to long, the only integer bind the statement offers.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntity _item;
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _item = new LogEntity(_tmpLevel,_tmpJson);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
