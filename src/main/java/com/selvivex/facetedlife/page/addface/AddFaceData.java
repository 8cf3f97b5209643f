/*
 * Mutable form state that AddFaceView fills and AddFaceControl reads. Sex 1 means man and 2 means
 * woman. headImg is a local path and headImgUrl is the uploaded URL.
 */
package com.selvivex.facetedlife.page.addface;

public class AddFaceData {

    public String headImg = "";
    public String nickName = "";
    public String birthday;
    public int sex;
    public int year;
    public int month;
    public int day;
    public String city = "";
    public String oneWord = "";
    public boolean isDef = false;
    public String headImgUrl = "";
}
