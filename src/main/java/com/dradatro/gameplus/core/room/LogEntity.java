package com.dradatro.gameplus.core.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One client log record (see TLogParamUtils.logData) waiting for batch upload. Rows are uploaded as the Gson form
 * of this class, {"id":..,"level":"..","json":".."}, so the field names are part of the upload
 * format.
 */
@Entity
public class LogEntity {

    /**
     * Assigned by SQLite on insert; 0 until then.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "level")
    public String level;

    /**
     * The record itself, as JSON text.
     */
    @ColumnInfo(name = "json")
    public String json;

    public LogEntity(String level, String json) {
        this.level = level;
        this.json = json;
    }
}
