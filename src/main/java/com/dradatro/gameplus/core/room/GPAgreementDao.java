/*
 * Room DAO for a per-user agreement table keyed by user_id. Inserts replace any existing row with
 * the same key. Deletes go by entity, by user id or for every row. Reads return a count, all rows,
 * or the one row for a user.
 */
package com.dradatro.gameplus.core.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Every call runs synchronously on the calling thread, so callers such as GPDatabaseManager move
 * these calls onto a background executor.
 */
@Dao
public interface GPAgreementDao {
    /**
     * 存储对象
     *
     * @param entities
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GPAgreementEntity... entities);

    /**
     * 删除
     *
     * @param entities
     */
    @Delete
    void delete(GPAgreementEntity... entities);

    /**
     * 删除
     *
     * @param entityList
     */
    @Delete
    void delete(List<GPAgreementEntity> entityList);

    /**
     * 删除
     *
     * @param UserId
     */
    @Query("DELETE FROM gpagreemententity WHERE user_id = :UserId")
    void deleteFormUserId(String UserId);

    /**
     * 删除所有
     */
    @Query("DELETE FROM gpagreemententity")
    void deleteAll();

    /**
     * 获取所有对象数量
     *
     * @return
     */
    @Query("SELECT COUNT(*) FROM gpagreemententity")
    int getAllCount();

    /**
     * 获取全部数据
     *
     * @return
     */
    @Query("SELECT * FROM gpagreemententity")
    List<GPAgreementEntity> getAll();

    /**
     * 查询
     *
     * @param UserId
     * @return
     */
    @Query("SELECT * FROM gpagreemententity WHERE user_id = :UserId")
    GPAgreementEntity getByUserId(String UserId);
}
