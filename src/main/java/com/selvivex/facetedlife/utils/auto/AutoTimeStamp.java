/*
 * Returns the current epoch time in milliseconds as a decimal string.
 */
package com.selvivex.facetedlife.utils.auto;

/**
 * 时间戳
 */
public class AutoTimeStamp {

    /**
     * 当前毫秒时间戳
     */
    public static String newTimeStamp1() {
        return String.valueOf(System.currentTimeMillis());
    }
}
