/*
 * Wraps PictureSelector to open the gallery, the camera or a full-screen preview, and to read file
 * paths back from picked media. Gallery and camera calls only start the picker. The caller gets
 * the results in onActivityResult under the same requestCode, then passes the Intent to
 * getSinglePicPath or the media list to getFilePath. Every picker and preview loads images through
 * the Glide engine. The picking calls turn on compression, and getPicPath prefers the compressed
 * path when one exists.
 */
package com.selvivex.facetedlife.out.luck;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivex.facetedlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector 图片选择、拍照、预览；结果在 onActivityResult 中按 requestCode 取回
 */
public class PictureSelectUtil {

    /**
     * 相册单选
     */
    public void selectorSinglePicture(Activity activity, int requestCode) {
        singleGallery(PictureSelector.create(activity)).forResult(requestCode);
    }

    public void selectorSinglePicture(Fragment fragment, int requestCode) {
        singleGallery(PictureSelector.create(fragment)).forResult(requestCode);
    }

    /**
     * Both single-pick overloads use this, so Activity and Fragment callers get the same setup:
     * images only, one pick, a camera tile inside the gallery, and compression with a minimum size
     * threshold of 100.
     */
    private PictureSelectionModel singleGallery(PictureSelector selector) {
        return selector.openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .compress(true)
                .minimumCompressSize(100);
    }

    /**
     * 拍照
     */
    public void camera(Fragment fragment, int requestCode) {
        // Only a Fragment overload exists, so the result comes back through that Fragment's
        // onActivityResult with the given requestCode.
        PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compress(true)
                .minimumCompressSize(100)
                .forResult(requestCode);
    }

    /**
     * 相册多选
     *
     * @param maxNum   最多选择张数
     * @param selected 已选图片（预先勾选）
     */
    public void selectorMultiplePicture(Activity activity, int maxNum, List<LocalMedia> selected, int requestCode) {
        // The already picked list is passed in so those items show as checked when the gallery
        // opens.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxNum)
                .selectionMedia(selected)
                .isCamera(true)
                .previewImage(true)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(requestCode);
    }

    /**
     * 大图预览
     *
     * @param isDownload 是否不显示下载（isNotPreviewDownload）
     */
    public void largerPreview(Activity activity, boolean isDownload, int position, List<LocalMedia> medias) {
        preview(PictureSelector.create(activity), isDownload, position, medias);
    }

    public void largerPreview(Fragment fragment, boolean isDownload, int position, List<LocalMedia> medias) {
        preview(PictureSelector.create(fragment), isDownload, position, medias);
    }

    /**
     * position is the index in medias that is shown first; CollectActivity passes true for
     * isDownload, which hides the download option.
     */
    private void preview(PictureSelector selector, boolean isDownload, int position, List<LocalMedia> medias) {
        selector.themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(isDownload)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, medias);
    }

    /**
     * 单选结果的图片路径
     */
    public String getSinglePicPath(Intent data) {
        // Reads the picker result from the Intent and returns the path of its first item, so the
        // result must hold at least one item.
        return getPicPath(PictureSelector.obtainMultipleResult(data).get(0));
    }

    /**
     * 多选结果的图片路径，跳过占位的加号图片（defImg）
     */
    public List<String> getFilePath(List<LocalMedia> medias) {
        // Keeps the input order and returns an empty list for empty input; for example, a list of
        // one photo followed by the defImg entry yields one path.
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            if (!"defImg".equals(media.getPath())) {
                paths.add(getPicPath(media));
            }
        }
        return paths;
    }

    /**
     * 图片路径：压缩图 > 裁剪图 > 原图
     */
    public String getPicPath(LocalMedia media) {
        // Checks the flags rather than the path values, so an image the picker left uncompressed,
        // such as one under the size threshold, falls through to the cut or original path.
        if (media.isCompressed()) {
            return media.getCompressPath();
        } else if (media.isCut()) {
            return media.getCutPath();
        }
        return media.getPath();
    }
}
