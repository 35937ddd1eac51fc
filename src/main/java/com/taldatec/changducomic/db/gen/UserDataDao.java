/*
 * Maps UserData objects to the USER_DATA table, one row per object, keyed by a text primary key
 * that the object itself supplies. The Properties ordinals fix each column's position.
 * createTable, both bindValues overloads and both readEntity overloads use that same order: a bind
 * parameter is ordinal + 1, and a cursor column is offset + ordinal. String fields are nullable
 * and are bound only when non-null. Primitive fields are always bound, with booleans stored as 1
 * or 0 and read back as nonzero. SQLite's row id is never used as the key.
 */
package com.taldatec.changducomic.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.changducomic.database.UserData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA".
*/
public class UserDataDao extends AbstractDao<UserData, String> {

    public static final String TABLENAME = "USER_DATA";

    /**
     * Properties of entity UserData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name; Key is the only property flagged as primary key, and its ordinal 0 matches
         * readKey.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Account = new Property(1, String.class, "Account", false, "ACCOUNT");
        /**
         * int properties map to INTEGER NOT NULL columns and are bound with bindLong, which widens
         * the value without loss.
         */
        public final static Property UserId = new Property(2, int.class, "UserId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "NickName", false, "NICK_NAME");
        public final static Property Sex = new Property(4, int.class, "Sex", false, "SEX");
        public final static Property Money = new Property(5, int.class, "Money", false, "MONEY");
        public final static Property GiftMoney = new Property(6, int.class, "GiftMoney", false, "GIFT_MONEY");
        /**
         * Booleans have no SQLite type, so SignIn is stored in an INTEGER column as 1 or 0.
         */
        public final static Property SignIn = new Property(7, boolean.class, "SignIn", false, "SIGN_IN");
        public final static Property UserHeadImg = new Property(8, String.class, "UserHeadImg", false, "USER_HEAD_IMG");
        public final static Property PayUrl = new Property(9, String.class, "PayUrl", false, "PAY_URL");
        public final static Property VipLv = new Property(10, int.class, "VipLv", false, "VIP_LV");
        public final static Property Acc = new Property(11, int.class, "Acc", false, "ACC");
        public final static Property IsAutoAccount = new Property(12, boolean.class, "IsAutoAccount", false, "IS_AUTO_ACCOUNT");
        public final static Property UnReadComment = new Property(13, int.class, "UnReadComment", false, "UN_READ_COMMENT");
        public final static Property InfoUrl = new Property(14, String.class, "InfoUrl", false, "INFO_URL");
        public final static Property EMail = new Property(15, String.class, "EMail", false, "EMAIL");
        public final static Property ExpLv = new Property(16, int.class, "ExpLv", false, "EXP_LV");
        public final static Property Phone = new Property(17, String.class, "Phone", false, "PHONE");
        public final static Property ExpImg = new Property(18, String.class, "ExpImg", false, "EXP_IMG");
        public final static Property Province = new Property(19, String.class, "Province", false, "PROVINCE");
        public final static Property City = new Property(20, String.class, "City", false, "CITY");
        public final static Property Birthday = new Property(21, String.class, "Birthday", false, "BIRTHDAY");
        public final static Property ShowChat = new Property(22, boolean.class, "ShowChat", false, "SHOW_CHAT");
        public final static Property Country = new Property(23, String.class, "Country", false, "COUNTRY");
        public final static Property NewFans = new Property(24, int.class, "NewFans", false, "NEW_FANS");
        public final static Property ActivityUrl = new Property(25, String.class, "ActivityUrl", false, "ACTIVITY_URL");
        public final static Property ActivityImg = new Property(26, String.class, "ActivityImg", false, "ACTIVITY_IMG");
        public final static Property HasNewBook = new Property(27, boolean.class, "HasNewBook", false, "HAS_NEW_BOOK");
        /**
         * OrderTime is the only long property; it is read with getLong, so values outside int
         * range survive a round trip, unlike the getInt columns.
         */
        public final static Property OrderTime = new Property(28, long.class, "OrderTime", false, "ORDER_TIME");
        public final static Property RechargeOption = new Property(29, int.class, "RechargeOption", false, "RECHARGE_OPTION");
        public final static Property IsVip = new Property(30, boolean.class, "IsVip", false, "IS_VIP");
        /**
         * Facebook has the last ordinal, 31; a new column must take 32 and be added in the same
         * position in createTable, both bindValues overloads and both readEntity overloads.
         */
        public final static Property Facebook = new Property(31, String.class, "Facebook", false, "FACEBOOK");
    }


