/*
 * Room database that exposes the encrypted-log DAO and keeps one process-wide instance behind
 * static accessors.
 */
package com.ts.coresdk.db;

import androidx.annotation.Keep;
import androidx.room.RoomDatabase;

import app.logging.dao.EncryptedLogDao;
import database.CDatabaseCompanion;

@Keep
public abstract class CDatabase extends RoomDatabase {

    public static final CDatabaseCompanion instanceLock = new CDatabaseCompanion();

    /**
     * The field is volatile so that an instance set on one thread is seen by readers on other
     * threads. It stays null until setInstance runs.
     */
    private static volatile CDatabase instance;

    public static final void setInstance(CDatabase cDatabase) {
        instance = cDatabase;
    }

    public static final CDatabase getInstance() {
        return instance;
    }

    public abstract EncryptedLogDao getDao();

}
