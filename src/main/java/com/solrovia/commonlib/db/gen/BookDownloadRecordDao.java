/*
 * Maps BookDownloadRecord to the three-column BOOK_DOWNLOAD_RECORD table for greenDAO's
 * AbstractDao, which calls these hooks to bind values on insert and update and to rebuild entities
 * from cursor rows. The key is the caller-supplied string id, never a SQLite row id, so an entity
 * needs its id before it is stored. Entities this DAO loads or inserts get its session attached,
 * which is how BookDownloadRecord.getChapters reaches VoiceDownloadRecordDao.
 */
package com.solrovia.commonlib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrovia.commonlib.db.download.BookDownloadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_DOWNLOAD_RECORD".
*/
public class BookDownloadRecordDao extends AbstractDao<BookDownloadRecord, String> {

    public static final String TABLENAME = "BOOK_DOWNLOAD_RECORD";

    /**
     * Properties of entity BookDownloadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property indices 0 to 2 are the cursor offsets readEntity reads from; statement bind
         * positions are one higher, 1 to 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
    }

    /**
     * Null when the config-only constructor was used; attachEntity then hands entities a null
     * session and their getChapters returns an empty list.
     */
    private DaoSession daoSession;


    public BookDownloadRecordDao(DaoConfig config) {
        super(config);
    }
    
    public BookDownloadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running against a database that already has the table leaves it
        // untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DOWNLOAD_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"COVER\" TEXT);"); // 2: cover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DOWNLOAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookDownloadRecord entity) {
        // The statement is reused across rows, so old bindings are cleared first; a null field is
        // then left unbound and SQLite stores NULL for it.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
    }

    /**
     * Same bindings as the DatabaseStatement variant, for the platform SQLiteStatement; both must
     * keep the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookDownloadRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
    }

    @Override
    protected final void attachEntity(BookDownloadRecord entity) {
        super.attachEntity(entity);
        // Gives the entity this session so its chapter query can run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BookDownloadRecord readEntity(Cursor cursor, int offset) {
        // Reads columns in the order createTable declares them; a NULL column becomes a null
        // field.
        BookDownloadRecord entity = new BookDownloadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cover
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookDownloadRecord entity, int offset) {
        // Refreshes an existing instance in place; the unstored selected flag keeps its value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BookDownloadRecord entity, long rowId) {
        // Returns the caller's string id and ignores rowId, since the key is the ID text column
        // rather than SQLite's row id.
        return entity.getId();
    }
    
    @Override
    public String getKey(BookDownloadRecord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookDownloadRecord entity) {
        // No key is ever assigned here, so this is true only when the caller has set an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write loaded entities back, matching rows by ID.
        return true;
    }
    
}
