package com.dradatro.gameplus.core.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TDataDao_Impl implements TDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TDataEntity> __insertionAdapterOfTDataEntity;

  private final EntityDeletionOrUpdateAdapter<TDataEntity> __deletionAdapterOfTDataEntity;

  public TDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTDataEntity = new EntityInsertionAdapter<TDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 (an entity not yet stored) into NULL, so SQLite assigns the
        // next id; a stored entity keeps its id and REPLACE overwrites that row.
        return "INSERT OR REPLACE INTO `TDataEntity` (`id`,`level`,`json`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TDataEntity value) {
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
    this.__deletionAdapterOfTDataEntity = new EntityDeletionOrUpdateAdapter<TDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; an entity that was never stored (id 0) deletes nothing.
        return "DELETE FROM `TDataEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TDataEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final TDataEntity... dataEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTDataEntity.insert(dataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TDataEntity> dataEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTDataEntity.handleMultiple(dataEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getAllCount() {
    final String _sql = "SELECT COUNT(*) FROM tdataentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TDataEntity> getCountData(final int count) {
    final String _sql = "SELECT * FROM tdataentity limit 0,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<TDataEntity> _result = new ArrayList<TDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TDataEntity _item;
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _item = new TDataEntity(_tmpLevel,_tmpJson);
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
