/*
 * Ties the one-table schema to greenDAO. The constructor registers ClockRecordDao so that its
 * config enters daoConfigMap, and each newSession builds a DaoSession over the same database and
 * map. DevOpenHelper creates the table on a new database. On any version change it drops the table
 * and creates it again, so every stored appointment is lost; SCHEMA_VERSION must rise whenever the
 * table layout changes.
 */
package com.mireno.xinduoda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and opens sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ClockRecordDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            ClockRecordDao.dropTable(db);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO class the sessions use must be registered here, or it has no config in the
        // map.
        registerDaoClass(ClockRecordDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity object per key for the life of the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
