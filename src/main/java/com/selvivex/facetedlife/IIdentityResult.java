package com.selvivex.facetedlife;

/**
 * 账户/身份验证结果回调
 */
public interface IIdentityResult {
    /**
     * @param isSuccess 是否成功
     * @param msg       结果描述
     */
    void isSuccess(boolean isSuccess, String msg);
}