    /**
     * Builds the DAO without a session; the constructor below also links it to a ComicDaoSession.
     */
    public UserDataDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataDao(DaoConfig config, ComicDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, so CREATE fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Strings become nullable TEXT columns and primitives become INTEGER NOT NULL; because KEY
        // is NOT NULL, an entity with a null key leaves parameter 1 unbound and SQLite rejects the
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"ACCOUNT\" TEXT," + // 1: Account
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: UserId
                "\"NICK_NAME\" TEXT," + // 3: NickName
                "\"SEX\" INTEGER NOT NULL ," + // 4: Sex
                "\"MONEY\" INTEGER NOT NULL ," + // 5: Money
                "\"GIFT_MONEY\" INTEGER NOT NULL ," + // 6: GiftMoney
                "\"SIGN_IN\" INTEGER NOT NULL ," + // 7: SignIn
                "\"USER_HEAD_IMG\" TEXT," + // 8: UserHeadImg
                "\"PAY_URL\" TEXT," + // 9: PayUrl
                "\"VIP_LV\" INTEGER NOT NULL ," + // 10: VipLv
                "\"ACC\" INTEGER NOT NULL ," + // 11: Acc
                "\"IS_AUTO_ACCOUNT\" INTEGER NOT NULL ," + // 12: IsAutoAccount
                "\"UN_READ_COMMENT\" INTEGER NOT NULL ," + // 13: UnReadComment
                "\"INFO_URL\" TEXT," + // 14: InfoUrl
                "\"EMAIL\" TEXT," + // 15: EMail
                "\"EXP_LV\" INTEGER NOT NULL ," + // 16: ExpLv
                "\"PHONE\" TEXT," + // 17: Phone
                "\"EXP_IMG\" TEXT," + // 18: ExpImg
                "\"PROVINCE\" TEXT," + // 19: Province
                "\"CITY\" TEXT," + // 20: City
                "\"BIRTHDAY\" TEXT," + // 21: Birthday
                "\"SHOW_CHAT\" INTEGER NOT NULL ," + // 22: ShowChat
                "\"COUNTRY\" TEXT," + // 23: Country
                "\"NEW_FANS\" INTEGER NOT NULL ," + // 24: NewFans
                "\"ACTIVITY_URL\" TEXT," + // 25: ActivityUrl
                "\"ACTIVITY_IMG\" TEXT," + // 26: ActivityImg
                "\"HAS_NEW_BOOK\" INTEGER NOT NULL ," + // 27: HasNewBook
                "\"ORDER_TIME\" INTEGER NOT NULL ," + // 28: OrderTime
                "\"RECHARGE_OPTION\" INTEGER NOT NULL ," + // 29: RechargeOption
                "\"IS_VIP\" INTEGER NOT NULL ," + // 30: IsVip
                "\"FACEBOOK\" TEXT);"); // 31: Facebook
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The quoted name matches the quoted name in createTable, so both statements address the
        // same table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Parameter index is ordinal + 1: Account (ordinal 1) binds at 2, and Facebook (ordinal 31)
     * binds at 32.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserData entity) {
        // A null string below is skipped rather than bound, so without clearing a reused statement
        // would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        // Key goes to parameter 1, the KEY primary-key column.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String Account = entity.getAccount();
        if (Account != null) {
            stmt.bindString(2, Account);
        }
        // Primitive getters cannot return null, so they are bound unconditionally.
        stmt.bindLong(3, entity.getUserId());
 
        String NickName = entity.getNickName();
        if (NickName != null) {
            stmt.bindString(4, NickName);
        }
        stmt.bindLong(5, entity.getSex());
        stmt.bindLong(6, entity.getMoney());
        stmt.bindLong(7, entity.getGiftMoney());
        // true becomes 1 and false becomes 0, which readEntity turns back with != 0.
        stmt.bindLong(8, entity.getSignIn() ? 1L: 0L);
 
        String UserHeadImg = entity.getUserHeadImg();
        if (UserHeadImg != null) {
            stmt.bindString(9, UserHeadImg);
        }
 
        String PayUrl = entity.getPayUrl();
        if (PayUrl != null) {
            stmt.bindString(10, PayUrl);
        }
        stmt.bindLong(11, entity.getVipLv());
        stmt.bindLong(12, entity.getAcc());
        stmt.bindLong(13, entity.getIsAutoAccount() ? 1L: 0L);
        stmt.bindLong(14, entity.getUnReadComment());
 
        String InfoUrl = entity.getInfoUrl();
        if (InfoUrl != null) {
            stmt.bindString(15, InfoUrl);
        }
 
        String EMail = entity.getEMail();
        if (EMail != null) {
            stmt.bindString(16, EMail);
        }
        stmt.bindLong(17, entity.getExpLv());
 
        String Phone = entity.getPhone();
        if (Phone != null) {
            stmt.bindString(18, Phone);
        }
 
        String ExpImg = entity.getExpImg();
        if (ExpImg != null) {
            stmt.bindString(19, ExpImg);
        }
 
        String Province = entity.getProvince();
        if (Province != null) {
            stmt.bindString(20, Province);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(21, City);
        }
 
        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(22, Birthday);
        }
        // ShowChat, ordinal 22, binds at parameter 23 like the other booleans.
        stmt.bindLong(23, entity.getShowChat() ? 1L: 0L);
 
        String Country = entity.getCountry();
        if (Country != null) {
            stmt.bindString(24, Country);
        }
        stmt.bindLong(25, entity.getNewFans());
 
        String ActivityUrl = entity.getActivityUrl();
        if (ActivityUrl != null) {
            stmt.bindString(26, ActivityUrl);
        }
 
        String ActivityImg = entity.getActivityImg();
        if (ActivityImg != null) {
            stmt.bindString(27, ActivityImg);
        }
        stmt.bindLong(28, entity.getHasNewBook() ? 1L: 0L);
        // OrderTime is already a long, so it is bound as is.
        stmt.bindLong(29, entity.getOrderTime());
        stmt.bindLong(30, entity.getRechargeOption());
        stmt.bindLong(31, entity.getIsVip() ? 1L: 0L);
 
        String Facebook = entity.getFacebook();
        if (Facebook != null) {
            stmt.bindString(32, Facebook);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; the two overloads must stay identical in
     * order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserData entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String Account = entity.getAccount();
        if (Account != null) {
            stmt.bindString(2, Account);
        }
        stmt.bindLong(3, entity.getUserId());
 
        String NickName = entity.getNickName();
        if (NickName != null) {
            stmt.bindString(4, NickName);
        }
        stmt.bindLong(5, entity.getSex());
        stmt.bindLong(6, entity.getMoney());
        stmt.bindLong(7, entity.getGiftMoney());
        stmt.bindLong(8, entity.getSignIn() ? 1L: 0L);
 
        String UserHeadImg = entity.getUserHeadImg();
        if (UserHeadImg != null) {
            stmt.bindString(9, UserHeadImg);
        }
 
        String PayUrl = entity.getPayUrl();
        if (PayUrl != null) {
            stmt.bindString(10, PayUrl);
        }
        stmt.bindLong(11, entity.getVipLv());
        stmt.bindLong(12, entity.getAcc());
        stmt.bindLong(13, entity.getIsAutoAccount() ? 1L: 0L);
        stmt.bindLong(14, entity.getUnReadComment());
 
        String InfoUrl = entity.getInfoUrl();
        if (InfoUrl != null) {
            stmt.bindString(15, InfoUrl);
        }
 
        String EMail = entity.getEMail();
        if (EMail != null) {
            stmt.bindString(16, EMail);
        }
        stmt.bindLong(17, entity.getExpLv());
 
        String Phone = entity.getPhone();
        if (Phone != null) {
            stmt.bindString(18, Phone);
        }
 
        String ExpImg = entity.getExpImg();
        if (ExpImg != null) {
            stmt.bindString(19, ExpImg);
        }
 
        String Province = entity.getProvince();
        if (Province != null) {
            stmt.bindString(20, Province);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(21, City);
        }
 
        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(22, Birthday);
        }
        stmt.bindLong(23, entity.getShowChat() ? 1L: 0L);
 
        String Country = entity.getCountry();
        if (Country != null) {
            stmt.bindString(24, Country);
        }
        stmt.bindLong(25, entity.getNewFans());
 
        String ActivityUrl = entity.getActivityUrl();
        if (ActivityUrl != null) {
            stmt.bindString(26, ActivityUrl);
        }
 
        String ActivityImg = entity.getActivityImg();
        if (ActivityImg != null) {
            stmt.bindString(27, ActivityImg);
        }
        stmt.bindLong(28, entity.getHasNewBook() ? 1L: 0L);
        stmt.bindLong(29, entity.getOrderTime());
        stmt.bindLong(30, entity.getRechargeOption());
        stmt.bindLong(31, entity.getIsVip() ? 1L: 0L);
 
        String Facebook = entity.getFacebook();
        if (Facebook != null) {
            stmt.bindString(32, Facebook);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor, so
        // offset 0 reads column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserData readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order; with offset 3, for example, Money (ordinal 5) is
        // read from cursor column 8.
        UserData entity = new UserData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Account
            cursor.getInt(offset + 2), // UserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // NickName
            cursor.getInt(offset + 4), // Sex
            cursor.getInt(offset + 5), // Money
            cursor.getInt(offset + 6), // GiftMoney
            cursor.getShort(offset + 7) != 0, // SignIn
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // UserHeadImg
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PayUrl
            cursor.getInt(offset + 10), // VipLv
            cursor.getInt(offset + 11), // Acc
            cursor.getShort(offset + 12) != 0, // IsAutoAccount
            cursor.getInt(offset + 13), // UnReadComment
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // InfoUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // EMail
            cursor.getInt(offset + 16), // ExpLv
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Phone
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ExpImg
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // Province
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // City
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // Birthday
            cursor.getShort(offset + 22) != 0, // ShowChat
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // Country
            cursor.getInt(offset + 24), // NewFans
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // ActivityUrl
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // ActivityImg
            cursor.getShort(offset + 27) != 0, // HasNewBook
            cursor.getLong(offset + 28), // OrderTime
            cursor.getInt(offset + 29), // RechargeOption
            cursor.getShort(offset + 30) != 0, // IsVip
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // Facebook
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserData entity, int offset) {
        // Fills an existing object from the same columns and overwrites every field, including its
        // key, with the row's values.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setMoney(cursor.getInt(offset + 5));
        entity.setGiftMoney(cursor.getInt(offset + 6));
        entity.setSignIn(cursor.getShort(offset + 7) != 0);
        entity.setUserHeadImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPayUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVipLv(cursor.getInt(offset + 10));
        entity.setAcc(cursor.getInt(offset + 11));
        entity.setIsAutoAccount(cursor.getShort(offset + 12) != 0);
        entity.setUnReadComment(cursor.getInt(offset + 13));
        entity.setInfoUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEMail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExpLv(cursor.getInt(offset + 16));
        entity.setPhone(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExpImg(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setProvince(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCity(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBirthday(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setShowChat(cursor.getShort(offset + 22) != 0);
        entity.setCountry(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setNewFans(cursor.getInt(offset + 24));
        entity.setActivityUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setActivityImg(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setHasNewBook(cursor.getShort(offset + 27) != 0);
        entity.setOrderTime(cursor.getLong(offset + 28));
        entity.setRechargeOption(cursor.getInt(offset + 29));
        entity.setIsVip(cursor.getShort(offset + 30) != 0);
        entity.setFacebook(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserData entity, long rowId) {
        // rowId is ignored because the key is the entity's own text value, which is already set
        // before insert.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserData entity) {
        // Returns null for a null entity instead of reading from it.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserData entity) {
        // True only when a key string is set; a null key means the entity has no primary-key value
        // yet.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats stored UserData rows as changeable after insert.
        return true;
    }
    
}
