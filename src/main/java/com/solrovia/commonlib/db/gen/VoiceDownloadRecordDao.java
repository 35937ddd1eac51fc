/*
 * Persists VoiceDownloadRecord chapters in the nine-column VOICE_DOWNLOAD_RECORD table and answers
 * the per-book chapter query behind BookDownloadRecord.getChapters. greenDAO's AbstractDao calls
 * the bind and read hooks on insert, update and load, and the private bindString helpers skip null
 * strings so they end up stored as NULL. Entities this DAO loads or inserts get its session
 * attached (null with the config-only constructor), which is how a chapter later reaches its
 * DownloadInfo and its book. The chapter query is built once per DAO instance and then reused per
 * thread with a new bookId parameter.
 */
package com.solrovia.commonlib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrovia.commonlib.db.download.VoiceDownloadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "VOICE_DOWNLOAD_RECORD".
*/
public class VoiceDownloadRecordDao extends AbstractDao<VoiceDownloadRecord, String> {

    public static final String TABLENAME = "VOICE_DOWNLOAD_RECORD";

    /**
     * Properties of entity VoiceDownloadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Indices 0 to 8 are cursor offsets in readEntity; statement bind positions are these plus
         * one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Column that the chapters query filters on.
         */
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property VoiceUrl = new Property(2, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property VoiceLength = new Property(3, int.class, "voiceLength", false, "VOICE_LENGTH");
        public final static Property VoiceSize = new Property(4, String.class, "voiceSize", false, "VOICE_SIZE");
        public final static Property SavePath = new Property(5, String.class, "savePath", false, "SAVE_PATH");
        public final static Property VoiceId = new Property(6, String.class, "voiceId", false, "VOICE_ID");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        /**
         * Ordering column of the chapters query, oldest first.
         */
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
    }

    /**
     * Set only by the session-aware constructor; with the config-only one, attachEntity passes
     * null and the entities' relation getters return null.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then shared; its creation is guarded by synchronized(this).
     */
    private Query<VoiceDownloadRecord> bookDownloadRecord_ChaptersQuery;

    public VoiceDownloadRecordDao(DaoConfig config) {
        super(config);
    }
    
    public VoiceDownloadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is nullable TEXT with no foreign key, so a chapter can be stored without its
        // book row; getBookRecord then returns null.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_DOWNLOAD_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"VOICE_URL\" TEXT," + // 2: voiceUrl
                "\"VOICE_LENGTH\" INTEGER NOT NULL ," + // 3: voiceLength
                "\"VOICE_SIZE\" TEXT," + // 4: voiceSize
                "\"SAVE_PATH\" TEXT," + // 5: savePath
                "\"VOICE_ID\" TEXT," + // 6: voiceId
                "\"TITLE\" TEXT," + // 7: title
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 8: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_DOWNLOAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceDownloadRecord entity) {
        // The statement is reused, so old bindings are cleared first; strings that bindString
        // skips stay unbound and are written as NULL.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getBookId());
        bindString(stmt, 3, entity.getVoiceUrl());
        // Primitive voiceLength and createTime are always bound; an unset value is stored as 0.
        stmt.bindLong(4, entity.getVoiceLength());
        bindString(stmt, 5, entity.getVoiceSize());
        bindString(stmt, 6, entity.getSavePath());
        bindString(stmt, 7, entity.getVoiceId());
        bindString(stmt, 8, entity.getTitle());
        stmt.bindLong(9, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceDownloadRecord entity) {
        // Same positions as the DatabaseStatement variant; both must follow createTable's column
        // order.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getBookId());
        bindString(stmt, 3, entity.getVoiceUrl());
        stmt.bindLong(4, entity.getVoiceLength());
        bindString(stmt, 5, entity.getVoiceSize());
        bindString(stmt, 6, entity.getSavePath());
        bindString(stmt, 7, entity.getVoiceId());
        bindString(stmt, 8, entity.getTitle());
        stmt.bindLong(9, entity.getCreateTime());
    }

    /**
     * Binding only non-null values leaves a missing string as NULL after clearBindings instead of
     * passing null to bindString.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Same rule for the platform SQLiteStatement, whose bindString throws IllegalArgumentException
     * when given null.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void attachEntity(VoiceDownloadRecord entity) {
        super.attachEntity(entity);
        // Attaching the session lets getDownloadInfo, getBookRecord and the owning book's
        // getChapters reach the sibling DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public VoiceDownloadRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches createTable's columns;
        // with offset 0, id comes from column 0 and createTime from column 8.
        VoiceDownloadRecord entity = new VoiceDownloadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // voiceUrl
            cursor.getInt(offset + 3), // voiceLength
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // voiceSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // savePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // voiceId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.getLong(offset + 8) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VoiceDownloadRecord entity, int offset) {
        // Refreshes an existing instance in place; selected and daoSession keep their values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVoiceUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoiceLength(cursor.getInt(offset + 3));
        entity.setVoiceSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSavePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVoiceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(VoiceDownloadRecord entity, long rowId) {
        // Keys are caller-supplied strings, so rowId is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(VoiceDownloadRecord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceDownloadRecord entity) {
        // True only when an id was set beforehand; none is assigned on insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write changed chapter fields back to the row with the same ID.
        return true;
    }
    
    /** Internal query to resolve the "chapters" to-many relationship of BookDownloadRecord. */
    public List<VoiceDownloadRecord> _queryBookDownloadRecord_Chapters(String bookId) {
        // Only the one-time build is synchronized; later calls go straight to forCurrentThread.
        synchronized (this) {
            if (bookDownloadRecord_ChaptersQuery == null) {
                QueryBuilder<VoiceDownloadRecord> queryBuilder = queryBuilder();
                // eq(null) leaves a parameter slot, filled with the real bookId on each call; a
                // null bookId matches no rows, since SQL's = never matches NULL.
                queryBuilder.where(Properties.BookId.eq(null));
                // T is the builder's alias for this table; ascending CREATE_TIME puts the oldest
                // chapter first.
                queryBuilder.orderRaw("T.'CREATE_TIME' ASC");
                bookDownloadRecord_ChaptersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query, so setting its parameter
        // does not disturb a run on another thread.
        Query<VoiceDownloadRecord> query = bookDownloadRecord_ChaptersQuery.forCurrentThread();
        query.setParameter(0, bookId);
        // Runs the query on every call; each returned entity goes through attachEntity and so gets
        // this DAO's session.
        return query.list();
    }

}
