package com.dradatro.gameplus.core.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TDataEntity... dataEntity);

    @Delete()
    void delete(List<TDataEntity> dataEntities);

    @Query("SELECT COUNT(*) FROM tdataentity")
    int getAllCount();

    /**
     * Returns up to count rows starting at offset 0, in the table's scan order (insertion order for this rowid table).
     */
    @Query("SELECT * FROM tdataentity limit 0,:count")
    List<TDataEntity> getCountData(int count);
}
