/*
 * Holds shared values for the cloud side: the LeanCloud class names for each stored table, grouped
 * by area, display symbols for sex, and the current default identity. The identity is mutable
 * static state read by other code, for example as the receiver id when a BottlerLokedTab is built
 * from a bottle message.
 */
package com.selvivex.facetedlife.out.leancloud;

import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;

public class LCConfig {

    /**
     * Index 0 is a neutral mark, 1 the male sign, 2 the female sign.
     */
    public static final String[] GLOBLE_SEXS = {"◎","♂","♀"};
    /**
     * Null until assigned elsewhere; BottlerLokedTab's constructor reads its object id, so it must
     * be set before that runs.
     */
    public static IdentityTab globleDefIdentityBean;//默认身份

    //================================================================================= LC-User(AVObject) ↓
    public static final String IDENTITY_TAB = "IdentityTab";
    public static final String FACE_ALBUM_TAB = "FaceAlbumTab";
    //================================================================================= LC-Social(AVObject) ↓
    public static final String DYNAMIC_TAB = "DynamicTab";
    public static final String FOLLOW_TAB = "FollowTab";
    public static final String DYNAMIC_COMMENT_TAB = "DynamicCommentTab";
    public static final String DYNAMIC_COLLECT_TAB = "DynamicCollectTab";
    public static final String LIKE_TAB = "LikeTab";
    //================================================================================= LC-Bottle(AVObject) ↓
    public static final String BOTTLE_MSG_TAB = "BottleMsg";
    public static final String BOTTLE_COMMENT_TAB = "BottleCommentTab";
    //================================================================================= LC-User ↓
    public static final String USER_TAB = "_User";
    //================================================================================= LC-Complaint ↓
    public static final String REPORT_TAB = "ReportTab";
}
