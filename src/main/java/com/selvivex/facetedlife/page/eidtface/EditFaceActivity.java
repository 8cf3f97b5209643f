/*
 * Lets the user edit one of their identities ("脸谱") or create a new one, then saves it both to the
 * cloud backend through LCHttpReq and to the local GreenDao identity table. The caller's intent
 * bundle supplies the identity id, its position in the caller's list and the page type; in add
 * mode a randomly filled IdentityTab replaces the loaded one. The form edits a single shared
 * identityTab: the pickers write into it directly and the view fills in the remaining fields on
 * submit. On submit a newly picked head image is uploaded first, and its URL then feeds the create
 * or update request. In edit mode the delete action removes every cloud record tied to the
 * identity, one type after another, before removing the identity itself. Each path that succeeds
 * returns RESP_EDIT_FACE to the caller and finishes.
 */
package com.selvivex.facetedlife.page.eidtface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.leancloud.AVFile;
import cn.leancloud.AVObject;
import cn.leancloud.types.AVNull;

import com.selvivex.facetedlife.AutoData;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.pickerTool.AddressPickTask;
import com.selvivex.facetedlife.out.pickerTool.IDatePickerConnector;
import com.selvivex.facetedlife.out.pickerTool.IpickerConnector;
import com.selvivex.facetedlife.out.pickerTool.PickerUtil;
import com.selvivex.facetedlife.out.pickerTool.TypeCodeBean;
import com.selvivex.facetedlife.utils.HttpLoadUtil;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.utils.auto.RandomUtil;
import com.bravin.btoast.BToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One screen serves both adding and editing, chosen by pageType. The screen's state lives in
 * identityTab, which the pickers, the submit handler and the network observers all read and
 * change.
 */
public class EditFaceActivity extends BaseActivity {

    /**
     * Wraps the decor view and owns every widget, so the activity reaches the UI only through this
     * object.
     */
    private EidtFaceView view;
    /**
     * The identity being edited: the stored row in edit mode, or a fresh random one from
     * createFace in add mode. Picker callbacks write into it immediately, but nothing is saved
     * until a server call succeeds.
     */
    private IdentityTab identityTab;
    /**
     * Primary key of the local row. In add mode it is replaced by the row id that insertOrReplace
     * returns, and that id is sent back to the caller.
     */
    private long identityId;
    /**
     * Index of this identity in the caller's list. It is only echoed back in the result intents
     * for update and delete, so the caller can find the row to refresh or remove.
     */
    private int listPosition;

    /**
     * 本地修改的头像
     **/
    private String localHeadImg;
    /**
     * Becomes true only after an image is picked in onActivityResult. Submit uploads localHeadImg
     * only when this flag is set and the path is non-empty.
     */
    private boolean isHeadChange = false;

    /**
     * Created lazily on first use by delete, submit or the upload callback. Every step of a
     * chained request reuses this one instance.
     */
    private LCHttpReq lcHttpReq;
    /**
     * Set on submit and closed by whichever observer ends the request chain, then nulled so it is
     * never closed twice.
     */
    private Dialog loadingDialog;

    /**
     * Page modes read from the "pageType" bundle entry. They switch the title, the delete action
     * and create-versus-update on submit.
     */
    public static final int ACTION_EDIT_FACE = 1;
    public static final int ACTION_ADD_FACE = 2;
    /**
     * Holds ACTION_EDIT_FACE or ACTION_ADD_FACE. If the bundle is missing it stays 0, which
     * matches neither mode.
     */
    private int pageType;

