package com.selvivex.facetedlife.config;

/**Activity返回结果
 */
public class ActResultCode {



    //请求选择相片
    public static final int REQ_SELECT_IMG =100;
    //请求 图片上传页面
    public static final int REQ_UPLOADER_IMG_PAGE = 101 ;
    //请求图片大图
    public static final int REQ_SELECT_BIG_IMG = 102;

    //请求发布动态
    public static final int REQ_PUBLIC_DYNAMIC = 103;

    //请求修改面对签名
    public static final int REQ_EDIT_FACE= 104;

    //响应选择图片
    public static final int RESP_SELECT_IMG = 200;
    //响应 图片上传页面
    public static final int RESP_UPLOADER_IMG_PAGE =201 ;
    //响应显示大图
    public static final int RESP_SELECT_BIG_IMG = 202;
    //响应发布动态
    public static final int RESP_PUBLIC_DYNAMIC = 203;
    //响应修改面容签名

    public static final int RESP_EDIT_FACE= 204;





    //SD卡申请权限
    public static final int PERMISSIONS_SD = 301;
}
