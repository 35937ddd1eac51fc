/*
 * Stores JsonRecord objects as GENERALLY_DB_OBJECT rows, each a text primary key with a nullable
 * JSON string. It does this by filling greenDAO's AbstractDao hooks: bindValues for writes, and
 * readKey and readEntity for reads. Columns are addressed by position in four places (Properties
 * ordinals, cursor offsets, bind indexes one higher, and the createTable SQL), which must move
 * together.
 */
package com.taldatec.changducomic.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.changducomic.database.JsonRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GENERALLY_DB_OBJECT": any object as JSON under a string key.
*/
public class GenerallyDbObjectDao extends AbstractDao<JsonRecord, String> {

    public static final String TABLENAME = "GENERALLY_DB_OBJECT";

    /**
     * Properties of entity JsonRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }


    public GenerallyDbObjectDao(DaoConfig config) {
        super(config);
    }
    
    public GenerallyDbObjectDao(DaoConfig config, ComicDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists false yields CREATE TABLE "GENERALLY_DB_OBJECT" (...), which
        // fails if the table already exists; true adds IF NOT EXISTS and skips it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GENERALLY_DB_OBJECT\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"JSON\" TEXT);"); // 1: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERALLY_DB_OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonRecord entity) {
        // Required before binding because null fields are skipped rather than bound, so old
        // bindings on a reused statement would otherwise survive.
        stmt.clearBindings();
 
        String key = entity.getKey();
        // With a null key nothing is bound, and SQLite rejects the row under the NOT NULL primary
        // key.
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String json = entity.getJson();
        // A null json is simply not bound, leaving the column NULL; readEntity maps it back to
        // null.
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    /**
     * Mirrors the DatabaseStatement version; both must bind the same columns at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonRecord entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public JsonRecord readEntity(Cursor cursor, int offset) {
        // Reads the key at offset and the JSON at offset plus one, each null when its cell is
        // NULL.
        JsonRecord entity = new JsonRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JsonRecord entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(JsonRecord entity, long rowId) {
        return entity.getKey();
    }
    
    @Override
    public String getKey(JsonRecord entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JsonRecord entity) {
        // Throws on a null entity, while getKey returns null for one.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
