package com.github.yuweiguocn.library.greendao;

import org.greenrobot.greendao.database.Database;

/**
 * Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn, served by no
 * registry). The callers keep no DAO's data across an upgrade, so migrate drops every table
 * (if it exists) and creates every table again, in one transaction, through the listener.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    public static void migrate(Database db, ReCreateAllTableListener listener) {
        db.beginTransaction();
        try {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
