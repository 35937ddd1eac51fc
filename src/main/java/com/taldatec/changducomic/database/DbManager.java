/*
 * Stores app data in a greenDAO SQLite database through a lazily created singleton. init must run
 * first: it opens the database with DbOpenHelper and keeps one ComicDaoSession, which every other
 * method reaches through getDaoSession. Saves use insertOrReplace, so a repeated key overwrites
 * the earlier row, and objects, lists and book details are kept as fastjson text under a string
 * key. Each read and write method catches any Throwable and logs it, then falls back to null,
 * false or doing nothing; callers get the same result when init was skipped or failed.
 */
package com.taldatec.changducomic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.utils.Logger;
import com.taldatec.changducomic.db.gen.ComicDaoSession;
import com.taldatec.changducomic.db.gen.DaoMaster;
import com.taldatec.changducomic.detail.model.BookDetail;

import java.io.Serializable;
import java.util.List;

/**
 * DB管理类
 */
public class DbManager {

    /**
     * Default primary key of UserData rows. getUser loads only this key, so a UserData saved under
     * another key is never returned by it.
     */
    public static final String userDataKey = "USER_DATA_KEY";

    private final String tag = "DB_TAG";
    private final String dbName = "CDVoiceDB";
    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * instance also sees it fully built.
     */
    private static volatile DbManager instance = null;
    private DaoMaster daoMaster;
    private DaoMaster.OpenHelper helper;
    private SQLiteDatabase database;
    private ComicDaoSession daoSession;

    private DbManager() {

    }

    public static DbManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Call once before any other use. If anything here throws, daoSession stays null and every
     * later call ends in its catch block.
     */
    public void init(Context context) {
        try {
            helper = new DbOpenHelper(context, dbName);
            // Opening the writable database makes the helper run its create or upgrade step before
            // any DAO is used.
            database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
    }

    public ComicDaoSession getDaoSession() {
        return daoSession;
    }

    //save user
    public void saveUser(UserData data) {
        try {
            getDaoSession().getUserDataDao().insertOrReplace(data);
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
    }

    //get user
    public UserData getUser() {
        UserData ent = null;
        try {
            ent = getDaoSession().getUserDataDao().load(userDataKey);
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return ent;
    }

    //保存设置
    public void saveSetting(SettingRecord record) {
        try {
            getDaoSession().getVoiceProgressDao().insertOrReplace(record);
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
    }

    //得到设置
    public SettingRecord getSetting(String key) {
        SettingRecord ent = null;
        try {
            ent = getDaoSession().getVoiceProgressDao().load(key);
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return ent;
    }

    //保存对象
    public <T extends Serializable> boolean saveObject(String key, T object) {
        // Returns true only when both serialization and the insert finished without throwing.
        boolean flag = false;
        try {
            JsonRecord record = new JsonRecord();
            record.setKey(key);
            String json = JSON.toJSONString(object);
            record.setJson(json);
            getDaoSession().getGenerallyDbObjectDao().insertOrReplace(record);
            flag = true;
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return flag;
    }

    //获取对象
    public <T extends Serializable> T getObject(String key, Class<T> clazz) {
        T ent = null;
        try {
            JsonRecord record = getDaoSession().getGenerallyDbObjectDao().load(key);
            if (null != record) {
                ent = JSON.parseObject(record.getJson(), clazz);
            }
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return ent;
    }

    //获取对象列表
    public <T extends Serializable> List<T> getObjectList(String key, Class<T> clazz) {
        List<T> objList = null;
        try {
            JsonRecord record = getDaoSession().getGenerallyDbObjectDao().load(key);
            if (null != record) {
                // The stored JSON must be an array, as written when a list is saved. Null comes
                // back when the key is absent or parsing fails.
                objList = JSON.parseArray(record.getJson(), clazz);
            }
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return objList;
    }

    //删除对象
    public boolean deleteObject(String key) {
        // True only means no exception was thrown; deleting a key that has no row still returns
        // true.
        boolean flag = false;
        try {
            getDaoSession().getGenerallyDbObjectDao().deleteByKey(key);
            flag = true;
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return flag;
    }

    //保存键值对
    public void saveKeyFlag(KeyFlagRecord record) {
        try {
            getDaoSession().getAutoPayDao().insertOrReplace(record);
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
    }

    //得到键值对
    public KeyFlagRecord getKeyFlag(String key) {
        KeyFlagRecord ent = null;
        try {
            ent = getDaoSession().getAutoPayDao().load(key);
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return ent;
    }

    //保存详情数据
    public boolean saveDetail(String key, BookDetail object) {
        boolean flag = false;
        // A null detail is rejected before the database is touched, so nothing is written and
        // false is returned.
        if (object != null) {
            try {
                DetailRecord record = new DetailRecord();
                record.setKey(key);
                String json = JSON.toJSONString(object);
                record.setJson(json);
                getDaoSession().getDetailDbObjectDao().insertOrReplace(record);
                flag = true;
            } catch (Throwable e) {
                Logger.e(tag + Log.getStackTraceString(e));
            }
        }
        return flag;
    }

    //得到详情数据
    public BookDetail getDetail(String key) {
        BookDetail ent = null;
        try {
            // Details are kept in their own entity table, separate from saveObject's records, so
            // the same key can be used in both without collision.
            DetailRecord record = getDaoSession().getDetailDbObjectDao().load(key);
            if (null != record) {
                ent = JSON.parseObject(record.getJson(), BookDetail.class);
            }
        } catch (Throwable e) {
            Logger.e(tag + Log.getStackTraceString(e));
        }
        return ent;
    }

}
