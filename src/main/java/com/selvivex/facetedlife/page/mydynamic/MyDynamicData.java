/*
 * Carries the objectId taken from the launching intent to the control's list request.
 */
package com.selvivex.facetedlife.page.mydynamic;

public class MyDynamicData {

    public String objectId;


    public MyDynamicData() {

    }
}
