/*
 * Sets up the SQLite schema for five entity tables and hands out sessions over it. The static
 * create and drop methods call each DAO's table routine in the same fixed order. The helper
 * classes run those routines when the database is opened: they create the tables on a fresh file,
 * and DevOpenHelper drops and recreates them on a version change. Each DaoMaster instance
 * registers the same five DAO classes, so every session it builds shares one config map. Callers
 * open a helper, take its writable database, wrap it in a DaoMaster and then call newSession.
 */
package com.taldatec.changducomic.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 20171109): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version, so opening a file stored with a lower
     * number triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 20171109;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each CREATE gets IF NOT EXISTS, so calling this on a database
        // whose tables already exist does not fail.
        AutoPayDao.createTable(db, ifNotExists);
        DetailDbObjectDao.createTable(db, ifNotExists);
        GenerallyDbObjectDao.createTable(db, ifNotExists);
        UserDataDao.createTable(db, ifNotExists);
        VoiceProgressDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error, which the upgrade
        // path below relies on.
        AutoPayDao.dropTable(db, ifExists);
        DetailDbObjectDao.dropTable(db, ifExists);
        GenerallyDbObjectDao.dropTable(db, ifExists);
        UserDataDao.dropTable(db, ifExists);
        VoiceProgressDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses must supply onUpgrade; this class only fixes the version and builds the tables on
     * first creation.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a new, empty database, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all five tables is discarded; opening a file stored at any lower
            // version ends with empty tables at SCHEMA_VERSION.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens or creates the named database through DevOpenHelper, so an older file is wiped; the
     * helper is not kept, and the session uses Session identity scope.
     */
    public static ComicDaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering a DAO class adds its config to daoConfigMap; both newSession overloads pass that
     * map on, so a DAO left out here gets no config.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AutoPayDao.class);
        registerDaoClass(DetailDbObjectDao.class);
        registerDaoClass(GenerallyDbObjectDao.class);
        registerDaoClass(UserDataDao.class);
        registerDaoClass(VoiceProgressDao.class);
    }
    
    @Override
    public ComicDaoSession newSession() {
        return new ComicDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public ComicDaoSession newSession(IdentityScopeType type) {
        return new ComicDaoSession(db, type, daoConfigMap);
    }
    
}
