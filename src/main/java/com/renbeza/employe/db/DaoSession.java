/*
 * Builds one session's DAOs from the config map handed over by DaoMaster. Each config is cloned
 * before its identity scope is set, so sessions from the same master keep separate entity caches
 * while sharing one database. The DAOs are registered under their entity classes, so the generic
 * AbstractDaoSession methods can find the DAO for an object. clear empties both caches.
 */
package com.renbeza.employe.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renbeza.employe.db.entity.Account;
import com.renbeza.employe.db.entity.OrderFeedBack;

/**
 * Holds one DAO per entity, sharing the session's database and identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountDaoConfig;
    private final DaoConfig orderFeedBackDaoConfig;

    private final AccountDao accountDao;
    private final OrderFeedBackDao orderFeedBackDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone matters because the configs in the map are shared by every session made from
        // the same master. initIdentityScope on the clone affects only this session.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        orderFeedBackDaoConfig = daoConfigMap.get(OrderFeedBackDao.class).clone();
        orderFeedBackDaoConfig.initIdentityScope(type);

        accountDao = new AccountDao(accountDaoConfig, this);
        orderFeedBackDao = new OrderFeedBackDao(orderFeedBackDaoConfig, this);

        // Maps each entity class to its DAO. The inherited entity-based calls rely on this map to
        // find which DAO handles a given object.
        registerDao(Account.class, accountDao);
        registerDao(OrderFeedBack.class, orderFeedBackDao);
    }
    
    public void clear() {
        // Drops only the cached entities, not database rows. Later loads read fresh from the
        // database.
        accountDaoConfig.clearIdentityScope();
        orderFeedBackDaoConfig.clearIdentityScope();
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public OrderFeedBackDao getOrderFeedBackDao() {
        return orderFeedBackDao;
    }

}
