/*
 * Holds the upload page's shared state; the list starts with one placeholder whose path is
 * "defImg", shown as the add tile.
 */
package com.selvivex.facetedlife.page.uploderpic;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class UpLoderPicData {
    List<LocalMedia> localMediaList;//上传图片的路径集合
    public String objectId;//用户的objectId
    List<String> uploadList;//上传后的存储地址。用于保存到数据里
    int overLen;//尚未处理完成的上传数量

    public UpLoderPicData() {
        localMediaList = new ArrayList<>();
        LocalMedia addImg = new LocalMedia();
        addImg.setPath("defImg");
        localMediaList.add(addImg);
    }
}
