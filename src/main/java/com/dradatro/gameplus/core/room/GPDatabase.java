/*
 * Lazily builds one process-wide Room database named top_sdk_db and exposes its four DAOs. It is
 * built from the application context.
 */
package com.dradatro.gameplus.core.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class GPDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "top_sdk_db";
    private static volatile GPDatabase INSTANCE;

    public static GPDatabase getInstance(Context context) {
        // The volatile field lets this unlocked check see a fully built instance, and the second
        // check inside the lock stops two threads from building it twice.
        if (INSTANCE == null) {
            synchronized (GPDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private static GPDatabase buildDatabase(Context appContext) {
        // On a schema version change with no migration, Room drops and recreates the tables, so
        // stored rows are lost.
        return Room
                .databaseBuilder(appContext, GPDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    public abstract LogDao logDao();

    public abstract TDataDao tDataDao();

    public abstract GPPayDao gpPayDao();

    public abstract GPAgreementDao gpAgreementDao();
}
