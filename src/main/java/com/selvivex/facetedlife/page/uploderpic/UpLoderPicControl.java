/*
 * Drives the album upload page. It keeps a trailing placeholder item with the path "defImg" in the
 * shared list as the add tile, and opens the picture selector or a preview on taps. On submit it
 * uploads every chosen file, saves each file's URL to the user's album and collects the URLs in
 * uploadList. Once the countdown in overLen reaches zero, all collected URLs are written to the
 * identity record in one call, and on success the page finishes with them as its result. The
 * loading dialog opened on submit is closed on that final success or error, or when no file was
 * uploaded.
 */
package com.selvivex.facetedlife.page.uploderpic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVFile;
import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.base.BaseContol;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.utils.HttpLoadUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class UpLoderPicControl extends BaseContol {
    private UpLoderPicView view;
    private UpLoderPicData data;
    private Dialog loadingDialog;
    private LCHttpReq lcHttpReq;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_ll:
                    bAct.finish();
                    break;
                case R.id.submit_uploader_btn:
                    // 列表为空或只剩添加按钮时，没有可上传的图片
                    if (data.localMediaList.size() <= 0
                            || (data.localMediaList.size() == 1 && data.localMediaList.get(0).getPath().equals("defImg"))) {
                        Toast.makeText(bCon, "请先添加要上传的图片！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The trailing placeholder is removed so only real pictures are turned into
                    // file paths.
                    if (data.localMediaList.get(data.localMediaList.size() - 1).getPath().equals("defImg"))
                        data.localMediaList.remove(data.localMediaList.size() - 1);
                    //上传图片
                    loadingDialog = HttpLoadUtil.createLoadingDialog(bCon, "加载中");
                    List<String> filePathList = MyFactoryUtil.getPictureSelectInstance().getFilePath(data.localMediaList);
                    // overLen counts files still in progress. It goes down when a file upload
                    // errors or when its album save ends, and the identity update is sent
                    // once it reaches 0.
                    data.overLen = filePathList.size();
                    for (String filePath : filePathList) {
                        // Each call reports to the same observer, so the countdown, not the call
                        // order, decides when the final update runs.
                        lcHttpReq.upLoadImg(filePath, avFileObserver);
                    }
                    break;
            }

        }
    };

    MultiItemTypeAdapter.OnItemClickListener onItemClick = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Taps on positions before the last preview the picture at that position, and a tap on
            // the last (the placeholder) opens the selector with the current pictures, up to 9.
            // Either way the last item is removed first so the preview or selector sees only real
            // items; handlerOnRestart or the selection result adds the placeholder back.
            if (position != data.localMediaList.size() - 1) {
                data.localMediaList.remove(data.localMediaList.size() - 1);
                MyFactoryUtil.getPictureSelectInstance().largerPreview(bAct, false, position, data.localMediaList);
            } else {
                data.localMediaList.remove(data.localMediaList.size() - 1);
                MyFactoryUtil.getPictureSelectInstance().selectorMultiplePicture(bAct, 9, data.localMediaList, ActResultCode.REQ_SELECT_IMG);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };
    Observer<AVFile> avFileObserver = new Observer<AVFile>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AVFile avFile) {
            AutoLog.v("文件保存完成。objectId：" + avFile.getObjectId());
            // The album save gets the file's URL and the page's objectId; the URL is also kept so
            // that the identity update can send every uploaded file together.
            lcHttpReq.saveFaceAlbum(avFile.getUrl(), data.objectId, albumObserver);
            // uploadList is created on the first successful file, so it stays null when every
            // upload fails.
            if (data.uploadList == null) data.uploadList = new ArrayList<>();
            data.uploadList.add(avFile.getUrl());
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(bCon, "上传相册失败！", Toast.LENGTH_LONG).show();
            // A failed file is done too: counted down as a finished album save
            albumObserver.onComplete();
        }

        @Override
        public void onComplete() {
        }
    };
    Observer<AVObject> albumObserver = new Observer<AVObject>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AVObject avObject) {
            AutoLog.v("添加用户相册成功：", avObject.getObjectId());
        }

        @Override
        public void onError(Throwable e) {
            AutoLog.v("添加用户相册失败：", e.getMessage());
            Toast.makeText(bCon, "上传相册失败！", Toast.LENGTH_LONG).show();
            // A failed album save still counts the file as done, so the countdown can reach zero.
            onComplete();
        }

        @Override
        public void onComplete() {
            data.overLen -= 1;
            AutoLog.v("添加完成：", data.overLen);
            // The identity record is updated once, with every URL collected so far. When no file
            // was uploaded there is nothing to save, and the wait just ends.
            if (data.overLen == 0 && data.uploadList == null)
                HttpLoadUtil.closeDialog(loadingDialog);
            else if (data.overLen == 0)
                lcHttpReq.updataIdInfo(data.uploadList, data.objectId, updataIdObserver);
        }
    };
    Observer<AVObject> updataIdObserver = new Observer<AVObject>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AVObject avObject) {
            AutoLog.v("更新身份相册成功：", avObject.getObjectId());
            // uploadList is an ArrayList here, because avFileObserver creates it as one and this
            // update only runs once it is non-null, so the cast holds.
            HttpLoadUtil.closeDialog(loadingDialog);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("albumList", (ArrayList<String>) data.uploadList);
            // The caller receives the URLs under "albumList" with the RESP_UPLOADER_IMG_PAGE
            // result code.
            bAct.setResult(ActResultCode.RESP_UPLOADER_IMG_PAGE, intent);
            bAct.finish();
        }

        @Override
        public void onError(Throwable e) {
            AutoLog.v("更新身份相册失败：", e.getMessage());
            HttpLoadUtil.closeDialog(loadingDialog);
            // The page stays open after this error, with the dialog closed.
            Toast.makeText(bCon, "上传相册失败！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {

        }
    };

    public UpLoderPicControl(BaseActivity bAct, UpLoderPicView view, UpLoderPicData data) {
        super(bAct);
        this.view = view;
        this.data = data;
        init();
    }

    private void init() {
        view.titleView.setTitle("上传相册");
        view.setOnClick(onClick);
        view.initAdapter(data.localMediaList, onItemClick);
        lcHttpReq = new LCHttpReq();
    }

    @Override
    public void handlerOnActResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a confirmed selection is handled. The list is replaced by the picker's result with
        // a fresh placeholder appended, and the camera prompt shows when only that placeholder
        // remains.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActResultCode.REQ_SELECT_IMG:
                    //图片选择结果回调
                    this.data.localMediaList.clear();
                    this.data.localMediaList.addAll(PictureSelector.obtainMultipleResult(data));
                    LocalMedia addImg = new LocalMedia();
                    addImg.setPath("defImg");
                    this.data.localMediaList.add(addImg);
                    view.upDataCameraPromptTip(this.data.localMediaList.size() <= 1);
                    view.upDataAdpaterData();
                    break;
            }
        }
    }

    public void handlerOnRestart() {
        // Puts the placeholder back at the end unless it is already there, which covers a tap that
        // removed it before the page was left; e.g. [a, b] becomes [a, b, defImg], while [a,
        // defImg] stays as it is.
        if (this.data.localMediaList.size() > 0) {
            if (!this.data.localMediaList.get(this.data.localMediaList.size() - 1).getPath().equals("defImg")) {
                LocalMedia addImg = new LocalMedia();
                addImg.setPath("defImg");
                this.data.localMediaList.add(addImg);
            }
        } else {
            LocalMedia addImg = new LocalMedia();
            addImg.setPath("defImg");
            this.data.localMediaList.add(addImg);
        }
    }
}
