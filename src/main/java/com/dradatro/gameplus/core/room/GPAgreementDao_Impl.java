/*
 * Implements GPAgreementDao over a RoomDatabase. Each write opens a transaction, runs a prebuilt
 * adapter or shared statement, and marks the transaction successful before ending it, so an
 * exception leaves nothing committed. Each read acquires a RoomSQLiteQuery, maps cursor columns
 * into GPAgreementEntity objects, and closes the cursor and releases the query in finally. The
 * adapters and statements are built once in the constructor and reused by every call.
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

@SuppressWarnings("unchecked")
public final class GPAgreementDao_Impl implements GPAgreementDao {
    private final RoomDatabase __db;

    /**
     * Binds the three entity fields to an INSERT OR REPLACE, so inserting an existing user_id
     * overwrites that row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfGPAgreementEntity;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGPAgreementEntity;

    /**
     * Shared statements compile their SQL once; acquire hands one out and release returns it
     * around each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteFormUserId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public GPAgreementDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGPAgreementEntity = new EntityInsertionAdapter<GPAgreementEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes: 1 is user_id, 2 is
                // agreement_checked, 3 is agreement_ids.
                return "INSERT OR REPLACE INTO `GPAgreementEntity`(`user_id`,`agreement_checked`,`agreement_ids`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GPAgreementEntity value) {
                // A null userId binds SQL NULL here instead of throwing, even though the entity
                // field is marked NonNull.
                if (value.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.userId);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; reads map any
                // nonzero value back to true.
                stmt.bindLong(2, value.agreementChecked ? 1 : 0);
                if (value.agreementIds == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.agreementIds);
                }
            }
        };
        this.__deletionAdapterOfGPAgreementEntity = new EntityDeletionOrUpdateAdapter<GPAgreementEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches on the primary key only, so the other fields of the passed entity do not
                // affect which row is deleted.
                return "DELETE FROM `GPAgreementEntity` WHERE `user_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GPAgreementEntity value) {
                if (value.userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.userId);
                }
            }
        };
        this.__preparedStmtOfDeleteFormUserId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM gpagreemententity WHERE user_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM gpagreemententity";
                return _query;
            }
        };
    }

    @Override
    public void insert(GPAgreementEntity... entities) {
        // The whole varargs batch shares one transaction, so if any row fails none of them are
        // kept.
        __db.beginTransaction();
        try {
            __insertionAdapterOfGPAgreementEntity.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(GPAgreementEntity... entities) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the delete once for each entity; an empty array
            // deletes nothing.
            __deletionAdapterOfGPAgreementEntity.handleMultiple(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<GPAgreementEntity> entityList) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfGPAgreementEntity.handleMultiple(entityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteFormUserId(String UserId) {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the shared statement even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFormUserId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds NULL, and since user_id = NULL is never true in SQL, no row is
            // deleted.
            if (UserId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, UserId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteFormUserId.release(_stmt);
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
        final String _sql = "SELECT COUNT(*) FROM gpagreemententity";
        // No bind arguments, because this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT(*) yields one row; the zero fallback only covers a cursor that has none.
            if (_cursor.moveToFirst()) {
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
    public List<GPAgreementEntity> getAll() {
        final String _sql = "SELECT * FROM gpagreemententity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once before the loop; a missing column makes
            // getColumnIndexOrThrow throw.
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfAgreementChecked = _cursor.getColumnIndexOrThrow("agreement_checked");
            final int _cursorIndexOfAgreementIds = _cursor.getColumnIndexOrThrow("agreement_ids");
            // The list is presized to the row count, and an empty table returns an empty list
            // rather than null.
            final List<GPAgreementEntity> _result = new ArrayList<GPAgreementEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GPAgreementEntity _item;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final boolean _tmpAgreementChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAgreementChecked);
                _tmpAgreementChecked = _tmp != 0;
                final String _tmpAgreementIds;
                _tmpAgreementIds = _cursor.getString(_cursorIndexOfAgreementIds);
                _item = new GPAgreementEntity(_tmpUserId,_tmpAgreementChecked,_tmpAgreementIds);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public GPAgreementEntity getByUserId(String UserId) {
        final String _sql = "SELECT * FROM gpagreemententity WHERE user_id = ?";
        // One bind argument for the single placeholder in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (UserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, UserId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfAgreementChecked = _cursor.getColumnIndexOrThrow("agreement_checked");
            final int _cursorIndexOfAgreementIds = _cursor.getColumnIndexOrThrow("agreement_ids");
            final GPAgreementEntity _result;
            // user_id is the primary key, so at most one row matches, and only the first row is
            // read.
            if(_cursor.moveToFirst()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final boolean _tmpAgreementChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAgreementChecked);
                _tmpAgreementChecked = _tmp != 0;
                final String _tmpAgreementIds;
                _tmpAgreementIds = _cursor.getString(_cursorIndexOfAgreementIds);
                _result = new GPAgreementEntity(_tmpUserId,_tmpAgreementChecked,_tmpAgreementIds);
            } else {
                // No matching row yields null, which callers have to handle.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
