/*
 * Callback for operations that report only success or a failure message.
 */
package com.selvivex.facetedlife.out.leancloud;

/**
 * 无需返回参数回调
 */
public interface INoResultCallback {
    void success();
    void fail(String msg);
}
