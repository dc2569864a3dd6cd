/*
 * Declares Room access to the LogEntity table, keyed by integer id: replacing inserts, deletes by
 * entity, by id or of all rows, and reads of one row, all rows, a count or a capped batch.
 */
package com.dradatro.gameplus.core.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LogEntity... logEntity);

    @Delete()
    void delete(LogEntity... logEntity);

    @Delete()
    void delete(List<LogEntity> logEntities);

    @Query("DELETE FROM logentity WHERE id = :id")
    void deleteFormId(int id);

    @Query("DELETE FROM logentity")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM logentity")
    int getAllCount();

    @Query("SELECT * FROM logentity")
    List<LogEntity> getAll();

    @Query("SELECT * FROM logentity WHERE id = :id" )
    LogEntity getById(int id);


    /**
     * LIMIT 0,:count skips no rows and returns at most count of them; with no ORDER BY, SQLite
     * decides which rows come first.
     */
    @Query("SELECT * FROM logentity limit 0,:count")
    List<LogEntity> getCountData(int count);
}
