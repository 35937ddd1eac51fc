/*
 * Builds one greenDAO session over a database and gives it five DAOs, each running on its own
 * clone of the config passed in the map. The constructor clones each DaoConfig and sets up that
 * clone's identity scope with the requested scope type. It then wraps the clone in its DAO and
 * registers the DAO under an entity class, so the base session can find it by entity type.
 * clearIdentityScopes empties the entity caches of all five clones. The getters return the same
 * DAO instances for the life of the session.
 */
package com.taldatec.changducomic.db.gen;

import com.taldatec.changducomic.database.DetailRecord;
import com.taldatec.changducomic.database.JsonRecord;
import com.taldatec.changducomic.database.KeyFlagRecord;
import com.taldatec.changducomic.database.SettingRecord;
import com.taldatec.changducomic.database.UserData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ComicDaoSession extends AbstractDaoSession {

    /**
     * Clones taken from the map in the constructor; their identity scopes are the entity caches
     * that clearIdentityScopes empties.
     */
    private final DaoConfig autoPayConfig;
    private final DaoConfig detailDbObjectConfig;
    private final DaoConfig generallyDbObjectConfig;
    private final DaoConfig userDataConfig;
    private final DaoConfig voiceProgressConfig;

    private final AutoPayDao autoPayDao;
    private final DetailDbObjectDao detailDbObjectDao;
    private final GenerallyDbObjectDao generallyDbObjectDao;
    private final UserDataDao userDataDao;
    private final VoiceProgressDao voiceProgressDao;

    public ComicDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the five DAO classes; a missing one makes get
        // return null and the clone call throw NullPointerException.
        autoPayConfig = daoConfigMap.get(AutoPayDao.class).clone();
        autoPayConfig.initIdentityScope(type);

        detailDbObjectConfig = daoConfigMap.get(DetailDbObjectDao.class).clone();
        detailDbObjectConfig.initIdentityScope(type);

        generallyDbObjectConfig = daoConfigMap.get(GenerallyDbObjectDao.class).clone();
        generallyDbObjectConfig.initIdentityScope(type);

        userDataConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataConfig.initIdentityScope(type);

        voiceProgressConfig = daoConfigMap.get(VoiceProgressDao.class).clone();
        voiceProgressConfig.initIdentityScope(type);

        autoPayDao = new AutoPayDao(autoPayConfig, this);
        detailDbObjectDao = new DetailDbObjectDao(detailDbObjectConfig, this);
        generallyDbObjectDao = new GenerallyDbObjectDao(generallyDbObjectConfig, this);
        userDataDao = new UserDataDao(userDataConfig, this);
        voiceProgressDao = new VoiceProgressDao(voiceProgressConfig, this);

        // Each DAO is keyed by the entity class it serves, which is how the base session resolves
        // calls made with an entity object or class.
        registerDao(KeyFlagRecord.class, autoPayDao);
        registerDao(DetailRecord.class, detailDbObjectDao);
        registerDao(JsonRecord.class, generallyDbObjectDao);
        registerDao(UserData.class, userDataDao);
        registerDao(SettingRecord.class, voiceProgressDao);
    }
    
    /**
     * Drops the entities cached in all five identity scopes, so later loads build new objects from
     * the database rows instead of returning instances already held.
     */
    public void clearIdentityScopes() {
        autoPayConfig.clearIdentityScope();
        detailDbObjectConfig.clearIdentityScope();
        generallyDbObjectConfig.clearIdentityScope();
        userDataConfig.clearIdentityScope();
        voiceProgressConfig.clearIdentityScope();
    }

    public AutoPayDao getAutoPayDao() {
        return autoPayDao;
    }

    public DetailDbObjectDao getDetailDbObjectDao() {
        return detailDbObjectDao;
    }

    public GenerallyDbObjectDao getGenerallyDbObjectDao() {
        return generallyDbObjectDao;
    }

    public UserDataDao getUserDataDao() {
        return userDataDao;
    }

    public VoiceProgressDao getVoiceProgressDao() {
        return voiceProgressDao;
    }

}
