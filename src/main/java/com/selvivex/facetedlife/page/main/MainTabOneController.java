/*
 * Runs the drifting-bottle tab: it loads a batch of bottle records for a date and location and
 * shows them as bottle images, and tapping one opens a dialog and records the bottle locally.
 * Replying to a bottle starts a chat with its owner, resends the bottle's content as the first
 * message and opens the chat screen. It also publishes new bottles from input-bar events tagged
 * "oneFragment" (text, gif, sticker, picked or camera image, recorded voice), uploading files
 * first and reporting every publish through sendMsgObserver. The click handler sets list,
 * imageViewList, clickIndex and alertDialog, and the dialog callbacks read them. The constructor
 * registers with EventBus and handlerOnDestroy unregisters, so the two must be paired.
 */
package com.selvivex.facetedlife.page.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.leancloud.AVFile;
import cn.leancloud.AVObject;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMGoToReport;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEmojiEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMJumpUserDetailsEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseContol;
import com.selvivex.facetedlife.bean.BottleMsgBean;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.layoutview.TipXml;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.BottlerLokedTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.leancloudim.CustomUserProvider;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.KeyboardUtils;
import com.selvivex.facetedlife.view.MainTabOneView;
import com.bravin.btoast.BToast;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for the fragment's view; it reaches the host through the base class fields bAct and
 * baseFrag.
 */
public class MainTabOneController extends BaseContol {
    private static final String TAG = "MainTabOneController";
    private MainTabOneView view;
    /**
     * Holds the updatedAt of the last bottle in the latest non-empty result, not the clock time of
     * the refresh, and is sent as the cursor for the next refresh.
     */
    private Date lastDate;//上次刷新的时间
    /**
     * Index of the bottle whose dialog is open; the reply and cancel callbacks use it to remove
     * that bottle's view.
     */
    private int clickIndex;
    private AlertDialog alertDialog;
    private TipXml tipXml;
    /**
     * Views returned by upDataBottleView, matched by index with list; stays null until the first
     * non-empty result arrives.
     */
    private List<ImageView> imageViewList;
    private LCHttpReq lcHttpReq;
    /**
     * Bottle records from the latest non-empty result; a tapped view's tag indexes into it.
     */
    private List<AVObject> list;
    private MainTabOneFragment mainTabOneFragment;

    public MainTabOneController(MainTabOneView view, MainTabOneFragment mainTabOneFragment) {
        super(mainTabOneFragment);
        this.view = view;
        this.mainTabOneFragment = mainTabOneFragment;
        lcHttpReq = new LCHttpReq();
        initData();
        initView();
    }

    private void initView() {
        view.setOnClick(onClick);
        view.bottlesRl.setOnClickListener(onClick);
        view.startAimation();
        EventBus.getDefault().register(this);
    }

