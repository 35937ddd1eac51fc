/*
 * Maps KeyFlagRecord objects to AUTO_PAY rows for greenDAO's AbstractDao. Each row holds a text
 * primary key and a 0/1 flag. The base class calls bindValues to write and readKey or readEntity
 * to read. Properties ordinals, cursor offsets and bind indexes (ordinal plus one) all encode the
 * same column order as the createTable SQL, so changing a column means changing all four together.
 */
package com.taldatec.changducomic.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.changducomic.database.KeyFlagRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTO_PAY": one flag per book id (the user agreed to buy its chapters
 * automatically).
*/
public class AutoPayDao extends AbstractDao<KeyFlagRecord, String> {

    public static final String TABLENAME = "AUTO_PAY";

    /**
     * Properties of entity KeyFlagRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Flag = new Property(1, boolean.class, "flag", false, "FLAG");
    }


    public AutoPayDao(DaoConfig config) {
        super(config);
    }
    
    public AutoPayDao(DaoConfig config, ComicDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "AUTO_PAY" (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTO_PAY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"FLAG\" INTEGER NOT NULL );"); // 1: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTO_PAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyFlagRecord entity) {
        // Clearing first stops a reused statement from keeping the previous entity's key when this
        // entity's key is null.
        stmt.clearBindings();
 
        String key = entity.getKey();
        // A null key stays unbound, that is NULL, which the NOT NULL primary key rejects.
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getFlag() ? 1L: 0L);
    }

    /**
     * Binds exactly like the DatabaseStatement overload above; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyFlagRecord entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getFlag() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public KeyFlagRecord readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. The flag is stored
        // as 1 or 0 and read back as true for any nonzero value.
        KeyFlagRecord entity = new KeyFlagRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.getShort(offset + 1) != 0 // flag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, KeyFlagRecord entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFlag(cursor.getShort(offset + 1) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(KeyFlagRecord entity, long rowId) {
        return entity.getKey();
    }
    
    @Override
    public String getKey(KeyFlagRecord entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KeyFlagRecord entity) {
        // Unlike getKey, this dereferences entity, so the entity must not be null.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
