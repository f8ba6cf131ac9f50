/*
 * Maps ClockRecord objects to rows of CLOCK_RECORD for greenDAO. createTable and dropTable manage
 * the table. bindValues writes an entity into an insert or update statement, and readEntity and
 * readKey rebuild an entity or its key from a cursor. updateKeyAfterInsert copies the new row id
 * back into the entity. Four things must keep the same column order: the ordinals in Properties,
 * the CREATE statement, the 1-based bind indexes and the 0-based cursor offsets.
 */
package com.mireno.xinduoda;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CLOCK_RECORD: the cleaning appointments. The key _id is a nullable Long that
 * insert fills in.
 */
public class ClockRecordDao extends AbstractDao<ClockRecord, Long> {

    public static final String TABLENAME = "CLOCK_RECORD";

    /**
     * Properties of entity ClockRecord. DaoConfig reads this class by reflection.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the _id column. A nullable Long lets a new
         * entity carry no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Clock = new Property(1, String.class, "clock", false, "CLOCK");
        public final static Property Times = new Property(2, String.class, "times", false, "TIMES");
        public final static Property SwitchType = new Property(3, int.class, "switchType", false, "SWITCH_TYPE");
    }

    public ClockRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // A column declared INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert that leaves
        // _id unbound gets the next rowid. SWITCH_TYPE is NOT NULL because switchType is a
        // primitive int.
        db.execSQL("CREATE TABLE \"CLOCK_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOCK\" TEXT," + // 1: clock
                "\"TIMES\" TEXT," + // 2: times
                "\"SWITCH_TYPE\" INTEGER NOT NULL );"); // 3: switchType
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS \"CLOCK_RECORD\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ClockRecord entity) {
        // The statement is reused, so old bindings must be cleared. A parameter left unbound, such
        // as a null clock at index 2, is then NULL in SQLite rather than the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String clock = entity.getClock();
        if (clock != null) {
            stmt.bindString(2, clock);
        }
        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(3, times);
        }
        // Always bound: an int cannot be null.
        stmt.bindLong(4, entity.getSwitchType());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; each column index is offset
        // plus its ordinal.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected ClockRecord readEntity(Cursor cursor, int offset) {
        return new ClockRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, ClockRecord entity, int offset) {
        // Refills an existing object in place instead of making a new one. Null checks match the
        // nullable columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClock(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSwitchType(cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(ClockRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ClockRecord entity) {
        return entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
