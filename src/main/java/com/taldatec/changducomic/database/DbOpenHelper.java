/*
 * Opens the greenDAO database and, when the schema version rises, hands the upgrade to
 * MigrationHelper with callbacks that create or drop every DaoMaster table.
 */
package com.taldatec.changducomic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.taldatec.changducomic.db.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Same as the two-argument form, but passes a custom CursorFactory through to the base helper.
     */
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * oldVersion and newVersion are never consulted, so every version jump runs the same full
     * migration over all tables.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // migrate the schema: tables are dropped and recreated through these callbacks
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        });
    }
}
