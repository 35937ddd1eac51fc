/*
 * Gives one set of DAOs that share a database and an identity scope. Each DAO works on its own
 * clone of the master's DaoConfig, so sessions built from the same DaoMaster keep separate entity
 * caches, and clear empties those caches without touching the database. The DAOs receive this
 * session and attach it to the entities they load, which lets relation getters reach the sibling
 * DAOs.
 */
package com.solrovia.commonlib.db.gen;

import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.taldatec.network.api.download.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookDownloadRecordDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig voiceDownloadRecordDaoConfig;

    private final BookDownloadRecordDao bookDownloadRecordDao;
    private final DownloadInfoDao downloadInfoDao;
    private final VoiceDownloadRecordDao voiceDownloadRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned before initIdentityScope so the cache belongs to this session and not to the
        // config the master shares with other sessions.
        bookDownloadRecordDaoConfig = daoConfigMap.get(BookDownloadRecordDao.class).clone();
        bookDownloadRecordDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        voiceDownloadRecordDaoConfig = daoConfigMap.get(VoiceDownloadRecordDao.class).clone();
        voiceDownloadRecordDaoConfig.initIdentityScope(type);

        // Passing this lets the book and chapter DAOs attach the session to their entities.
        bookDownloadRecordDao = new BookDownloadRecordDao(bookDownloadRecordDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        voiceDownloadRecordDao = new VoiceDownloadRecordDao(voiceDownloadRecordDaoConfig, this);

        // Registration lets the session's generic entity methods find the DAO for each entity
        // class.
        registerDao(BookDownloadRecord.class, bookDownloadRecordDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(VoiceDownloadRecord.class, voiceDownloadRecordDao);
    }
    
    /**
     * Drops cached entities only; instances already handed out keep their fields and their session
     * reference.
     */
    public void clear() {
        bookDownloadRecordDaoConfig.clearIdentityScope();
        downloadInfoDaoConfig.clearIdentityScope();
        voiceDownloadRecordDaoConfig.clearIdentityScope();
    }

    public BookDownloadRecordDao getBookDownloadRecordDao() {
        return bookDownloadRecordDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public VoiceDownloadRecordDao getVoiceDownloadRecordDao() {
        return voiceDownloadRecordDao;
    }

}
