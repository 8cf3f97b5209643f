/*
 * Runs the add-face form. On construction it fills the form with a random nickname, one-liner, sex
 * and birthday, then handles clicks for the avatar, birthday and city pickers and for submission.
 * Submit copies the form into AddFaceData and starts a chain of LeanCloud observers, each starting
 * the next. When the new identity is the default, the control closes the old default's IM client,
 * replaces LCConfig.globleDefIdentityBean, opens chat for the new id and posts
 * ChangeIdentityEvent. loadingDialog is shared by the chain, and whichever step ends it closes and
 * clears the dialog.
 */
package com.selvivex.facetedlife.page.addface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.leancloud.AVFile;
import cn.leancloud.AVObject;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.json.JSONArray;

import com.selvivex.facetedlife.AutoData;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.base.BaseContol;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.out.eventbus.ChangeIdentityEvent;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.pickerTool.AddressPickTask;
import com.selvivex.facetedlife.out.pickerTool.IDatePickerConnector;
import com.selvivex.facetedlife.out.pickerTool.PickerUtil;
import com.selvivex.facetedlife.utils.HttpLoadUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.RandomUtil;
import com.bravin.btoast.BToast;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddFaceControl extends BaseContol {

    private LCHttpReq lcHttpReq;
    private AddFaceView view;
    private AddFaceData data;
    private Dialog loadingDialog;//加载条

    //选择性别RadioButton
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the radio ids to sex codes 1 and 2. Any other id leaves data.sex as it was but
            // still redraws the head.
            if (checkedId == R.id.man_tab) {//男
                data.sex = 1;
            } else if (checkedId == R.id.woman_tab) {//女
                data.sex = 2;
            } else {
                AutoLog.v("性别选择错误！");
            }
            view.changeHeadImg(data.headImg, data.sex);
        }
    };

    /**
     * 初始化
     * @param bAct
     * @param view
     * @param data
     */
    public AddFaceControl(BaseActivity bAct, AddFaceView view, AddFaceData data) {
        super(bAct);
        this.view = view;
        this.data = data;
        // initData must run before initView, because it calls view.initRandom and sets the date
        // fields the birthday picker starts from.
        initData();
        initView();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        //网络请求
        lcHttpReq = new LCHttpReq();

        //准备酱紫
        Calendar calendar = Calendar.getInstance();
        data.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March comes back as 2 and is stored as 3.
        data.month = calendar.get(Calendar.MONTH) + 1;
        data.day = calendar.get(Calendar.DAY_OF_MONTH);

        // A random birth year from 1980 up to ten years before the current year. The day range
        // stops at 28, so the date is valid in any month, February included.
        int year = RandomUtil.getRandom(1980, data.year - 10);
        int month = RandomUtil.getRandom(1, 12);
        int day = RandomUtil.getRandom(1, 28);
        int nickNameLen = AutoData.nickNames.length - 1;
        String nickName = AutoData.nickNames[RandomUtil.getRandom(nickNameLen)];
        int oneWordLen = AutoData.oneWords.length - 1;
        String oneWord = AutoData.oneWords[RandomUtil.getRandom(oneWordLen)];
        // The view treats 1 as man and 2 as woman. Any other code leaves both buttons unchecked
        // and uses the fallback head for that code.
        data.sex = RandomUtil.getRandom(3);
        // The trailing space goes away when getFaceInfo trims the label text.
        String birthday = year + "-" + month + "-" + day + " ";
        String city = "北京";
        // Only the label shows the random birthday. data.year, data.month and data.day keep
        // today's date, so the picker opens at today.
        view.initRandom(nickName, data.headImg, data.sex, birthday, city, oneWord);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        view.titleView.setTitle("添加脸谱");
        view.setOnClick(onClick);
        view.setOnCheckedChangeClick(onCheckedChangeListener);
    }

    /**
     * 选择出生年月
     */
    private void selectBrithday() {
        PickerUtil.onYearMonthDayPicker(bAct, data.year, data.month, data.day, true, new IDatePickerConnector() {
            @Override
            public void onItemPicked(String year, String month, String day) {
                // parseInt drops any leading zero from the picker strings. For example, year 1990,
                // month "03" and day "05" become the label "1990-3-5".
                data.year = Integer.parseInt(year);
                data.month = Integer.parseInt(month);
                data.day = Integer.parseInt(day);
                String brithday = data.year + "-" + data.month + "-" + data.day;
                view.setBrithday(brithday);
            }
        });
    }

    /**
     * 选择居住地
     */
    private void selectCity() {
        PickerUtil.onAddress3Picker(bAct, true, true, new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                BToast.error(bCon).text("地区选择失败").show();
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Only the city name is kept. Province and county are dropped.
                view.setCity(city.getAreaName());
            }
        });
    }

    /**
     * 添加新身份
     */
    private void addIdentityHttp() {
        // For a default identity, the existing defaults are loaded first, and falseFaceObserver
        // calls creatIdentity only after saving them as non-default. Otherwise the identity is
        // created directly.
        if (data.isDef) {
            lcHttpReq.getDefIdentityList(falseFaceObserver);
        } else {
            creatIdentity();
        }
    }

    /**
     * 将数据上传到服务器
     */
    private void creatIdentity() {
        // The birthday comes from the label text that getFaceInfo copied into data, not from the
        // picker fields.
        Date date = AutoTime.getBirthdayDate(data.birthday);
        String headImg = "";
        // headImgUrl is set only by a successful upload, so with no avatar an empty string is
        // sent.
        if (!TextUtils.isEmpty(data.headImgUrl)) {
            headImg = data.headImgUrl;
        }
        lcHttpReq.creatIdentity(headImg, data.nickName, data.sex, date, data.city, data.oneWord, data.isDef, addIdentity);
    }

    public void handlerOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does not match RESULT_OK, so the previous headImg stays.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActResultCode.REQ_SELECT_IMG://单选图片
                    // this.data is needed here because the parameter named data is the Intent.
                    this.data.headImg = MyFactoryUtil.getPictureSelectInstance().getSinglePicPath(data);
                    view.changeHeadImg(this.data.headImg, this.data.sex);
                    break;
                default:
                    break;
            }
        }
    }

    //监听事件
    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.back_ll:
                bAct.finish();
                break;
            case R.id.user_head_iv://点击头像
                MyFactoryUtil.getPictureSelectInstance().selectorSinglePicture(bAct, ActResultCode.REQ_SELECT_IMG);
                break;
            case R.id.brithday_val_tv://选择出生日期
                selectBrithday();
                break;
            case R.id.city_val_tv://选择所住城市
                selectCity();
                break;
            case R.id.submit_btn://提交
                // Submit chain: optional avatar upload, optional clearing of defaults, create,
                // fetch by id, then cache locally. The dialog is closed when a step fails or when
                // the fetch completes.
                loadingDialog = HttpLoadUtil.createLoadingDialog(bCon, "生成中");
                // The form is read before branching, so both the upload path and the direct path
                // send the current input.
                view.getFaceInfo(data);
                // headImg is the local path from the picker. When it is empty, there is nothing to
                // upload.
                if (TextUtils.isEmpty(data.headImg)) {//没有选择头像，直接添加身份
                    addIdentityHttp();
                } else {//上传头像
                    lcHttpReq.upLoadImg(data.headImg, this.upLoadFileObserver);
                }
                break;
        }
    };

    private MyObserver<AVFile> upLoadFileObserver = new MyObserver<AVFile>("上传头像") {
        @Override
        protected void success(AVFile file) {
            AutoLog.v("头像网络地址：" + file.getUrl());
            data.headImgUrl = file.getUrl();
            addIdentityHttp();
        }

        @Override
        protected void failure(Throwable throwable) {
            // On a failed upload the dialog is closed and the chain stops there, with no toast.
            if (null != loadingDialog) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    /**
     * 添加成功后的操作
     */
    private MyObserver<AVObject> addIdentity = new MyObserver<AVObject>("添加新身份") {
        @Override
        protected void success(AVObject identity) {
            // The new object is fetched again by id, and the local row and the global default are
            // built from the fetched result.
            lcHttpReq.getIdentityById(identity.getObjectId(), selectIdentity);
        }

        @Override
        protected void failure(Throwable throwable) {
            BToast.error(bCon).text("添加脸谱失败！").show();
            if (null != loadingDialog) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    /**
     * 查找新脸谱成功后
     */
    private MyObserver<AVObject> selectIdentity = new MyObserver<AVObject>("根据id查找身份信息") {
        @Override
        protected void success(AVObject avObject) {
            Toast.makeText(bAct, "添加脸谱成功！", Toast.LENGTH_LONG).show();
            IdentityTab localTab = new IdentityTab(avObject);
            // insertOrReplace overwrites any existing row with the same key instead of failing on
            // a duplicate.
            GreenDao.getInstance().getIdentityTabDao().insertOrReplace(localTab);
            if (data.isDef) {
                AVIMClient.getInstance(LCConfig.globleDefIdentityBean.getObjectId()).close(new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) { }
                });
                LCConfig.globleDefIdentityBean = localTab;
                LCChatKit.getInstance().open(avObject.getObjectId(), new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) {
                        if (null == e) {
                            AutoLog.v("贫云im开启实时聊天成功");
                        } else {
                            Toast.makeText(bCon, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                ChangeIdentityEvent event = new ChangeIdentityEvent();
                EventBus.getDefault().post(event);
            }
            // The screen closes after any successful fetch, whether or not the identity is the
            // default.
            bAct.finish();
        }

        @Override
        public void complete(boolean success) {
            if (null != loadingDialog) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    private MyObserver<List<AVObject>> falseFaceObserver = new MyObserver<List<AVObject>>("修改用户名下默认身份为非默认") {
        @Override
        protected void success(List<AVObject> list) {
            // Creation goes on only once the old identities were saved as non-default, so that one
            // default is left. The save runs in the background: a blocking save on the main thread
            // would wait for a result delivered on that same thread.
            for (AVObject item : list) {
                // Each item is flagged only in memory here. The batch save below sends them all
                // together.
                item.put("isDef", false);
            }
            AVObject.saveAllInBackground(list).subscribe(new MyObserver<JSONArray>("批量取消默认身份") {
                @Override
                protected void success(JSONArray jsonArray) {
                }

                @Override
                protected void failure(Throwable e) {
                    e.printStackTrace();
                    // The error is handed to addIdentity, so a failed batch is reported through
                    // the creation observer.
                    addIdentity.onError(e);
                }

                @Override
                protected void complete(boolean isSuccess) {
                    // The identity is created only after a successful batch save. On failure the
                    // chain ends in the error path above.
                    if (isSuccess) creatIdentity();
                }
            });
        }

        @Override
        protected void failure(Throwable e) {
            addIdentity.onError(e);
        }
    };

}