    /**
     * One listener serves the bottle images, the bottles container and the view's own buttons, so
     * bottle views are told apart by their tag before the id switch runs.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A bottle view carries its index as an Integer tag; a tag outside 0 to 4, or no tag,
            // falls through to the id switch.
            if (v.getTag() != null) {
                int index = (Integer) v.getTag();
                if (index >= 0 && index < 5) {
                    clickIndex = index;
                    // The view is only hidden here; it leaves the layout when the dialog's reply
                    // or cancel callback removes it.
                    imageViewList.get(index).setVisibility(View.GONE);
                    AVObject avObject = list.get(index);
                    AVObject identityTab = avObject.getAVObject("identityTab");
                    String username = avObject.getAVObject("owner").getString("username");
                    final FaceInfoBean faceInfoBean = new FaceInfoBean(username, identityTab);
                    final BottleMsgBean bottleMsgBean = new BottleMsgBean(avObject);
                    tipXml = new TipXml(mainTabOneFragment.getActivity());
                    tipXml.setData(faceInfoBean, bottleMsgBean, iDialogClick);
                    alertDialog = new AlertDialog.Builder(view.getView().getContext())
                            .setView(tipXml.getView())
                            .show();

                    // insertOrReplace overwrites a row with the same key, so opening the same
                    // bottle again updates its record instead of adding a second one.
                    GreenDao.getInstance().insertOrReplace(new BottlerLokedTab(bottleMsgBean, faceInfoBean));

                    // Returning keeps a bottle view's click from also running through the id
                    // switch below.
                    return;
                }

            }
            switch (v.getId()) {
                case R.id.refresh_btn:
                    // Starts the 30 second countdown that keeps the refresh button disabled until
                    // onFinish.
                    countDownTimer.start();
                    //重新走搜索列表
                    double lat = -1;
                    double lon = -1;
                    // Both values stay -1, meaning no location, only when both stored coordinates
                    // are null; otherwise the stored latitude and longitude are used.
                    if (LCConfig.globleDefIdentityBean.getLatitude() == null && LCConfig.globleDefIdentityBean.getLongitude() == null) {
                        lat = -1;
                        lon = -1;
                    } else {
                        lat = LCConfig.globleDefIdentityBean.getLatitude();
                        lon = LCConfig.globleDefIdentityBean.getLongitude();
                    }

                    // Passing lastDate asks for the batch after the last bottle shown; the result
                    // arrives in observer.
                    lcHttpReq.getBottleMSgList(lastDate, lat, lon, observer);
                    break;
                case R.id.bottles_rl:
                    // Tapping the background hides the soft keyboard and the more panel.
                    KeyboardUtils.hideKeyboard(v);
                    view.hideMoreLayout();
                    break;
            }
        }
    };

    /**
     * Callbacks from the bottle dialog; they rely on alertDialog, imageViewList and clickIndex set
     * when the bottle was tapped.
     */
    TipXml.IDialogClick iDialogClick = new TipXml.IDialogClick() {
        @Override
        public void onUserInfoClick(View v, FaceInfoBean faceInfoBean) {
            UserDetailsActivity.start(bAct, faceInfoBean.getFaceId());
        }

        @Override
        public void onReplyClick(View v, final FaceInfoBean faceInfoBean, final BottleMsgBean bottleMsgBean) {
            alertDialog.dismiss();
            // Removes the tapped bottle for good, where the tap only hid it.
            view.bottlesRl.removeView(imageViewList.get(clickIndex));

            String clientId = LCConfig.globleDefIdentityBean.getObjectId();
            final String thatUserId = faceInfoBean.getFaceId();

            // The owner is added to the contact list if missing and cached as a profile, so the
            // chat screen can show their name, avatar and sex.
            if (!CustomUserProvider.getInstance().isContacts(thatUserId)) {
                CustomUserProvider.getInstance().getAllUsers().add(new LCChatKitUser(thatUserId, faceInfoBean.getNickName(), faceInfoBean.getHeadImg(), faceInfoBean.getSex()));
            }

            LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(thatUserId, faceInfoBean.getNickName(), faceInfoBean.getHeadImg(), faceInfoBean.getSex()));

            final AVIMClient client = AVIMClient.getInstance(LCConfig.globleDefIdentityBean.getObjectId());
            // LeanCloud's createConversation takes members, name, attributes, transient flag and
            // unique flag; unique true reuses an existing conversation with the same members
            // instead of making a new one.
            client.createConversation(Arrays.asList(thatUserId), "漂流瓶", null, false, true, new AVIMConversationCreatedCallback() {
                @Override
                public void done(final AVIMConversation avimConversation, AVIMException e) {
                    // Every resent message carries "echo" for how the chat shows it and
                    // "bottleUserObjId" for the bottle's owner.
                    final HashMap<String, Object> hashMap = new HashMap<>();
                    if (e == null) {
                        // Types 1, 2 and 3 match the publish calls below: text, image URL and
                        // voice URL with duration.
                        if (bottleMsgBean.getMsgType() == 1) {
                            AVIMTextMessage message = new AVIMTextMessage();

                            String txtContent = bottleMsgBean.getMsgCon();

                            hashMap.put("echo", "show_txt");
                            hashMap.put("bottleUserObjId", thatUserId);


                            // JSON content from a gif or sticker publish is detected by substring;
                            // for example '{"txt_msgType":"sticker","content":"hi"}' yields attrs
                            // txt_msgType=sticker and text "hi", while a gif copies its image
                            // fields into attrs and leaves the text unset.
                            if (txtContent.contains("txt_msgType")) {
                                JSONObject jsonObject = JSON.parseObject(txtContent);
                                String txtMsgType = jsonObject.getString("txt_msgType");

                                hashMap.put("txt_msgType", txtMsgType);
                                if (TextUtils.equals(txtMsgType, "gif")) {
                                    hashMap.put("dt_image", jsonObject.getString("dt_image"));
                                    hashMap.put("dt_id", jsonObject.getString("dt_id"));
                                    hashMap.put("dt_width", jsonObject.getIntValue("dt_width"));
                                    hashMap.put("dt_height", jsonObject.getIntValue("dt_height"));
                                } else if (TextUtils.equals(txtMsgType, "sticker")) {
                                    message.setText(jsonObject.getString("content"));
                                }
                            } else {
                                message.setText(txtContent);
                            }

                            message.setAttrs(hashMap);
                            avimConversation.sendMessage(message, new AVIMConversationCallback() {
                                @Override
                                public void done(AVIMException e) {
                                    if (e == null) {
                                        Log.d("漂流消息瓶1", "发送成功！");
                                    }
                                }
                            });
                        } else if (bottleMsgBean.getMsgType() == 2) {
                            hashMap.put("echo", "show_img");
                            hashMap.put("bottleUserObjId", thatUserId);

                            // The file name is the last URL segment, so ".../abc.jpg" gives
                            // "abc.jpg"; the AVFile points at the existing URL rather than
                            // uploading anything.
                            String fileName = bottleMsgBean.getImgUrl().substring(bottleMsgBean.getImgUrl().lastIndexOf("/") + 1);

                            final AVFile file = new AVFile(fileName, bottleMsgBean.getImgUrl());
                            AVIMImageMessage imageMessage = new AVIMImageMessage(file);
                            imageMessage.setAttrs(hashMap);
                            avimConversation.sendMessage(imageMessage, new AVIMConversationCallback() {
                                @Override
                                public void done(AVIMException e) {
                                    if (e == null) {
                                        Log.d("漂流消息瓶2", "发送成功！");
                                    }
                                }
                            });
                        } else if (bottleMsgBean.getMsgType() == 3) {
                            hashMap.put("echo", "show_voice");
                            hashMap.put("bottleUserObjId", thatUserId);
                            String voiceUrl = bottleMsgBean.getVoiceUrl();

                            String fileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);

                            Map<String, Object> metaData = new HashMap<String, Object>();
                            // The stored voice length goes into the file metadata under "duration"
                            // so the audio message carries it.
                            metaData.put("duration", bottleMsgBean.getVoiceTimeLength());

                            final AVFile file = new AVFile(fileName, voiceUrl, metaData);
                            AVIMAudioMessage audioMessage = new AVIMAudioMessage(file);
                            audioMessage.setAttrs(hashMap);
                            avimConversation.sendMessage(audioMessage, new AVIMConversationCallback() {
                                @Override
                                public void done(AVIMException e) {
                                    if (e == null) {
                                        Log.d("漂流消息瓶3", "发送成功！");
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // Opening the chat client runs alongside the conversation creation above, not after
            // it; on success the chat screen opens for the owner, on failure the error is shown as
            // a toast.
            LCChatKit.getInstance().open(clientId, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (null == e) {
                        Intent intent = new Intent(mainTabOneFragment.getActivity(), LCIMConversationActivity.class);
                        intent.putExtra(LCIMConstants.PEER_ID, thatUserId);
                        mainTabOneFragment.getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(mainTabOneFragment.getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onCancelClick(View v) {
            alertDialog.dismiss();
            // Cancel also removes the bottle, so a dismissed bottle does not come back until the
            // next refresh.
            view.bottlesRl.removeView(imageViewList.get(clickIndex));

        }

        @Override
        public void onVoiceClick(View v, String voiceUrl) {

        }
    };

    /**
     * Counts down 30 seconds in 1 second ticks; each tick reapplies the disabled look, and the
     * label uses integer division, so 12400 ms left shows "12s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            view.refreshBtn.setClickable(false);
            view.refreshBtn.setText("倒计时（" + millisUntilFinished / 1000 + "s）");
            view.refreshBtn.setCompoundDrawables(null, null, null, null);
            view.refreshBtn.setBackground(bAct.getResources().getDrawable(R.drawable.hollow_full_gray_round5));
        }

        @Override
        public void onFinish() {
            // Restores the clickable button, its label, the refresh icon on the right and the
            // normal background.
            view.refreshBtn.setClickable(true);
            view.refreshBtn.setText("换一批");
            Drawable btnDrawable = bAct.getResources().getDrawable(R.drawable.icon_refresh);
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            view.refreshBtn.setCompoundDrawables(null, null, btnDrawable, null);
            view.refreshBtn.setBackground(bAct.getResources().getDrawable(R.drawable.shape_line_full2));
        }
    };

    /**
     * A null or empty result leaves list, lastDate and the shown bottles unchanged, so the
     * previous batch stays on screen.
     */
    MyObserver<List<AVObject>> observer = new MyObserver<List<AVObject>>("获得瓶子列表") {
        @Override
        protected void success(List<AVObject> bottleList) {
            if (bottleList != null && bottleList.size() > 0) {
                list = bottleList;
                // The last element's updatedAt becomes the cursor for the next refresh.
                lastDate = bottleList.get(bottleList.size() - 1).getUpdatedAt();
                imageViewList = view.upDataBottleView(bottleList, onClick);
            }
        }
    };

    /**
     * Parses with the default time zone and returns null when the string does not match the
     * pattern.
     */
    Date getDateWithDateString(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * First load, called by the fragment right after construction; it uses the current time as the
     * cursor instead of lastDate.
     */
    public void initRequest() {
        double lat = -1;
        double lon = -1;
        if (LCConfig.globleDefIdentityBean.getLatitude() == null && LCConfig.globleDefIdentityBean.getLongitude() == null) {
            lat = -1;
            lon = -1;
        } else {
            lat = LCConfig.globleDefIdentityBean.getLatitude();
            lon = LCConfig.globleDefIdentityBean.getLongitude();
        }
        // The current time goes through a string and back, so if the string does not match the
        // pattern nowDate is null and that null is passed on.
        Date nowDate = getDateWithDateString(AutoTime.nowTime());
        lcHttpReq.getBottleMSgList(nowDate, lat, lon, observer);

    }

    private void initData() {
    }


    public void handlerOnStop() {
        view.stopAimation();
    }

    public void handlerOnActCreated() {
        view.startFlostAimation();
        view.startAimation();
    }

    /**
     * greenrobot EventBus 2 delivers events to public methods named onEvent by parameter type,
     * which requires the register call in initView.
     */
    public void onEvent(LCIMInputBottomBarEmojiEvent emojiEvent) {
        AVIMTextMessage avimTextMessage = emojiEvent.avimTextMessage;
        AutoLog.v("发送漂流瓶混合消息：", avimTextMessage.getText(), "-=-", emojiEvent.tag);

        // Only events tagged "oneFragment" come from this tab's input bar; other tabs' events are
        // ignored.
        if ("oneFragment".equals(emojiEvent.tag)) {
            Map<String, Object> attrs = avimTextMessage.getAttrs();

            String txt_msgType;
            // A missing txt_msgType becomes "", which sends the message as plain text.
            if (attrs.get("txt_msgType") == null) {
                txt_msgType = "";
            } else {
                txt_msgType = (String) attrs.get("txt_msgType");
            }

            // For a gif the whole attrs map is published as JSON text, the form the reply path
            // parses back at the txt_msgType check.
            if (TextUtils.equals(txt_msgType, "gif")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(attrs);
                lcHttpReq.publicBottleMsg(1, jsonObject.toString(), null, null, 0, sendMsgObserver);
            } else if (TextUtils.equals(txt_msgType, "sticker")) {
                // A sticker's text is added under "content" before serializing, so text "hi" is
                // published as '{"txt_msgType":"sticker","content":"hi"}'.
                attrs.put("content", avimTextMessage.getText());
                org.json.JSONObject jsonObject = new org.json.JSONObject(attrs);
                lcHttpReq.publicBottleMsg(1, jsonObject.toString(), null, null, 0, sendMsgObserver);
            } else {
                lcHttpReq.publicBottleMsg(1, avimTextMessage.getText(), null, null, 0, sendMsgObserver);
            }
        }
    }

    public void onEvent(LCIMInputBottomBarEvent event) {
        if (null != event && "oneFragment".equals(event.tag)) {
            // 0: pick a picture, 1: take a photo
            switch (event.eventAction) {
                case 0:
                    // Both picker and camera use REQ_SELECT_IMG, so either result reaches
                    // handlerOnActivityResult.
                    MyFactoryUtil.getPictureSelectInstance().selectorSinglePicture(baseFrag, ActResultCode.REQ_SELECT_IMG);
                    break;
                case 1:
                    MyFactoryUtil.getPictureSelectInstance().camera(baseFrag, ActResultCode.REQ_SELECT_IMG);
                    break;
            }
        }
    }

    public void onEvent(LCIMInputBottomBarRecordEvent recordEvent) {
        if (null != recordEvent && !TextUtils.isEmpty(recordEvent.audioPath)) {
            // Recordings with no path, another tag or a duration of zero or less are ignored.
            if ("oneFragment".equals(recordEvent.tag) && recordEvent.audioDuration > 0) {
                sendVoiceMsg(recordEvent.audioPath, recordEvent.audioDuration);
            }
        }
    }

    /**
     * Opens the profile of the other member of a two-person conversation; with members [me, X] it
     * opens X, and any other member count is only logged.
     */
    public void onEvent(LCIMJumpUserDetailsEvent detailsEvent) {
        if (null == detailsEvent) {
            return;
        }

        List<String> members = detailsEvent.getEmbers();

        if (null == members) {
            return;
        }

        String otherId = null;

        if (members.size() == 2) {
            otherId = members.get(0).equals(LCConfig.globleDefIdentityBean.getObjectId()) ? members.get(1) : members.get(0);
            UserDetailsActivity.start(bAct, otherId);
        } else {
            AutoLog.e("这个是群聊~~~");

        }


    }

    public void onEvent(LCIMGoToReport goToReport) {
        AutoLog.v("举报事件");
        if (null == goToReport) {
            return;
        }
        // Files a type 4 report against the given face id and shows a toast only when it succeeds.
        lcHttpReq.reportAll(4, goToReport.faceId, null, null, "举报用户", new MyObserver<AVObject>("举报用户") {
            @Override
            public void success(AVObject o) {
                BToast.success(bAct).text("举报成功！").show();
            }
        });
    }

    private void sendVoiceMsg(String path, int duration) {
        File audioFile = new File(path);
        if (!audioFile.exists()) {
            AutoLog.e(TAG, "voice file does not exsit");
        }

        // The upload name is the last path segment, so "/a/b/rec.amr" gives "rec.amr".
        String audioFileName = path.substring(path.lastIndexOf("/") + 1);

        publicVoiceFile(audioFileName, path, duration);
    }

    /**
     * Uploads first and publishes a type 3 bottle with the uploaded URL and duration only in
     * onNext. A failed upload publishes nothing and is reported as a failed publish.
     */
    public void publicVoiceFile(String audioFileName, String audioPath, final int duration) {
        final AVFile file;
        try {
            // withAbsoluteLocalPath throws FileNotFoundException for a missing file; that case is
            // only logged and sendMsgObserver is not called.
            file = AVFile.withAbsoluteLocalPath(audioFileName, audioPath);
            file.saveInBackground().subscribe(new Observer<AVFile>() {
                public void onSubscribe(Disposable disposable) {
                }

                public void onNext(AVFile file) {
                    AutoLog.v("文件保存完成。objectId：" + file.getObjectId() + " " + file.getUrl());

                    lcHttpReq.publicBottleMsg(3, null, null, file.getUrl(), duration, sendMsgObserver);
                }

                public void onError(Throwable throwable) {
                    sendMsgObserver.onError(throwable);
                }

                public void onComplete() {
                }
            });
        } catch (FileNotFoundException e) {
            AutoLog.e("文件未找到！");
        }
    }

    /**
     * For request 301 a toast is shown when any result is denied; when every result is granted, or
     * none are given, nothing happens.
     */
    public void handlerOnReqPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 301:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(bAct, "缺少录音权限!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
        }
    }

    public void handlerOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == ActResultCode.REQ_SELECT_IMG) {

            String picPath = MyFactoryUtil.getPictureSelectInstance().getSinglePicPath(data);

            // The image is uploaded first, and only its URL, passed in the image argument, is
            // published as a type 2 bottle.
            lcHttpReq.upLoadImg(picPath, new Observer<AVFile>() {

                public void onSubscribe(Disposable disposable) {
                }

                public void onNext(AVFile file) {
                    AutoLog.v("文件保存完成。objectId：" + file.getObjectId() + " " + file.getUrl());
                    lcHttpReq.publicBottleMsg(2, null, file.getUrl(), null, 0, sendMsgObserver);
                }

                public void onError(Throwable throwable) {
                    sendMsgObserver.onError(throwable);
                }

                public void onComplete() {

                }
            });

        }
    }

    /**
     * Unregistering stops events reaching a destroyed controller, and cancelling the timer stops
     * its ticks from updating the button after destroy.
     */
    public void handlerOnDestroy() {
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
    }

    /**
     * Shared by every publish call; only onNext reports success to the view, and onError (also
     * for a failed upload) shows the error.
     */
    Observer<AVObject> sendMsgObserver = new Observer<AVObject>() {

        public void onSubscribe(Disposable disposable) {
        }

        public void onNext(AVObject avObject) {
            AutoLog.v("发送消息成功");
            // Lets the view react to a finished publish of any type.
            view.publicSuccess();
        }

        public void onError(Throwable throwable) {
            AutoLog.v("发送消息失败：");
            throwable.printStackTrace();
            // The throwable's text is shown to the user for failed uploads as well as failed
            // publishes.
            Toast.makeText(bAct, throwable.toString(), Toast.LENGTH_SHORT).show();
        }

        public void onComplete() {
        }
    };

}
