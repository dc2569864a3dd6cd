/*
 * Declares Room access to the GPPayEntity table, keyed by order_id: inserts that replace, deletes
 * by entity, by order id or of all rows, and reads of one row, all rows or the count.
 */
package com.dradatro.gameplus.core.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GPPayDao {

    /**
     * With REPLACE, inserting an order_id that is already stored overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GPPayEntity... payEntity);

    @Delete()
    void delete(GPPayEntity... payEntity);

    @Delete()
    void delete(List<GPPayEntity> payEntities);

    @Query("DELETE FROM gppayentity WHERE order_id = :orderId")
    void deleteFormOrderId(String orderId);

    @Query("DELETE FROM gppayentity")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM gppayentity")
    int getAllCount();

    @Query("SELECT * FROM gppayentity")
    List<GPPayEntity> getAll();

    @Query("SELECT * FROM gppayentity WHERE order_id = :orderId" )
    GPPayEntity getByOrderId(String orderId);

}
