/*
 * Shows each selected picture as a square tile in a four-column grid, choosing the file to load
 * from the item's crop and compression state; an item whose path is "defImg" is drawn as the
 * camera icon.
 */
package com.selvivex.facetedlife.page.uploderpic;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UpLoderPicAdapter extends CommonAdapter<LocalMedia> {
    private int ivWidth;
    private int ivHeight;

    public UpLoderPicAdapter(Context context, List<LocalMedia> list) {
        super(context, R.layout.ada_up_loder_pic, list);
        DensityUtils.getScreenH(mContext);
        // Four tiles share the screen width less twice a 10dp value; e.g. on a 1080 px wide screen
        // where dip2px gives 30, (1080 - 60) / 4 = 255 px per side.
        int tileSize = (DensityUtils.getScreenW(mContext) - DensityUtils.dip2px(context, 10.0F) * 2) / 4;
        ivWidth = tileSize;
        ivHeight = tileSize;
    }

    @Override
    protected void convert(ViewHolder holder, LocalMedia localMedia, int position) {
        String imgPath;
        // In effect, a compressed item uses its compressed path, a cropped but uncompressed item
        // uses its crop path, and any other item uses its original path, which is where the
        // "defImg" placeholder lands.
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            //裁剪，没有压缩
            imgPath = localMedia.getCutPath();
            AutoLog.v("上传裁剪图", imgPath);
        } else if (!localMedia.isCompressed() && !(localMedia.isCut() && localMedia.isCompressed())) {
            // 原图，没有裁剪也没有压缩
            imgPath = localMedia.getPath();
            AutoLog.v("上传原图或视频", imgPath);
        } else {
            //压缩
            imgPath = localMedia.getCompressPath();
            AutoLog.v("上传压缩图或压缩视频", imgPath);
        }

        ImageView iv = holder.getView(R.id.iv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ivWidth, ivHeight);
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(lp);
        // The width and height carry through to RelativeLayout params, so each image is sized to
        // the square tile.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(marginParams);
        iv.setLayoutParams(lps);
        if (imgPath.equals("defImg"))
            Glide.with(mContext).load(R.drawable.camera_ico).apply(RequestOptions.errorOf(R.drawable.camera_ico)).into(iv);
        else
            Glide.with(mContext).load(imgPath).apply(RequestOptions.errorOf(R.drawable.pic_no)).into(iv);
    }
}