    /**
     * Builds the view wrapper first, then reads the intent, then fills the form. initData reads
     * identityTab, so getIntentData must run before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eidt_face);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        // The view is built over the decor view after setContentView, so its widget lookups find
        // the inflated layout.
        view = new EidtFaceView(getWindow().getDecorView());
        getIntentData();
        initData();
        initView();

    }

    /**
     * Reads identityId, listPosition and pageType from the nested "bundle" extra and loads the
     * matching row. If the intent or bundle is absent, no field is set.
     */
    private void getIntentData() {
        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null && ((bundle = intent.getBundleExtra("bundle")) != null)) {
            identityId = bundle.getLong("identityId");
            listPosition = bundle.getInt("listPosition");
            pageType = bundle.getInt("pageType");
            // The row is loaded even in add mode. createFace then overwrites identityTab, so the
            // loaded row is not used there.
            identityTab = GreenDao.getInstance().getIdentityTabDao().load(identityId);
            // Add mode swaps in a new random identity before initData runs, so the form opens
            // already filled with sample values.
            if (pageType == ACTION_ADD_FACE) {
                createFace();
            }
        }
    }

    /**
     * Shows the head image with the sex passed along, fills the text fields, and writes the
     * birthday in "yyyy-M-d" form, the same shape the date picker later writes back.
     */
    private void initData() {
        view.changeHeadImg(identityTab.getHeadImg(), identityTab.getSex());
        view.initData(identityTab);
        view.setBrithday(AutoTime.dateToString(identityTab.getBirthday(), "yyyy-M-d"));
    }

    private void initView() {
        // Edit mode gets the title "编辑脸谱" and a "删除" action. Add mode gets "添加脸谱" and an empty
        // action text, so it has no delete label.
        view.setTitleLayout(pageType == ACTION_EDIT_FACE ? "编辑脸谱" : "添加脸谱", pageType == ACTION_EDIT_FACE ? "删除" : "");
        view.setOnClick(onClick);
    }


    /**
     * 点击事件
     **/
    View.OnClickListener onClick = new View.OnClickListener() {
        // One listener for all rows, dispatched by view id. Picker rows update identityTab and the
        // view together. Submit and delete start server request chains.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_ll:
                    finish();
                    break;
                case R.id.user_head_iv:
                    // Opens a single-picture picker. The chosen path comes back through
                    // onActivityResult under REQ_SELECT_IMG.
                    MyFactoryUtil.getPictureSelectInstance().selectorSinglePicture(bActivity, ActResultCode.REQ_SELECT_IMG);
                    break;
                case R.id.nick_name_rl:
                    view.setNickNameEtFocus();
                    break;
                case R.id.one_word_rl:
                    view.setOneWordEtFocus();
                    break;
                case R.id.sex_rl:
                    // Codes 0 to 2 are added in order, so a list position equals its sex code. For
                    // example, picking "女" returns position 2, and 2 is the code stored below.
                    List<TypeCodeBean> codeBeans = new ArrayList<>();
                    codeBeans.add(new TypeCodeBean(0, "保密"));
                    codeBeans.add(new TypeCodeBean(1, "男"));
                    codeBeans.add(new TypeCodeBean(2, "女"));
                    // The current sex is passed as the preselected entry, which works only because
                    // position and code line up.
                    PickerUtil.onConstellationPicker(EditFaceActivity.this, codeBeans, identityTab.getSex(), new IpickerConnector() {
                        @Override
                        public void onItemPicked(int position, Object obj) {
                            AutoLog.v("选择性别：", "index=" + position + ", item=" + obj);
                            // Only the in-memory identity and the label change here. The value is
                            // sent to the server on submit.
                            identityTab.setSex(position);
                            view.setSex(position);
                        }
                    });
                    break;
                case R.id.brithday_val_tv: // the 生日 row's value text, as city_val_tv below
                // The birthday value text and the age row both open the same date picker.
                case R.id.age_rl:
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(identityTab.getBirthday());
                    // Calendar.MONTH counts from 0, so 1 is added to give the picker a 1 to 12
                    // month. For example, a stored March birthday gives MONTH 2, passed as 3.
                    PickerUtil.onYearMonthDayPicker(bActivity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true, new IDatePickerConnector() {
                        @Override
                        public void onItemPicked(String year, String month, String day) {
                            // Joins the picked parts with hyphens. Year "1995", month "3" and day
                            // "7" give "1995-3-7", which is then parsed into the Date stored on
                            // the identity.
                            String birthdayStr = year + "-" + month + "-" + day;
                            AutoLog.v("选中的年月日", birthdayStr);
                            Date birthdayDate = AutoTime.getBirthdayDate(birthdayStr);
                            identityTab.setBirthday(birthdayDate);
                            // Age is worked out from the new date and shown on the form. Only the
                            // birthday is stored on identityTab.
                            int age = BirthdayToAgeUtil.getAgeByBirth(birthdayDate);
                            view.setAge(age);
                            view.setBrithday(birthdayStr);
                        }
                    });
                    break;
                case R.id.city_val_tv: // the row's value text takes its own taps (EidtFaceView listens on it)
                // The value text and the whole city row both open the three-level address picker.
                case R.id.city_rl:
                    PickerUtil.onAddress3Picker(bActivity, false, true, new AddressPickTask.Callback() {
                        @Override
                        public void onAddressInitFailed() {
                            BToast.error(bActivity).text("地区选择失败").show();
                        }

                        @Override
                        public void onAddressPicked(Province province, City city, County county) {
                            // Stores province name followed by city name with no separator, for
                            // example "广东省" and "深圳市" give "广东省深圳市". The county that is also
                            // picked is ignored.
                            identityTab.setCity(province.getAreaName() + city.getAreaName());
                            view.setCity(province.getAreaName() + city.getAreaName());
                            AutoLog.v("选中的地区", province.getAreaName(), city.getAreaName());
                        }
                    });
                    break;
                case R.id.more_ll:
                    AutoLog.v("删除");
                    // Asks for confirmation first. Nothing is deleted unless the dialog's confirm
                    // button fires this listener.
                    Utils.getTitleDialog(EditFaceActivity.this, "删除脸谱", "确定要删除脸谱？\n删除脸谱，将会清空该脸谱下所有数据！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The default identity can never be deleted. Only a toast is shown and
                            // no request is sent.
                            if (identityTab.isDef()) {
                                BToast.error(EditFaceActivity.this).text("不能删除默认脸谱！").show();
                            } else {
                                //删除所有动态
                                if (lcHttpReq == null)
                                    lcHttpReq = new LCHttpReq();
                                // Deletes the identity's cloud data in a fixed order: dynamics,
                                // bottles, dynamic collects, dynamic comments, face album,
                                // follows, likes, and finally the identity record. Each step
                                // queries by the identity's objectId and starts only after the
                                // previous batch delete succeeds. A failed batch delete shows a
                                // toast and stops the chain, so records removed in earlier steps
                                // stay deleted and the identity is kept.
                                lcHttpReq.getDynamicByIdentityObjId(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询身份动态") {
                                    @Override
                                    protected void success(List<AVObject> avObjects) {
                                        // Removes the whole queried list in one background batch
                                        // call. The next query is issued only from its success
                                        // callback.
                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除身份动态") {
                                            @Override
                                            protected void success(AVNull avNull) {
                                                BToast.success(EditFaceActivity.this).text("删除脸谱下所有动态成功！").show();
                                                //删除所有瓶子
                                                lcHttpReq.getBottleByIdentityObjId(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询身份瓶子") {
                                                    @Override
                                                    protected void success(List<AVObject> avObjects) {
                                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除身份瓶子") {
                                                            @Override
                                                            protected void success(AVNull avNull) {
                                                                BToast.success(EditFaceActivity.this).text("删除脸谱下所有瓶子成功！").show();
                                                                //动态收藏
                                                                lcHttpReq.getDynamicCollectByIdentityObjId(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询动态收藏") {
                                                                    @Override
                                                                    protected void success(List<AVObject> avObjects) {
                                                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除动态收藏") {
                                                                            @Override
                                                                            protected void success(AVNull avNull) {
                                                                                BToast.success(EditFaceActivity.this).text("删除脸谱下所有动态收藏成功！").show();
                                                                                //动态评论
                                                                                lcHttpReq.getDynamicCommentByIdentityObject(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询动态评论") {
                                                                                    @Override
                                                                                    protected void success(List<AVObject> avObjects) {
                                                                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除动态评论") {
                                                                                            @Override
                                                                                            protected void success(AVNull avNull) {
                                                                                                BToast.success(EditFaceActivity.this).text("删除脸谱下所有动态评论成功！").show();
                                                                                                //脸谱相册
                                                                                                lcHttpReq.getFaceAlbumByIdentityObject(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询脸谱相册") {
                                                                                                    @Override
                                                                                                    protected void success(List<AVObject> avObjects) {
                                                                                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除脸谱相册") {
                                                                                                            @Override
                                                                                                            protected void success(AVNull avNull) {
                                                                                                                BToast.success(EditFaceActivity.this).text("删除脸谱相册成功！").show();
                                                                                                                //关注人
                                                                                                                lcHttpReq.getFollowByIdentityObject(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询关注人") {
                                                                                                                    @Override
                                                                                                                    protected void success(List<AVObject> avObjects) {
                                                                                                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除关注人") {
                                                                                                                            @Override
                                                                                                                            protected void success(AVNull avNull) {
                                                                                                                                BToast.success(EditFaceActivity.this).text("删除关注人成功！").show();
                                                                                                                                //动态点赞
                                                                                                                                lcHttpReq.getLikeByIdentityObject(identityTab.getObjectId(), new MyObserver<List<AVObject>>("批量查询动态点赞") {
                                                                                                                                    @Override
                                                                                                                                    protected void success(List<AVObject> avObjects) {
                                                                                                                                        AVObject.deleteAllInBackground(avObjects).subscribe(new MyObserver<AVNull>("批量删除动态点赞") {
                                                                                                                                            @Override
                                                                                                                                            protected void success(AVNull avNull) {
                                                                                                                                                BToast.success(EditFaceActivity.this).text("删除动态点赞成功！").show();
                                                                                                                                                //删除脸谱
                                                                                                                                                lcHttpReq.delIdentity(identityTab.getObjectId(), new MyObserver<AVNull>("删除身份") {
                                                                                                                                                    @Override
                                                                                                                                                    protected void success(AVNull avNull) {
                                                                                                                                                        AutoLog.v("删除身份成功！");
                                                                                                                                                        // Drops the local row so the cached table matches
                                                                                                                                                        // the server.
                                                                                                                                                        GreenDao.getInstance().getIdentityTabDao().delete(identityTab);
                                                                                                                                                        BToast.success(EditFaceActivity.this).text("删除脸谱成功！").show();
                                                                                                                                                        Intent intent = new Intent();
                                                                                                                                                        // Sends back only listPosition, since the identity
                                                                                                                                                        // id no longer exists for the caller to reload.
                                                                                                                                                        intent.putExtra("listPosition", listPosition);
                                                                                                                                                        setResult(ActResultCode.RESP_EDIT_FACE, intent);
                                                                                                                                                        finish();
                                                                                                                                                    }

                                                                                                                                                    @Override
                                                                                                                                                    protected void failure(Throwable e) {
                                                                                                                                                        BToast.error(EditFaceActivity.this).text("删除脸谱失败！").show();
                                                                                                                                                    }
                                                                                                                                                });
                                                                                                                                            }

                                                                                                                                            @Override
                                                                                                                                            protected void failure(Throwable e) {
                                                                                                                                                BToast.error(EditFaceActivity.this).text("删除动态点赞失败！").show();
                                                                                                                                            }
                                                                                                                                        });
                                                                                                                                    }
                                                                                                                                });
                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            protected void failure(Throwable e) {
                                                                                                                                BToast.error(EditFaceActivity.this).text("删除关注人失败！").show();
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                });
                                                                                                            }

                                                                                                            @Override
                                                                                                            protected void failure(Throwable e) {
                                                                                                                BToast.error(EditFaceActivity.this).text("删除脸谱相册失败！").show();
                                                                                                            }
                                                                                                        });
                                                                                                    }
                                                                                                });

                                                                                            }

                                                                                            @Override
                                                                                            protected void failure(Throwable e) {
                                                                                                BToast.error(EditFaceActivity.this).text("除脸谱下所有动态评论失败！").show();
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            protected void failure(Throwable e) {
                                                                                BToast.error(EditFaceActivity.this).text("除脸谱下所有动态收藏失败！").show();
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            protected void failure(Throwable e) {
                                                                BToast.error(EditFaceActivity.this).text("除脸谱下所有瓶子失败！").show();
                                                            }
                                                        });
                                                    }
                                                });
                                            }

                                            @Override
                                            protected void failure(Throwable e) {
                                                BToast.error(EditFaceActivity.this).text("除脸谱下所有动态失败！").show();
                                            }
                                        });
                                    }

                                    // A failed query for dynamics shows the same message as a
                                    // failed delete. No later step runs.
                                    @Override
                                    protected void failure(Throwable e) {
                                        BToast.error(EditFaceActivity.this).text("除脸谱下所有动态失败！").show();
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Saves the form. The request depends on whether a new head image was picked and
                // whether the page adds or edits.
                case R.id.submit_btn:
                    // The dialog is opened here and closed by the observer that ends the chain:
                    // the upload failure, or completion of the create or update call.
                    loadingDialog = HttpLoadUtil.createLoadingDialog(bActivity, "修改中");
                    // Runs before any field is read from identityTab below, so the request carries
                    // the current form values.
                    view.getFaceInfo(identityTab);
                    if(lcHttpReq == null)
                        lcHttpReq = new LCHttpReq();
                    // A new image must be uploaded first, because the create or update request
                    // needs its URL. The upload observer then sends that request.
                    if (!TextUtils.isEmpty(localHeadImg) && isHeadChange) {
                        lcHttpReq.upLoadImg(localHeadImg, upLoadFileObserver);
                    } else {
                        // Without a new image, an empty string is passed as the head image URL.
                        if (pageType == ACTION_ADD_FACE) {
                            lcHttpReq.creatIdentity("", identityTab.getNickName(), identityTab.getSex(), identityTab.getBirthday(), identityTab.getCity(), identityTab.getOneWord(), false, addIdentity);
                        } else {
                            lcHttpReq.updataIdentity(identityTab.getObjectId(),"", identityTab.getNickName(), identityTab.getSex(), identityTab.getBirthday(), identityTab.getCity(), identityTab.getOneWord(),updataIDObserver);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 上传头像
     **/
    private final MyObserver<AVFile> upLoadFileObserver = new MyObserver<AVFile>("上传头像") {
        // Stores the uploaded file's URL on the identity, then sends the same create or update
        // request as submit, with the URL in place of the empty string.
        @Override
        protected void success(AVFile file) {
            AutoLog.v("图片上传完成。objectId：" + file.getUrl());
            // Set before the request so the local row, saved in the create or update success
            // callback, keeps the new URL.
            identityTab.setHeadImg(file.getUrl());
            if (lcHttpReq == null)
                lcHttpReq = new LCHttpReq();
            if (pageType == ACTION_ADD_FACE) {
                lcHttpReq.creatIdentity(file.getUrl(), identityTab.getNickName(), identityTab.getSex(), identityTab.getBirthday(), identityTab.getCity(), identityTab.getOneWord(), false, addIdentity);
            } else {
                lcHttpReq.updataIdentity(identityTab.getObjectId(),file.getUrl(), identityTab.getNickName(), identityTab.getSex(), identityTab.getBirthday(), identityTab.getCity(), identityTab.getOneWord(),updataIDObserver);
            }
        }

        // Ends the chain here, so this observer closes the loading dialog itself. No identity
        // request is sent.
        @Override
        protected void failure(Throwable e) {
            Toast.makeText(bActivity, pageType == ACTION_ADD_FACE ? "添加脸谱失败！" : "更新脸谱失败！", Toast.LENGTH_LONG).show();
            if (loadingDialog != null) {
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };


    /**
     * 获取头像图片回调
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful image pick. Cancelled or failed results leave the head image
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActResultCode.REQ_SELECT_IMG://获取头像
                    // Keeps the local file path for upload on submit, while the view previews that
                    // file at once.
                    localHeadImg = MyFactoryUtil.getPictureSelectInstance().getSinglePicPath(data);
                    view.changeHeadImg(localHeadImg, identityTab.getSex());
                    // Set after the path is stored, so submit uploads only an image the user
                    // actually picked.
                    isHeadChange = true;
                    break;
            }
        }
    }

    /**
     * 添加身份回调
     **/
    private MyObserver<AVObject> addIdentity = new MyObserver<AVObject>("添加新身份") {
        // Adopts the server's objectId and copies the user id and coordinates from the global
        // default identity, then saves the row locally. The new row id goes back to the caller.
        @Override
        protected void success(AVObject avObject) {
            identityTab.setObjectId(avObject.getObjectId());
            // A new identity inherits its owner and location from the default identity, because
            // the form has no fields for them.
            identityTab.setUserObjectId(LCConfig.globleDefIdentityBean.getUserObjectId());
            identityTab.setLatitude(LCConfig.globleDefIdentityBean.getLatitude());
            identityTab.setLongitude(LCConfig.globleDefIdentityBean.getLongitude());
            // insertOrReplace returns the row id, which replaces identityId so the result points
            // at the new local row.
            identityId = GreenDao.getInstance().getIdentityTabDao().insertOrReplace(identityTab);
            Intent intent = new Intent();
            intent.putExtra("identityId", identityId);
            setResult(ActResultCode.RESP_EDIT_FACE, intent);
            finish();
        }

        @Override
        protected void failure(Throwable e) {
            BToast.error(bActivity).text("添加脸谱失败！").show();
        }

        // Closes the loading dialog when the create call completes, after the success handling
        // above.
        @Override
        public void onComplete() {
            super.onComplete();
            if(loadingDialog != null){
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    /**
     * 更新脸谱
     **/
    private final MyObserver<AVObject> updataIDObserver = new MyObserver<AVObject>("更新脸谱") {

        // Saves the edited identity to its existing local row and returns the id and list position
        // to the caller.
        @Override
        protected void success(AVObject avObject) {
            GreenDao.getInstance().getIdentityTabDao().update(identityTab);
            // When the default identity is edited, the global reference is replaced with this
            // object so the rest of the app sees the new values.
            if(identityTab.isDef()){
                LCConfig.globleDefIdentityBean = identityTab;
            }
            Toast.makeText(bActivity, "更新脸谱成功！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.putExtra("identityId",identityId);
            intent.putExtra("listPosition",listPosition);
            setResult(ActResultCode.RESP_EDIT_FACE, intent);
            finish();
        }

        @Override
        protected void failure(Throwable e) {
            Toast.makeText(bActivity, "更新脸谱失败！", Toast.LENGTH_LONG).show();
        }

        // Closes the loading dialog when the update call completes.
        @Override
        public void onComplete() {
            super.onComplete();
            if(loadingDialog != null){
                HttpLoadUtil.closeDialog(loadingDialog);
                loadingDialog = null;
            }
        }
    };

    /**
     * 添加身份
     **/
    private void createFace() {
        // Builds a new IdentityTab filled with random sample values: birthday, nickname, sex and
        // one-line bio, with the city fixed to "北京市". The user can change any of them before
        // submitting.
        identityTab = new IdentityTab();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds a "year-month-day hour:minute:second" string from random parts. The year lies
        // between 28 and 8 years before the current year Y, so the bounds are Y-28 and Y-8. The
        // day is capped at 28 so the date exists in every month.
        String birthdayStr = RandomUtil.getRandom(year - 28, year - 8) + "-"
                + RandomUtil.getRandom(1, 12) + "-"
                + RandomUtil.getRandom(1, 28) + " "
                + RandomUtil.getRandom(1, 24) + ":"
                + RandomUtil.getRandom(1, 60) + ":"
                + RandomUtil.getRandom(1, 60);
        // AutoTime.toDate parses the full date-time string into the Date stored as the birthday.
        Date birthdayDate = AutoTime.toDate(birthdayStr);
        identityTab.setBirthday(birthdayDate);
        // The index bound is the array length minus one, so the chosen index stays inside
        // AutoData.nickNames.
        String nickName = AutoData.nickNames[RandomUtil.getRandom(AutoData.nickNames.length - 1)];
        identityTab.setNickName(nickName);
        // The random sex value is stored as the code used by the sex picker.
        int sex = RandomUtil.getRandom(3);
        identityTab.setSex(sex);
        identityTab.setCity("北京市");
        // The bio is drawn from AutoData.oneWords with the same length-minus-one index bound as
        // the nickname.
        String oneWord = AutoData.oneWords[RandomUtil.getRandom(AutoData.oneWords.length - 1)];
        identityTab.setOneWord(oneWord);
    }

}
