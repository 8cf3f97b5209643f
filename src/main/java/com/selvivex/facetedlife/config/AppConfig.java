/*
 * A fixed debug flag plus mutable static coordinates and nearby text.
 */
package com.selvivex.facetedlife.config;

public class AppConfig {

    public static final boolean isDebug = false;
    public static  double latitude = 0;
    public static  double longitude = 0;
    public static String nearby;

}
