/*
 * Drives sign-up and sign-in and picks the account's default identity, reporting each outcome
 * through one IIdentityResult. register creates the user, then calls userLogin, which saves the
 * credentials, clears three local tables and calls checkLocalFaces. checkLocalFaces uses local
 * IdentityTab rows for the current user when there are any. Otherwise getIdentityList loads them
 * from the server, and if there are none addDefIdentity saves a random default and loops back.
 * Once a default is chosen, it is stored in LCConfig.globleDefIdentityBean, its login time is
 * updated, and the chat client opens under its object id.
 */
package com.selvivex.facetedlife.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.AVUser;
import cn.leancloud.callback.SignUpCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import com.selvivex.facetedlife.AutoData;
import com.selvivex.facetedlife.IIdentityResult;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.PreferenceHelper;
import com.selvivex.facetedlife.utils.auto.RandomUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账号管理工具：注册、登录APP、登录默认脸谱
 */
public class AccountNoManagement {
    /**
     * Used for preferences and toasts; it is held for the life of this object.
     */
    private Context context;
    /**
     * Single sink for every success and failure message produced here.
     */
    private IIdentityResult iIdentityResult;

    public AccountNoManagement(Context context_, IIdentityResult iIdentityResult_) {
        context = context_;
        iIdentityResult = iIdentityResult_;
    }

