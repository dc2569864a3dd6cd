/*
 * Implements GPPayDao on the shared RoomDatabase. The constructor prepares an insertion adapter, a
 * deletion adapter and two reusable delete statements, and each write wraps its statement in a
 * transaction that commits only once setTransactionSuccessful is reached. Reads acquire a
 * RoomSQLiteQuery, run it, and map cursor columns by name into GPPayEntity objects, closing the
 * cursor and releasing the query in finally.
 */
package com.dradatro.gameplus.core.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GPPayDao_Impl implements GPPayDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGPPayEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGPPayEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFormOrderId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GPPayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The INSERT OR REPLACE text carries the REPLACE conflict rule, and bind fills its five slots
    // in column order, from 1 for order_id through 5 for token.
    this.__insertionAdapterOfGPPayEntity = new EntityInsertionAdapter<GPPayEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GPPayEntity`(`order_id`,`product_id`,`product_type`,`uid`,`token`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GPPayEntity value) {
        // Every null string binds as SQL NULL so that no slot is left unset; a null order_id then
        // meets the NOT NULL primary key column.
        if (value.orderId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.orderId);
        }
        if (value.productId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.productId);
        }
        if (value.productType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.productType);
        }
        if (value.uid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.uid);
        }
        if (value.token == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.token);
        }
      }
    };
    // The delete matches on the primary key alone, so only orderId is bound and the entity's other
    // fields play no part.
    this.__deletionAdapterOfGPPayEntity = new EntityDeletionOrUpdateAdapter<GPPayEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GPPayEntity` WHERE `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GPPayEntity value) {
        if (value.orderId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.orderId);
        }
      }
    };
    // A SharedSQLiteStatement compiles its query once and hands it out through acquire and
    // release, so repeated calls reuse the compiled statement while it is free.
    this.__preparedStmtOfDeleteFormOrderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gppayentity WHERE order_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gppayentity";
        return _query;
      }
    };
  }

  @Override
  public void insert(GPPayEntity... payEntity) {
    __db.beginTransaction();
    try {
      // Each entity is inserted in turn inside one transaction, so a batch of three lands in full
      // or, if any insert throws, rolls back entirely.
      __insertionAdapterOfGPPayEntity.insert(payEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(GPPayEntity... payEntity) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the keyed DELETE once per entity; an entity whose order_id is not
      // stored removes nothing and raises no error.
      __deletionAdapterOfGPPayEntity.handleMultiple(payEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<GPPayEntity> payEntities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfGPPayEntity.handleMultiple(payEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFormOrderId(String orderId) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is freed even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFormOrderId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null orderId binds NULL, and order_id = NULL is never true in SQL, so such a call
      // deletes nothing.
      if (orderId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, orderId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFormOrderId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int getAllCount() {
    final String _sql = "SELECT COUNT(*) FROM gppayentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor.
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
  public List<GPPayEntity> getAll() {
    final String _sql = "SELECT * FROM gppayentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // at once if the result lacks a column.
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("order_id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      // The list is sized from the row count, and an empty table gives an empty list, not null.
      final List<GPPayEntity> _result = new ArrayList<GPPayEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GPPayEntity _item;
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpProductType;
        _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new GPPayEntity(_tmpOrderId,_tmpProductId,_tmpProductType,_tmpUid,_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GPPayEntity getByOrderId(String orderId) {
    // order_id is the primary key, so at most one row matches; with none, moveToFirst is false and
    // null is returned.
    final String _sql = "SELECT * FROM gppayentity WHERE order_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("order_id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final GPPayEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpProductType;
        _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result = new GPPayEntity(_tmpOrderId,_tmpProductId,_tmpProductType,_tmpUid,_tmpToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
