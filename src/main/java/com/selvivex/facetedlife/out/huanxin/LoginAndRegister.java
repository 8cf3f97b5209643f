/*
 * Wraps Hyphenate account creation and login. register creates the account on an io thread, then
 * emits the password encrypted with a key derived from the user name. The observer receives that
 * cipher text, or the HyphenateException, on the main thread. login takes the cipher text back,
 * decrypts it with the same key, and signs in asynchronously. After a successful login it loads
 * groups and conversations; on failure it shows a toast chosen by the error code.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.selvivex.facetedlife.utils.AESUtils3;
import com.selvivex.facetedlife.utils.ToastUtils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginAndRegister {
    private Context context;
    /**
     * Maps register error codes to messages; a code with no entry makes getRegisterErrorMsg return
     * null.
     */
    private SparseArray<String> registerErrorCode;
    public LoginAndRegister(Context context) {
        this.context = context;
        registerErrorCode = new SparseArray<>();
        registerErrorCode.put(2,"网络异常，请检查网络！");
        registerErrorCode.put(203,"用户名已存在,请尝试登录！");
        registerErrorCode.put(200,"用户已登录！");
        registerErrorCode.put(202,"用户id或密码错误！");
        registerErrorCode.put(2,"网络异常！");
        registerErrorCode.put(303,"未知的server异常！");
        registerErrorCode.put(208,"注册失败！");
    }

    public void register(String userName, String password, Observer<String> observer) {
        // Nothing runs until subscribe at the end of the chain; the blocking createAccount call
        // then runs on an io thread.
        Observable.create((ObservableOnSubscribe<String>)(emitter)->{
            try {
                EMClient.getInstance().createAccount(userName, password);//同步方法
                AutoLog.v("环信注册成功，用户名："+userName);
                //信息加密，生成密文密码
                String cipherPassword = AESUtils3.encrypt(password, userName.substring(1, userName.length() - 2).concat("love"));
                emitter.onNext(cipherPassword);
            } catch (HyphenateException imException){
                imException.printStackTrace();
                emitter.onError(imException);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    public String getRegisterErrorMsg(int code) {
        return registerErrorCode.get(code);
    }

    public void login(String userName,String cipherPassword){
        //信息解密，生成明文密码
        String password = AESUtils3.decrypt(cipherPassword, userName.substring(1, userName.length() - 2).concat("love"));
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                AutoLog.v("环信登录成功："+userName);
                // Groups and conversations are loaded only after a successful login, so they
                // belong to the signed-in account.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onProgress(int progress, String message) {

            }

            @Override
            public void onError(final int code, final String message) {
                // EMCallBack may answer off the main thread; the toast needs the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AutoLog.v("环信登录失败：code: "+code+",message: "+message);
                        // Codes not listed fall through to default and show no toast; only the log
                        // line above records them.
                        switch (code){
                            case 204:
                                //用户不存在
                                ToastUtils.showLong("用户不存在！");
                                break;
                            case 200:
                                //用户已登录
                                ToastUtils.showLong("用户已登录！");
                                break;
                            case 101:
                                //无效用户名
                                ToastUtils.showLong("无效用户名！");
                                break;
                            case 102:
                                //密码错误
                                ToastUtils.showLong("用户密码不正确！");
                                break;
                            case 202:
                                //用户名或密码不正确
                                ToastUtils.showLong("用户名或密码不正确！");
                                break;
                            case 300:
                                //无法连接到服务器
                                ToastUtils.showLong("无法连接到服务器！");
                                break;
                            case 301:
                                //等待服务器响应超时
                                ToastUtils.showLong("等待服务器响应超时！");
                                break;
                            case 302:
                                //服务器繁忙
                                ToastUtils.showLong("服务器繁忙，请稍后.... ");
                                break;
                            case 303:
                                //未知服务器错误
                                ToastUtils.showLong("未知服务器错误！");
                                break;
                            case 2:
                                //网络异常
                                ToastUtils.showLong("网络异常，请检查网络！");
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        });
    }

}
