/*
 * Ties the three DAO classes to one database at schema version 1. Static helpers create or drop
 * all three tables, the constructor registers each DAO class so a config exists for it, and
 * newSession hands those configs to a DaoSession. A SchemaOpenHelper subclass builds the tables
 * when the database is first created and decides itself what an upgrade does.
 */
package com.solrovia.commonlib.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the download database.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes Android call onUpgrade
     * on databases created with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Order carries no dependency: none of the three tables declares a foreign key.
        BookDownloadRecordDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db, ifNotExists);
        VoiceDownloadRecordDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookDownloadRecordDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db, ifExists);
        VoiceDownloadRecordDao.dropTable(db, ifExists);
    }
    
    /**
     * Creates the schema on a new database; subclasses decide what an upgrade does.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a newly created database, where
            // no table exists yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap; DaoSession looks up exactly
        // these three, so each DAO it builds must be registered here.
        registerDaoClass(BookDownloadRecordDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(VoiceDownloadRecordDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope means that within one session, loading the same key again returns the same
        // cached instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
