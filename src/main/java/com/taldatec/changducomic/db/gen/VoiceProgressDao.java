/*
 * Stores SettingRecord objects in the VOICE_PROGRESS table, which has three columns: the record's
 * key in VOICE_URL, its value in PROGRESS and its flag in COMPLETE. The property names differ from
 * the entity's accessor names, so the mapping is key to voiceUrl, value to progress and flag to
 * complete. It uses the same index scheme as the other DAOs: bind parameter is ordinal + 1, and
 * cursor column is offset + ordinal. The text key comes from the entity and is not assigned by
 * SQLite.
 */
package com.taldatec.changducomic.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.changducomic.database.SettingRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOICE_PROGRESS".
*/
public class VoiceProgressDao extends AbstractDao<SettingRecord, String> {

    /**
     * Table name as used in the quoted CREATE and DROP statements below.
     */
    public static final String TABLENAME = "VOICE_PROGRESS";

    /**
     * Properties of entity SettingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Queries must use these Property objects; voiceUrl is the text primary key, filled from
         * getKey and written back through setKey.
         */
        public final static Property VoiceUrl = new Property(0, String.class, "voiceUrl", true, "VOICE_URL");
        /**
         * progress holds the record's int value, stored as INTEGER NOT NULL.
         */
        public final static Property Progress = new Property(1, int.class, "progress", false, "PROGRESS");
        /**
         * complete holds the record's flag, stored as 1 or 0.
         */
        public final static Property Complete = new Property(2, boolean.class, "complete", false, "COMPLETE");
    }


    public VoiceProgressDao(DaoConfig config) {
        super(config);
    }
    
    public VoiceProgressDao(DaoConfig config, ComicDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix when ifNotExists is false makes CREATE fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VOICE_URL is NOT NULL, so a record with a null key cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_PROGRESS\" (" + //
                "\"VOICE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: voiceUrl
                "\"PROGRESS\" INTEGER NOT NULL ," + // 1: progress
                "\"COMPLETE\" INTEGER NOT NULL );"); // 2: complete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_PROGRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SettingRecord entity) {
        // Clearing matters for reuse: a null key is skipped below, and without clearing the
        // previous record's key would stay bound.
        stmt.clearBindings();
 
        String voiceUrl = entity.getKey();
        if (voiceUrl != null) {
            stmt.bindString(1, voiceUrl);
        }
        // The int value widens to a long for binding.
        stmt.bindLong(2, entity.getValue());
        // true is stored as 1 and false as 0.
        stmt.bindLong(3, entity.getFlag() ? 1L: 0L);
    }

    /**
     * Same mapping for the platform SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SettingRecord entity) {
        stmt.clearBindings();
 
        String voiceUrl = entity.getKey();
        if (voiceUrl != null) {
            stmt.bindString(1, voiceUrl);
        }
        stmt.bindLong(2, entity.getValue());
        stmt.bindLong(3, entity.getFlag() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of VOICE_URL in the cursor; with offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SettingRecord readEntity(Cursor cursor, int offset) {
        // A row with PROGRESS 42 and COMPLETE 1 read at offset 0 yields a record with value 42 and
        // flag true.
        SettingRecord entity = new SettingRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // voiceUrl
            cursor.getInt(offset + 1), // progress
            cursor.getShort(offset + 2) != 0 // complete
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SettingRecord entity, int offset) {
        // Overwrites the key, value and flag of an existing record from the same three columns.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.getInt(offset + 1));
        entity.setFlag(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SettingRecord entity, long rowId) {
        // rowId is ignored because the record's own text key is the primary key.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SettingRecord entity) {
        // A null record yields a null key rather than a call on it.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SettingRecord entity) {
        // True only when the record's key string is set.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats stored records as changeable after insert.
        return true;
    }
    
}
