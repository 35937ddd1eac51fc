/*
 * Gives DatabaseManager the open helper for its database. Both constructors hand their arguments
 * straight to the generated schema helper. A schema version change goes to MigrationHelper.migrate
 * with a listener that rebuilds the tables through DaoMaster.
 */
package com.solrovia.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrovia.commonlib.db.gen.DaoMaster;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.SchemaOpenHelper {
    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Same as the two-argument form, which DatabaseManager.init uses, but it also passes a cursor
     * factory for queries on this helper's database.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * oldVersion and newVersion are not read here, so every upgrade takes the same path whatever
     * the gap between versions.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // On a version change, the callbacks handed to MigrationHelper.migrate drop and create
        // every DaoMaster table. The ifExists and ifNotExists flags pass straight through.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }

            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
        });
    }
}
