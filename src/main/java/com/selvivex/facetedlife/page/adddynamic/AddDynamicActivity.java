/*
 * Screen for posting a dynamic made of text and up to 9 pictures. Pressing submit drops the
 * trailing add-image tile, checks that there is text or a picture, opens a loading dialog and
 * tries to get a location; the fix, or a refused permission, calls submit, which uploads each
 * picture and, once every upload has reported, posts the text with the picture URLs. On success
 * the new post goes back to the caller as an activity result and the screen closes. On failure the
 * add-image tile comes back so the user can retry. While editing, the media list ends with that
 * tile; the picker and preview paths remove it for a moment and onActivityResult or onRestart add
 * it back.
 */
package com.selvivex.facetedlife.page.adddynamic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVFile;
import cn.leancloud.AVObject;

import com.selvivex.facetedlife.MyApplication;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.bean.DynamicBean;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.baidulbs.LocationService;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;
import com.selvivex.facetedlife.utils.HttpLoadUtil;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.ToastUtils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.KeyboardUtils;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bravin.btoast.BToast;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增动态
 */
public class AddDynamicActivity extends BaseActivity {
    private AddDynamicView view;

    /**
     * URLs of pictures uploaded in the current submit, filled in the order uploads finish; null
     * until the first upload succeeds.
     */
    List<String> uploadList;
    private LCHttpReq lcHttpReq;
    /**
     * Count of uploads not yet over (done or failed); at 0 the dynamic is posted, or the submit ends
     * failed when an upload failed.
     */
    int overLen;

