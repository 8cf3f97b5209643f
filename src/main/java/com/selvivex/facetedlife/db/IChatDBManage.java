/*
 * An eagerly created shared instance that exposes an unread notification count held in memory
 * only.
 */
package com.selvivex.facetedlife.db;

/**
 * 聊天本地数据管理
 */
public class IChatDBManage {

    public static final IChatDBManage instance = new IChatDBManage();

    private int unreadNotifyCount;//未读通知数

    private IChatDBManage() {
    }

    /**
     * 获得未读通知数
     */
    public int getUnreadNotifyCount() {
        return unreadNotifyCount;
    }
}
