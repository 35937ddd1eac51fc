/*
 * Persists DownloadInfo, the per-download state record, in the six-column DOWNLOAD_INFO table.
 * greenDAO's AbstractDao calls these hooks to bind values on insert and update and to rebuild
 * entities from cursor rows. Rows are keyed by the DownloadInfo's string key, which
 * VoiceDownloadRecord also uses as its own id, so a chapter finds its download state by loading
 * that key. Unlike the other two DAOs, this one keeps no session reference and does not override
 * attachEntity.
 */
package com.solrovia.commonlib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.network.api.download.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Indices 0 to 5 are cursor offsets in readEntity; bind positions in bindValues run one
         * higher, 1 to 6.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        public final static Property url = new Property(1, String.class, "url", false, "URL");
        public final static Property savePath = new Property(2, String.class, "savePath", false, "SAVE_PATH");
        public final static Property totalSize = new Property(3, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property downloadedSize = new Property(4, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        /**
         * Only the int form of the state is stored; BookDownloadRecord.getFinishedVoices reads it
         * back as a DownloadState through DownloadInfo.getDownloadState.
         */
        public final static Property stateInt = new Property(5, int.class, "stateInt", false, "STATE_INT");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Accepts the base session type and keeps no reference to it, so nothing is attached to loaded
     * entities.
     */
    public DownloadInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The size and state columns are NOT NULL because they come from primitive fields, which
        // always hold a value, 0 by default.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"URL\" TEXT," + // 1: url
                "\"SAVE_PATH\" TEXT," + // 2: savePath
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 3: totalSize
                "\"DOWNLOADED_SIZE\" INTEGER NOT NULL ," + // 4: downloadedSize
                "\"STATE_INT\" INTEGER NOT NULL );"); // 5: stateInt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // The statement is reused, so old bindings are cleared first; a null key, url or savePath
        // then stays unbound and is written as NULL.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(3, savePath);
        }
        // Primitive values are bound unconditionally, so an unset size is stored as 0, never NULL.
        stmt.bindLong(4, entity.getTotalSize());
        stmt.bindLong(5, entity.getDownloadedSize());
        // getStateInt's int is widened to long for bindLong.
        stmt.bindLong(6, entity.getStateInt());
    }

    /**
     * Mirror of the DatabaseStatement variant for the platform SQLiteStatement; both must bind the
     * same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(3, savePath);
        }
        stmt.bindLong(4, entity.getTotalSize());
        stmt.bindLong(5, entity.getDownloadedSize());
        stmt.bindLong(6, entity.getStateInt());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 5; for example a row whose TOTAL_SIZE is
        // 100 and DOWNLOADED_SIZE is 40 yields totalSize 100 and downloadedSize 40, while NULL
        // text columns become null fields.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // savePath
            cursor.getLong(offset + 3), // totalSize
            cursor.getLong(offset + 4), // downloadedSize
            cursor.getInt(offset + 5) // stateInt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Overwrites every stored field of an existing instance, as when it is refreshed from the
        // database.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSavePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalSize(cursor.getLong(offset + 3));
        entity.setDownloadedSize(cursor.getLong(offset + 4));
        entity.setStateInt(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // The key is supplied by the caller, so the SQLite row id is ignored.
        return entity.getKey();
    }
    
    @Override
    public String getKey(DownloadInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // True only when a key was set beforehand; none is assigned on insert.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write changed progress and state back to the row with the same key.
        return true;
    }
    
}
