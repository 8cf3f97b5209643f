package com.selvivex.facetedlife.out.leancloud;

/**
 * 回调接口
 */
public interface IHttpCallBack<T> {

    /**
     * 成功
     */
    void success(T msg);

    /**
     * 失败
     */
    void fail(String msg);
}
