/*
 * Edits an identity profile. Its starting values arrive in an Intent bundle and are shown and
 * changed through EidtFaceView, with every value held in one shared EidtFaceData. On submit, a
 * newly picked local avatar is uploaded first and its URL goes to updataIdentity; otherwise
 * updataIdentity is sent with an empty image string. A successful update triggers a lookup of the
 * identity by id, which replaces LCConfig.globleDefIdentityBean and closes the page. The loading
 * dialog made on submit is kept in a field and closed by the upload error handler or by the update
 * and lookup observers.
 */
package com.selvivex.facetedlife.page.eidtface;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.leancloud.AVFile;
import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.pickerTool.AddressPickTask;
import com.selvivex.facetedlife.out.pickerTool.IDatePickerConnector;
import com.selvivex.facetedlife.out.pickerTool.PickerUtil;
import com.selvivex.facetedlife.utils.HttpLoadUtil;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.bravin.btoast.BToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;

//编辑脸谱信息页
public class EidtFaceActivity extends BaseActivity {
    private EidtFaceView view;
    /**
     * One mutable record shared by the bundle parsing, the pickers, the view and the network
     * callbacks. Submit reads the values it sends from here.
     */
    private EidtFaceData data;
    /**
     * Set on submit. Each closer sets it back to null, so a later callback skips a dialog that is
     * already closed.
     */
    private Dialog loadingDialog;
    private LCHttpReq lcHttpReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eidt_face);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgDef));
        view = new EidtFaceView(getWindow().getDecorView());
        data = new EidtFaceData();
        // Must run before initData, which pushes the values read here into the view.
        getIntentData();
        initData();
        initView();
    }

    //获取页面传参
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                data.objId = bundle.getString("objId");
                data.nickName = bundle.getString("nickName");
                data.headImg = bundle.getString("avatarUrl");
                // Sex is coded 1 for man and 2 for woman, as in the radio listener below. A
                // missing key gives 0.
                data.sex = bundle.getInt("sex");
                data.city = bundle.getString("city");
                data.birthday = bundle.getString("birthdayStr");
                // Requires birthdayStr in year-month-day form. For example, "1995-3-7" gives year
                // 1995, month 3 and day 7, which seed the date picker.
                String[] arr = data.birthday.split("-");
                data.year = Integer.parseInt(arr[0]);
                data.month = Integer.parseInt(arr[1]);
                data.day = Integer.parseInt(arr[2]);
                data.oneWord = bundle.getString("oneWord");
                AutoLog.v("页面传值：" + data.objId, data.nickName, data.headImg, data.sex, data.city, data.birthday, data.oneWord);
            }
        }
    }

    private void initData() {
        lcHttpReq = new LCHttpReq();
        view.initRandom(data.nickName, data.sex, data.birthday, data.city, data.oneWord);
        view.changeHeadImg(data.headImg, data.sex);
    }

    private void initView() {
        view.titleView.setTitle("编辑脸谱");
        view.setOnClick(onClick);
        view.setOnCheckedChangeClick(onCheckedChangeListener);
    }

    /**
     * The lambda parameter named view shadows the field. Inside the lambda, this still means the
     * activity, so this.view and EidtFaceActivity.this.view reach the EidtFaceView.
     */
    View.OnClickListener onClick = view -> {
        switch (view.getId()) {
            case R.id.back_ll: {
                finish();
                break;
            }
            case R.id.brithday_val_tv: {
                PickerUtil.onYearMonthDayPicker(bActivity, data.year, data.month, data.day, true, new IDatePickerConnector() {
                    @Override
                    public void onItemPicked(String year, String month, String day) {
                        data.year = Integer.parseInt(year);
                        data.month = Integer.parseInt(month);
                        data.day = Integer.parseInt(day);
                        // The parts are joined without zero padding, so 2001, 4 and 9 give
                        // "2001-4-9", the same shape that getIntentData splits. Only the view's
                        // text is set here; data.birthday is not changed in this callback.
                        String selectStr = data.year + "-" + data.month + "-" + data.day;
                        AutoLog.v("选中的年月日", selectStr);
                        EidtFaceActivity.this.view.setBrithday(selectStr);
                    }
                });
                break;
            }
            case R.id.user_head_iv: {
                // HeadChange is the request code that onActivityResult checks to take the chosen
                // picture.
                MyFactoryUtil.getPictureSelectInstance().selectorSinglePicture(bActivity, HeadChange);
                break;
            }
            case R.id.city_val_tv: {
                PickerUtil.onAddress3Picker(bActivity, false, false, new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        BToast.error(bActivity).text("地区选择失败").show();
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // Only the city name reaches the view. The province and county are only
                        // logged.
                        EidtFaceActivity.this.view.setCity(city.getAreaName());
                        AutoLog.v("选中的地区", province.getAreaName(), city.getAreaName(), county.getAreaName());
                    }
                });
                break;
            }
            case R.id.submit_btn: {
                loadingDialog = HttpLoadUtil.createLoadingDialog(bActivity, "修改中");
                // Passes data to the view before the branches below read its fields, so it must
                // stay ahead of them.
                this.view.getFaceInfo(data);
                // An upload happens only when onActivityResult has flagged a newly picked local
                // picture. Otherwise the existing avatar is left alone by sending "" as the image.
                if (!TextUtils.isEmpty(data.headImg) && data.isHeadChange) {
                    lcHttpReq.upLoadImg(data.headImg, new myFileObserver());
                } else {
                    Date birthday = AutoTime.getBirthdayDate(data.birthday);
                    lcHttpReq.updataIdentity(data.objId, "", data.nickName, data.sex, birthday, data.city, data.oneWord, this.updataIDObserver);
                }
                break;
            }
        }
    };

    /**
     * 自定义 Observer，监听上传图片
     */
    private class myFileObserver implements Observer<AVFile> {

        /**
         * Runs once the picture is stored. Its URL takes the place of the local path in the
         * identity update, and the update then ends through the same observer as the no-upload
         * path.
         */
        @Override
        public void onNext(AVFile file) {
            // 上传成功
            System.out.println("图片上传完成。objectId：" + file.getUrl());
            // 将返回的 url 保存到身份
            Date birthday = AutoTime.getBirthdayDate(data.birthday);
            lcHttpReq.updataIdentity(data.objId, file.getUrl(), data.nickName, data.sex, birthday, data.city, data.oneWord, updataIDObserver);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        /**
         * A failed upload closes the dialog and says the update failed. No identity update is sent.
         */
        @Override
        public void onError(Throwable e) {
            Toast.makeText(bActivity, "更新脸谱失败！", Toast.LENGTH_LONG).show();
            if (loadingDialog != null) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Ends the update step. On success it chains to the identity lookup, and on failure it only
     * shows a toast. Completion closes the dialog.
     */
    private MyObserver updataIDObserver = new MyObserver<AVObject>("更新脸谱") {
        @Override
        protected void success(AVObject item) {
            // The saved object's id is used to read the identity again, so the global default
            // below is built from what getIdentityById returns, not from the form values.
            lcHttpReq.getIdentityById(item.getObjectId(), selectIdentity);
        }

        @Override
        protected void failure(Throwable throwable) {
            Toast.makeText(bActivity, "更新脸谱失败！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            // Runs the base completion first, then closes the dialog and clears the field.
            super.onComplete();
            if (loadingDialog != null) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    private MyObserver selectIdentity = new MyObserver<AVObject>("根据id查找身份信息") {
        @Override
        protected void success(AVObject item) {
            Toast.makeText(bActivity, "更新脸谱成功！", Toast.LENGTH_LONG).show();
            // Replaces the app-wide default identity, so code that reads
            // LCConfig.globleDefIdentityBean sees the edit.
            LCConfig.globleDefIdentityBean = new IdentityTab(item);
            finish();
        }

        @Override
        public void complete(boolean isSuccess) {
            if (loadingDialog != null) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    /**
     * Only the two tab ids change data.sex. Any other id leaves the previous value and is just
     * logged.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            if (id == R.id.man_tab) {
                data.sex = 1;
            } else if (id == R.id.woman_tab) {
                data.sex = 2;
            } else {
                AutoLog.v("性别选择错误！");
            }
        }
    };

    /**
     * The same request code is passed to selectorSinglePicture and matched in onActivityResult.
     */
    private static final int HeadChange = 100;

    /**
     * The parameter named data shadows the field, hence this.data for the page record.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result keeps the earlier avatar and the isHeadChange flag as
        // they were.
        if (resultCode == RESULT_OK && requestCode == HeadChange) {
            this.data.headImg = MyFactoryUtil.getPictureSelectInstance().getSinglePicPath(data);
            // Makes the next submit upload this file before updating the identity.
            this.data.isHeadChange = true;
            view.changeHeadImg(this.data.headImg, this.data.sex);
        }
    }
}
