/*
 * Keeps one process-wide DaoSession over the database file xinduoda.db. init must run once before
 * getDaoSession, which returns null until then.
 */
package com.mireno.xinduoda.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mireno.xinduoda.DaoMaster;
import com.mireno.xinduoda.DaoSession;

/**
 * Holds the app's database session. init opens (or creates) the database.
 */
public class DaoManager {

    private static final String DB_NAME = "xinduoda.db";

    private static DaoManager instance;

    private DaoSession daoSession;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Opens the database for writing and creates the file on first use. Calling init again
        // opens a new helper and replaces the session.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, DB_NAME, null).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