    /**
     * Chosen pictures followed by one LocalMedia whose path is "defImg", which the adapter shows
     * as the add-image tile; code across the class checks the last item's path to find that tile.
     */
    List<LocalMedia> localMediaList;
    /**
     * Rebuilt on every submit and filled only once the post has been saved.
     */
    private DynamicBean dynamicBean;
    private Dialog loadingDialog;
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dynamic);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        view = new AddDynamicView(getWindow().getDecorView());
        initData();
        initView();
    }

    /**
     * Starts with the add-image tile alone, so the grid shows just that tile.
     */
    private void initData() {
        localMediaList = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath("defImg");
        localMediaList.add(localMedia);
    }

    private void initView() {
        view.titleView.setTitle("发布动态");
        view.setOnClick(onClick);
        view.initAdapter(localMediaList, onItemClick);
        lcHttpReq = new LCHttpReq();
    }

    /**
     * Called from the location listener or from a refused location permission, so any stored
     * location is in AppConfig before the post is built.
     */
    private void submit() {
        dynamicBean = new DynamicBean();
        uploadList = null;//重试时不带上次的图片
        List<String> imgList = MyFactoryUtil.getPictureSelectInstance().getFilePath(localMediaList);
        // overLen is set before any upload starts, so each upload's onComplete counts down from
        // the full number; with no pictures the text is posted at once with a null URL list.
        overLen = imgList.size();
        if (overLen > 0) {
            for (String fileStr : imgList) {
                lcHttpReq.upLoadImg(fileStr, new myFileObserver());
            }
        } else {
            lcHttpReq.addDynamicInfo(view.getDynamicTxt(), uploadList, new addDynamicObserver());
        }
        KeyboardUtils.hideKeyboard(view.getView());
    }

    /**
     * One instance per upload; all of them share overLen and uploadList, and the last one to
     * finish decides whether the post goes out.
     */
    class myFileObserver implements Observer<AVFile> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AVFile avFile) {
            AutoLog.v("文件保存完成。objectId：" + avFile.getObjectId());
            if (uploadList == null)
                uploadList = new ArrayList<>();
            uploadList.add(avFile.getUrl());
        }

        @Override
        public void onError(Throwable e) {
            AutoLog.e("上传图片失败！" + e.getMessage());
            // Forwarding to onComplete makes a failed upload count down too, so overLen still
            // reaches 0; an upload reports either onNext plus onComplete or onError, never both.
            onComplete();
        }

        @Override
        public void onComplete() {
            --overLen;
            AutoLog.v("上传完成：", overLen);
            if (overLen == 0) {
                // A failed upload left no URL: once all uploads are over, the submit ends failed.
                if (uploadList == null || uploadList.size() < MyFactoryUtil.getPictureSelectInstance().getFilePath(localMediaList).size()) {
                    new addDynamicObserver().onError(new Exception("上传图片失败"));
                    return;
                }
                // The picker's image cache is deleted only after every upload has succeeded, so a
                // failed submit can still use those files on retry.
                PictureFileUtils.deleteCacheDirFile(bContext, PictureMimeType.ofImage());
                lcHttpReq.addDynamicInfo(view.getDynamicTxt(), uploadList, new addDynamicObserver());
            }
        }
    }

    /**
     * Handles the result of saving the post, and is also called by hand with an error when an
     * upload failed.
     */
    class addDynamicObserver implements Observer<AVObject> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AVObject object) {
            AutoLog.v("添加动态成功！" + object);
            HttpLoadUtil.closeDialog(loadingDialog);

            // The bean is built from the saved object's id and creation time plus the text and
            // URLs used for the post.
            dynamicBean.setDynamicId(object.getObjectId());
            dynamicBean.setDynamicTxt(view.getDynamicTxt());
            dynamicBean.setDynamicImgList(uploadList);
            dynamicBean.setCreateDate(AutoTime.dateToString(object.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));

            dynamicBean.setCity(AppConfig.nearby);
            // A zero latitude or longitude counts as no location, so no coordinates or distance
            // text are set.
            if (AppConfig.latitude != 0 && AppConfig.longitude != 0) {
                dynamicBean.setLatitude(AppConfig.latitude);
                dynamicBean.setLongitude(AppConfig.longitude);
                //距离
                dynamicBean.setDistanceStr("100米内");
            }

            // The caller gets the new post under "dynamicBean" with RESP_PUBLIC_DYNAMIC as the
            // result code.
            Intent intent = new Intent();
            intent.putExtra("dynamicBean", dynamicBean);
            setResult(ActResultCode.RESP_PUBLIC_DYNAMIC, intent);
            finish();
        }

        @Override
        public void onError(Throwable e) {
            AutoLog.e("添加动态失败！" + e.getMessage());
            HttpLoadUtil.closeDialog(loadingDialog);
            BToast.error(bContext).text("添加动态失败！").show();
            // The add-image tile removed on submit comes back (if onRestart has not put it back), so
            // the user can change and retry.
            if (localMediaList.isEmpty() || !localMediaList.get(localMediaList.size() - 1).getPath().equals("defImg")) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath("defImg");
                localMediaList.add(localMedia);
            }
            view.upDataAdpaterData();
        }

        @Override
        public void onComplete() {
            // Closing the dialog here too covers a stream that completes without going through
            // onNext.
            HttpLoadUtil.closeDialog(loadingDialog);
        }
    }


    private View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.back_ll:
                KeyboardUtils.hideKeyboard(view.getView());
                finish();
                break;
            case R.id.submit_uploader_btn:
                // The submit check counts only real pictures, so the trailing add-image tile is
                // dropped first.
                int lastIndex = localMediaList.size() - 1;
                if (localMediaList.get(lastIndex).getPath().equals("defImg")) {
                    localMediaList.remove(lastIndex);
                }

                //不满足要求的时候提示信息
                if (TextUtils.isEmpty(view.getDynamicTxt()) && localMediaList.size() == 0) {
                    Toast.makeText(bContext, "文字或者图片不能为空！", Toast.LENGTH_LONG).show();
                    LocalMedia media = new LocalMedia();
                    media.setPath("defImg");
                    localMediaList.add(media);
                } else {
                    // The dialog stays open through the location step and the uploads, and is
                    // closed by addDynamicObserver.
                    loadingDialog = HttpLoadUtil.createLoadingDialog(bContext, "加载中");
                    //申请定位
                    requestPermission();
                }
                break;
        }
    };

    MultiItemTypeAdapter.OnItemClickListener onItemClick = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The last position is the add-image tile; it is removed before opening the picker so
            // only real pictures are passed as the current selection.
            if (position == localMediaList.size() - 1) {
                localMediaList.remove(localMediaList.size() - 1);
                //相册
                MyFactoryUtil.getPictureSelectInstance().selectorMultiplePicture(bActivity, 9, localMediaList, ActResultCode.REQ_SELECT_IMG);
            } else {
                // The tile is also removed before a preview, so the preview list and position
                // cover only real pictures; onRestart adds it back on return.
                localMediaList.remove(localMediaList.size() - 1);
                //大图预览
                MyFactoryUtil.getPictureSelectInstance().largerPreview(bActivity, false, position, localMediaList);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == ActResultCode.REQ_SELECT_IMG) {
                // The picker's result replaces the whole list, and the add-image tile is added
                // after it.
                localMediaList.clear();
                localMediaList.addAll(PictureSelector.obtainMultipleResult(data));

                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath("defImg");
                localMediaList.add(localMedia);

                // A size of 1 means only the tile is left, so the tip asking for a picture is
                // shown again.
                if (localMediaList.size() > 1) {
                    view.upDataCameraPromptTip(false);
                } else {
                    view.upDataCameraPromptTip(true);
                }
                view.upDataAdpaterData();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Puts back the add-image tile the picker or preview removed, without adding a second one
        // if it is already last.
        if (localMediaList.size() > 0) {
            int lastIndex = localMediaList.size() - 1;
            if (!localMediaList.get(lastIndex).getPath().equals("defImg")) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath("defImg");
                localMediaList.add(localMedia);
            }
        } else {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath("defImg");
            localMediaList.add(localMedia);
        }
    }


    /******************************* 申请定位权限 *****************************************/
    /**
     * 申请定位
     */
    private void requestPermission() {
        //检查手动获取的权限的状态
        if (XXPermissions.isHasPermission(this, PermissionUtil.LOCATION_GROUP)) {
            //已经获取到定位权限
            AutoLog.v("已经获取到定位权限");
            // The location service is held by the application; this screen registers its own
            // listener and removes it in onDestroy.
            locationService = ((MyApplication) getApplication()).locationService;
            //注册监听
            locationService.registerListener(mListener);
            //开启
            locationService.start();
        } else {
            //未获取到定位权限
            AutoLog.v("未获取到定位权限");
            //手动去获取
            PermissionUtil.requestPermission(this, PermissionUtil.LOCATION_STORAGE, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    // Any grant starts location, whichever permissions from the group were
                    // granted.
                    locationService = ((MyApplication) getApplication()).locationService;
                    //注册监听
                    locationService.registerListener(mListener);
                    //开启
                    locationService.start();
                }

                @Override
                public void noPermission(List<String> denied, boolean never) {
                    if (never) {
                        ToastUtils.showLong("没有开启定位权限，小伙伴无法查看你的动态位置");
                    } else {
                        AutoLog.v("获取定位权限失败");
                        ToastUtils.showLong("获取定位权限失败");
                    }
                    //上传动态信息
                    submit();
                }
            });

        }
    }

    /**
     * 定位分析回调
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or a server error stores nothing; the post still goes out.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                // A null result or a server error stores nothing, and the post goes out either
                // way.
                AutoLog.v("定位结果：" + location.getLatitude() + "_+_" + location.getLongitude() + "=_=" + location.getLocationDescribe());
                // A coordinate equal to Double.MIN_VALUE is treated as no fix and leaves the
                // stored location unchanged.
                if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                    AutoLog.v("定位失败，未记录定位结果");
                } else {
                    AppConfig.latitude = location.getLatitude();
                    AppConfig.longitude = location.getLongitude();
                    // The place text is kept with every "在" character removed; a null text stays
                    // null.
                    AppConfig.nearby = (location.getLocationDescribe() == null) ? null : location.getLocationDescribe().replace("在", "");
                    LCConfig.globleDefIdentityBean.getTfLBS();
                }
            }
            //上传动态信息
            submit();
        }

        /**
         * 回调定位诊断信息
         * @param locType 当前定位类型
         * @param diagnosticType 诊断类型
         * @param diagnosticMessage 具体的诊断信息释义
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);

            // The diagnosis is only logged here; unlike the welcome screen, no toast is shown.
            String diagnosisResult = locationService.diagnosis(locType, diagnosticType, diagnosticMessage);
            AutoLog.v("定位诊断结果：" + diagnosisResult + " 当前定位类型:" + locType);
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
        }
    };

    /**
     * 停止定位. At destroy, not at stop: a fix still on its way when the user leaves the screen
     * still sends the post, so the loading dialog does not stay open.
     */
    @Override
    protected void onDestroy() {
        // 停止定位服务
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onDestroy();
    }
}
