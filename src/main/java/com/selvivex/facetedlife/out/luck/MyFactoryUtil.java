/*
 * Lazily creates one shared PictureSelectUtil on the first request and hands that same instance
 * back on every later call.
 */
package com.selvivex.facetedlife.out.luck;

/**
 * 工具实例工厂
 */
public class MyFactoryUtil {
    private static PictureSelectUtil pictureSelectUtil;

    /**
     * 图片选择工具
     */
    public static PictureSelectUtil getPictureSelectInstance() {
        if (pictureSelectUtil == null) {
            pictureSelectUtil = new PictureSelectUtil();
        }
        return pictureSelectUtil;
    }
}
