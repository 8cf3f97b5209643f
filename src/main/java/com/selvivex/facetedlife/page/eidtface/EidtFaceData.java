/*
 * Editable profile fields. The strings start empty, while objId and birthday stay null until set.
 */
package com.selvivex.facetedlife.page.eidtface;

//页面数据
public class EidtFaceData {
    public String objId, headImg = "", nickName = "", city = "", oneWord = "";
    public int day, month, year;
    public int sex;
    public String birthday;
    public boolean isHeadChange = false;//是否修改了头像
}
