/*
 * Sets up a greenDAO session with two DAOs, each built on its own clone of a template config from
 * the passed map, so giving the clone the requested identity scope leaves the shared templates
 * untouched. Both DAO classes must be keys in the map; a missing one makes get return null and the
 * clone call throw.
 */
package com.zennevio.greendao;

import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.model.BatteryInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig danceDbEntityConfig;
    private final DaoConfig songsModelConfig;

    private final DanceDbEntityDao danceDbEntityDao;
    private final SongsModelDao songsModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        danceDbEntityConfig = daoConfigMap.get(DanceDbEntityDao.class).clone();
        danceDbEntityConfig.initIdentityScope(type);

        songsModelConfig = daoConfigMap.get(SongsModelDao.class).clone();
        songsModelConfig.initIdentityScope(type);

        // The DAOs are created only after their configs have identity scopes, and the getters
        // return these same instances for the whole session.
        danceDbEntityDao = new DanceDbEntityDao(danceDbEntityConfig, this);
        songsModelDao = new SongsModelDao(songsModelConfig, this);

        registerDao(DanceDbEntity.class, danceDbEntityDao);
        registerDao(BatteryInfo.class, songsModelDao);
    }

    public DanceDbEntityDao getDanceDbEntityDao() {
        return danceDbEntityDao;
    }

    public SongsModelDao getSongsModelDao() {
        return songsModelDao;
    }
}
