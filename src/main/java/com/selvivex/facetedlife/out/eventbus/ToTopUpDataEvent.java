/*
 * Event that pairs a list action code with the index of the feed page it targets.
 */
package com.selvivex.facetedlife.out.eventbus;

/**
 * 动态列表：回到顶部/刷新
 */
public class ToTopUpDataEvent {
    public int action;//1:可回到顶部(已滑过第5条) 2:在顶部附近 3:顶部刷新
    public int index;//动态页的下标

    public ToTopUpDataEvent(int action, int index) {
        this.action = action;
        this.index = index;
    }
}
