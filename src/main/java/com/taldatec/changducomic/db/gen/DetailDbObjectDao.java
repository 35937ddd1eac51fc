/*
 * Maps DetailRecord objects to DETAIL_DB_OBJECT rows for greenDAO's AbstractDao. Each row holds a
 * text primary key and a nullable JSON text. bindValues fills insert and update statements, while
 * readKey and readEntity rebuild keys and records from a cursor. The column order appears in the
 * Properties ordinals, the cursor offsets, the bind indexes one higher and the createTable string,
 * so all of them must change together.
 */
package com.taldatec.changducomic.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.changducomic.database.DetailRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DETAIL_DB_OBJECT": a book detail as JSON under its book id.
*/
public class DetailDbObjectDao extends AbstractDao<DetailRecord, String> {

    public static final String TABLENAME = "DETAIL_DB_OBJECT";

    /**
     * Properties of entity DetailRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }


    public DetailDbObjectDao(DaoConfig config) {
        super(config);
    }
    
    public DetailDbObjectDao(DaoConfig config, ComicDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "DETAIL_DB_OBJECT", so a second call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DETAIL_DB_OBJECT\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"JSON\" TEXT);"); // 1: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DETAIL_DB_OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DetailRecord entity) {
        // Clearing is needed because null fields are skipped below. Without it, a reused statement
        // would keep the last entity's values.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        // A null json is left unbound and stored as NULL, which the JSON column allows; readEntity
        // turns it back into null.
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    /**
     * Must bind exactly like the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DetailRecord entity) {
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
    public DetailRecord readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so reads work when
        // the columns do not start at index 0.
        DetailRecord entity = new DetailRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DetailRecord entity, int offset) {
        // Refills an existing record in place instead of creating a new one.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DetailRecord entity, long rowId) {
        return entity.getKey();
    }
    
    @Override
    public String getKey(DetailRecord entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DetailRecord entity) {
        // This dereferences entity, so a null entity throws here, unlike getKey.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
