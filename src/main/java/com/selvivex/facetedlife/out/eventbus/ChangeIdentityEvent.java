/*
 * Carries no data; its type alone tells subscribers that the default identity changed.
 */
package com.selvivex.facetedlife.out.eventbus;

/**
 * 默认身份已切换
 */
public class ChangeIdentityEvent {

    public ChangeIdentityEvent() {
    }
}
