/*
 * Lazily opens the app's one greenDAO database and hands out its DAOs, along with generic load and
 * save calls. init must run first, because the private constructor opens the database with the
 * stored context. Calling init again closes the open helper and drops the instance, so the next
 * getInstance reopens the database. Both static methods lock the class, so only one instance is
 * created at a time.
 */
package com.selvivex.facetedlife.out.greendao;

import android.content.Context;

import com.selvivex.facetedlife.out.greendao.dao.BottlerLokedTabDao;
import com.selvivex.facetedlife.out.greendao.dao.DaoMaster;
import com.selvivex.facetedlife.out.greendao.dao.DaoSession;
import com.selvivex.facetedlife.out.greendao.dao.FollowTabDao;
import com.selvivex.facetedlife.out.greendao.dao.IdentityTabDao;
import com.selvivex.facetedlife.out.greendao.dao.LikeTabDao;

import java.util.List;

/**
 * 本地数据库（greenDAO），在MyApplication中init后使用
 */
public class GreenDao {

    private static final String DB_NAME = "faceted_life.db";

    private static Context appContext;
    private static GreenDao instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;

    /**
     * 保存应用Context，下次getInstance时按它打开数据库（已打开的先关闭）
     */
    public static synchronized void init(Context context) {
        // Keeps the application context, so this static field never holds an Activity.
        appContext = context.getApplicationContext();
        if (instance != null) {
            instance.helper.close();
            instance = null;
        }
    }

    public static synchronized GreenDao getInstance() {
        if (instance == null) {
            instance = new GreenDao();
        }
        return instance;
    }

    private GreenDao() {
        helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        // DevOpenHelper drops and recreates all tables when the schema version rises, so local
        // rows do not survive an upgrade.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public IdentityTabDao getIdentityTabDao() {
        return daoSession.getIdentityTabDao();
    }

    public FollowTabDao getFollowTabDao() {
        return daoSession.getFollowTabDao();
    }

    public LikeTabDao getLikeTabDao() {
        return daoSession.getLikeTabDao();
    }

    public BottlerLokedTabDao getBottlerLokedTabDao() {
        return daoSession.getBottlerLokedTabDao();
    }

    /**
     * 查询某张表全部数据
     */
    public <T> List<T> loadAll(Class<T> entityClass) {
        return daoSession.loadAll(entityClass);
    }

    /**
     * 插入或替换一条数据
     */
    public <T> long insertOrReplace(T entity) {
        // Returns the row id; an entity whose key already exists replaces that row.
        return daoSession.insertOrReplace(entity);
    }
}
