package com.renbeza.employe.db;

import com.renbeza.employe.SFApplication;
import com.renbeza.employe.db.entity.Account;

import java.util.List;

/**
 * Static helpers over the saved login accounts of the global DAO session. Every method catches
 * all exceptions and only prints them, so callers never see a failure.
 */
public class AccountDaoOpe {

    /**
     * 保存账号
     */
    public static void insert(Account account) {
        try {
            SFApplication.sDaoSession.getAccountDao().insert(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个账号
     */
    public static void delete(Long id) {
        try {
            SFApplication.sDaoSession.getAccountDao().deleteByKey(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新账号
     */
    public static void update(Account account) {
        try {
            SFApplication.sDaoSession.getAccountDao().update(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按登录名查询账号, 没有时返回 null
     */
    public static Account query(String loginName) {
        try {
            List<Account> accounts = SFApplication.sDaoSession.getAccountDao().queryBuilder()
                    .where(AccountDao.Properties.LoginName.eq(loginName))
                    .list();
            if (accounts.size() > 0) {
                return accounts.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询全部账号, 失败时返回 null
     */
    public static List<Account> queryAll() {
        try {
            return SFApplication.sDaoSession.getAccountDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
