/*
 * Runs the album screen for one face. onCreate reads the objectId from the launching Intent's
 * "bundle" extra, creates the two lists and starts the album request, then builds the view around
 * those same list instances. The request's observer fills list with the returned records and fills
 * imageList with one LocalMedia per record, built from its imgUrl, so both lists share positions.
 * Taps preview imageList at the tapped position, and a confirmed delete removes the same index
 * from both lists. Coming back from the upload screen with the upload result code runs the request
 * again.
 */
package com.selvivex.facetedlife.page.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.types.AVNull;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.page.uploderpic.UpLoderPicActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo album of one face. It loads records for the objectId passed in, previews them,
 * deletes them on confirmation and reads the album again after an upload.
 */
public class AlbumActivity extends BaseActivity {

    /**
     * Created in initRequest during onCreate and reused afterwards for deletes and reloads.
     */
    LCHttpReq lcHttpReq;
    AlbumView view;
    /**
     * The same instance is handed to AlbumView, so it is changed in place and never reassigned
     * after initData.
     */
    List<AVObject> list;
    private String objectId;
    /**
     * Preview entries kept index-aligned with list: entry i holds the imgUrl of record i.
     */
    private List<LocalMedia> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // 设置状态栏高度(沉浸式适配)
        setStatusBar(true);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));

        // Order matters: objectId must be read before initData starts the request, and initData
        // must create list before initView hands it to AlbumView.
        getIntentData();
        initData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // Stays null when the Intent or its bundle is missing, and the request is then
                // made with that null objectId.
                objectId = bundle.getString("objectId");
                AutoLog.v("页面传值：" + objectId);
            }
        }
    }

    private void initData() {
        imageList = new ArrayList<>();
        list = new ArrayList<>();
        initRequest();
    }

    private void initView() {
        view = new AlbumView(getWindow().getDecorView());
        view.titleView.setTitle("脸谱相册");
        view.setOnClick(onClick);
        view.initRecycleView(list, onItemClick, onDelClick);
    }

    private void initRequest() {
        if (lcHttpReq == null) {
            lcHttpReq = new LCHttpReq();
        }
        // The records arrive in albumListObserver.
        lcHttpReq.getFaceAlbumList(objectId, albumListObserver);
    }

    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.upload_img_cv:
                Bundle bundle = new Bundle();
                bundle.putString("objectId", objectId);
                // The objectId is forwarded under the same "objectId" key this screen reads, and
                // the outcome comes back through onActivityResult with REQ_UPLOADER_IMG_PAGE.
                jumpActAndBundleForResult(UpLoderPicActivity.class, ActResultCode.REQ_UPLOADER_IMG_PAGE, bundle);
                break;
        }
    };

    MultiItemTypeAdapter.OnItemClickListener onItemClick = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Opens imageList at the tapped position, which relies on imageList being
            // index-aligned with list so the row opens its own picture.
            MyFactoryUtil.getPictureSelectInstance().largerPreview(bActivity, false, position, imageList);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    AlbumAdapter.OnDelClick onDelClick = new AlbumAdapter.OnDelClick() {
        @Override
        public void delImg(int position) {
            // The delete request is sent only from the dialog's confirm callback, and the record's
            // objectId is read from list at that moment.
            Utils.getTitleDialog(bActivity, "删除相片", "确定要本张相片吗？", (dialog, which) -> {
                //删除照片
                lcHttpReq.delFaceAlbumById(list.get(position).getObjectId(), new MyObserver<AVNull>("删除照片") {
                    @Override
                    protected void success(AVNull avNull) {
                        // The row and its preview are removed only after the server reports
                        // success, so a failed delete leaves it shown.
                        list.remove(position);
                        // Removing the same index from imageList keeps it aligned with list for
                        // later previews.
                        imageList.remove(position);
                        view.updataAdapter();
                    }
                });
            });
        }
    };

    Observer<List<AVObject>> albumListObserver = new Observer<List<AVObject>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<AVObject> avObjects) {
            AutoLog.v("获得用户相册成功：", avObjects);

            // imageList is cleared and rebuilt only when at least one record came back.
            if (avObjects != null && avObjects.size() > 0) {
                imageList.clear();
                for (AVObject avObject : avObjects) {
                    // Each record's imgUrl becomes one LocalMedia path in avObjects order, so
                    // index i in both lists refers to the same picture.
                    String path = avObject.getString("imgUrl");
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(path);
                    imageList.add(localMedia);
                }
            }
            // Cleared and refilled rather than replaced, because AlbumView was given this
            // instance.
            list.clear();
            list.addAll(avObjects);
            view.updataAdapter();
        }

        @Override
        public void onError(Throwable e) {
            // Failures are only logged, and the lists and the screen stay as they were.
            AutoLog.v("获得用户相册失败：", e.getMessage());
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match, so a cancelled or different result leaves the album as it is.
        if (requestCode == ActResultCode.REQ_UPLOADER_IMG_PAGE && resultCode == ActResultCode.RESP_UPLOADER_IMG_PAGE) {
            // Read the album again, so that the new rows carry their objectId and imageList holds them
            lcHttpReq.getFaceAlbumList(objectId, albumListObserver);
        }
    }
}