    /**
     * Success depends only on a signed-in AVUser being present; the stored credentials only pick
     * which failure message is reported.
     */
    public void identityTesting() {
        final String userName = PreferenceHelper.readString(context, "accountInfo", "userName");
        final String passWord = PreferenceHelper.readString(context, "accountInfo", "passWord");
        if (AVUser.getCurrentUser() == null) {
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                iIdentityResult.isSuccess(false, "用户名或密码为空！");
            } else {
                iIdentityResult.isSuccess(false,"用户已退出登录！");
            }
        } else {
            checkLocalFaces();
        }
    }

    /**
     * @description 检查本地是否有当前默认对象的脸谱
     */
    private void checkLocalFaces(){
        // Local identity rows owned by the signed-in user's object id; this requires
        // AVUser.getCurrentUser() to be non-null.
        List<IdentityTab> localDefIdentity = GreenDao.getInstance().getIdentityTabDao().queryRaw(" where USER_OBJECT_ID = ?", AVUser.getCurrentUser().getObjectId());
        if (localDefIdentity.size() != 0) {
            // The first row flagged as default wins: it becomes the global default, and its login
            // time is updated both on the server and locally.
            for (IdentityTab identityTab : localDefIdentity
            ) {
                if (identityTab.isDef()) {
                    LCConfig.globleDefIdentityBean = identityTab;
                    upDataLoginTime(identityTab.getObjectId());
                    identityTab.setLoginTime(new Date());
                    GreenDao.getInstance().getIdentityTabDao().update(identityTab);
                    break;
                }
            }
            // Opening chat is asynchronous; success is reported below without waiting, and a chat
            // failure only shows a toast.
            LCChatKit.getInstance().open(LCConfig.globleDefIdentityBean.getObjectId(), new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (null != e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        IdentityTab identityInfoBean = LCConfig.globleDefIdentityBean;
                        // Caches the default identity's name, avatar and sex so the chat UI can
                        // show them under its object id.
                        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(identityInfoBean.getObjectId(), identityInfoBean.getNickName(), identityInfoBean.getHeadImg(), identityInfoBean.getSex()));
                        AutoLog.v("贫云im开启实时聊天成功");
                    }
                }
            });
            iIdentityResult.isSuccess(true, "查找默认身份成功！");
        } else {
            getIdentityList();
        }
    }

    /**
     * @description 注册第一步
     */
    public void register(final String userName, final String passWord) {
        // Empty input fails at once with no network call.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            //用户密码为空时提示
            iIdentityResult.isSuccess(false, "用户名或密码不能为空！");
        } else {
            AVUser user = new AVUser();
            user.setUsername(userName);// 设置用户名
            user.setPassword(passWord);// 设置密码

            // After sign-up succeeds it logs in with the same credentials, so the whole login path
            // below runs; sign-up errors pass their message to the callback.
            user.signUpInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SignUpCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        AutoLog.v("注册APP成功 uesr:" + user);
                        // 保存用户名和密码到本地
                        userLogin(userName, passWord);
                    } else {
                        AutoLog.v("注册APP失败:" + e.getMessage());
                        iIdentityResult.isSuccess(false, e.getMessage());
                    }
                }
            }));
        }
    }

    /**
     * @description 登录APP
     */
    public void userLogin(final String userName, final String passWord) {
        // On success the name and password are stored under the accountInfo preferences, and
        // identityTesting reads them back later.
        AVUser.logIn(userName, passWord).subscribe(new MyObserver<AVUser>("用户APP登录") {
            @Override
            protected void success(AVUser avUser) {
                PreferenceHelper.write(context, "accountInfo", "userName", userName);
                PreferenceHelper.write(context, "accountInfo", "passWord", passWord);
                // Clearing the identity, follow and bottle tables means checkLocalFaces finds no
                // local identity and fetches the list from the server.
                GreenDao.getInstance().getIdentityTabDao().deleteAll();
                GreenDao.getInstance().getFollowTabDao().deleteAll();
                GreenDao.getInstance().getBottlerLokedTabDao().deleteAll();
                checkLocalFaces();
            }

            @Override
            protected void failure(Throwable e) {
                iIdentityResult.isSuccess(false, e.getMessage());
            }
        });
    }

    /**
     * @description 获得身份列表
     */
    public void getIdentityList() {
        // Server query for every IdentityTab row whose userTab points at the current user.
        AVQuery<AVObject> query = new AVQuery<>("IdentityTab");
        query.whereEqualTo("userTab", AVUser.getCurrentUser());
        query.findInBackground().subscribe(new MyObserver<List<AVObject>>("获得当前用户身份集合") {
            @Override
            protected void success(List<AVObject> avObjects) {
                AutoLog.v("当前用户共有" + avObjects.size() + "个身份！");
                if (avObjects.size() > 0) {
                    // Each row is cached locally with insertOrReplace; if several are flagged as
                    // default, the last one processed stays global.
                    for (AVObject avObject : avObjects) {
                        IdentityTab identityInfoBean = new IdentityTab(avObject);
                        // 存到本地
                        GreenDao.getInstance().getIdentityTabDao().insertOrReplace(identityInfoBean);
                        if (identityInfoBean.isDef()) {
                            LCConfig.globleDefIdentityBean = identityInfoBean;
                            upDataLoginTime(avObject.getObjectId());
                            identityInfoBean.setLoginTime(new Date());
                            GreenDao.getInstance().getIdentityTabDao().update(identityInfoBean);
                        }
                    }
                    // Same chat start as in checkLocalFaces, run after the server rows are cached.
                    LCChatKit.getInstance().open(LCConfig.globleDefIdentityBean.getObjectId(), new AVIMClientCallback() {
                                @Override
                                public void done(AVIMClient avimClient, AVIMException e) {
                                    if (null != e) {
                                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        IdentityTab identityInfoBean = LCConfig.globleDefIdentityBean;
                                        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(identityInfoBean.getObjectId(), identityInfoBean.getNickName(), identityInfoBean.getHeadImg(), identityInfoBean.getSex()));
                                        AutoLog.v("贫云im开启实时聊天成功");
                                    }
                                }
                            }
                    );
                    iIdentityResult.isSuccess(true, "查找默认身份成功！");
                } else {
                    // 创建一个默认的人物身份
                    addDefIdentity();
                }
            }

            @Override
            protected void failure(Throwable e) {
                iIdentityResult.isSuccess(false, e.getMessage());
            }
        });
    }

    /**
     * @description 更新登录时间
     */
    public void upDataLoginTime(String faceId) {
        // A reference built from the id alone, so only loginTime is sent; the save result is
        // ignored.
        AVObject identityTabObject = AVObject.createWithoutData("IdentityTab", faceId);
        identityTabObject.put("loginTime", new Date());
        identityTabObject.saveInBackground().subscribe(new MyObserver<AVObject>("更新登录时间") {
            @Override
            protected void success(AVObject v) {
            }
        });
    }

    /**
     * @description 添加默认脸谱
     */
    private void addDefIdentity(){
        // 出生日期
        Calendar Cal = Calendar.getInstance();
        int year = Cal.get(Calendar.YEAR);//获取年份
        int month = Cal.get(Calendar.MONTH);//获取月份
        int day = Cal.get(Calendar.DATE);//获取日
        // Random birthday built as text and parsed by AutoTime.toDate; in year Y the year argument
        // spans Y-28 to Y-8, and the day is capped at 28 so it is valid in every month.
        Date bir = AutoTime.toDate(RandomUtil.getRandom(year - 28, year - 8) + "-" + RandomUtil.getRandom(1, 12) + "-" + RandomUtil.getRandom(1, 28) + " " + RandomUtil.getRandom(1, 24) + ":" + RandomUtil.getRandom(1, 60) + ":" + RandomUtil.getRandom(1, 60));
        // Nickname and one-line intro are drawn at random indexes from the AutoData arrays.
        String nickName = AutoData.nickNames[RandomUtil.getRandom(AutoData.nickNames.length - 1)];
        int sex = RandomUtil.getRandom(3); // 随机性别
        String oneWord = AutoData.oneWords[RandomUtil.getRandom(AutoData.oneWords.length - 1)];// 独白
        // New server row flagged isDef, with an empty avatar and a fixed city, owned by the
        // current user.
        AVObject identityTabObject = new AVObject("IdentityTab");
        identityTabObject.put("headImg", "");
        identityTabObject.put("nickName", nickName);
        identityTabObject.put("sex", sex);
        identityTabObject.put("city", "北京");
        identityTabObject.put("birthday", bir);
        identityTabObject.put("userTab", AVUser.getCurrentUser());
        identityTabObject.put("oneWord", oneWord);
        identityTabObject.put("loginTime", new Date());
        identityTabObject.put("isDef", true);
        identityTabObject.saveInBackground().subscribe(new MyObserver<AVObject>("添加默认脸谱") {
            @Override
            protected void success(final AVObject obj) {
                // The new row is not cached locally, so checkLocalFaces falls through to
                // getIdentityList, which now finds it and makes it the default.
                checkLocalFaces();
            }

            @Override
            protected void failure(Throwable e) {
                iIdentityResult.isSuccess(false, e.getMessage());
            }
        });
    }

}
