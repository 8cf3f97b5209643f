/*
 * Opens a one-to-one chat on top of the Hyphenate chat fragment and can show one text, image or
 * voice item before the user writes anything. initView reads the arguments, fetches and stores the
 * other person's profile if they are not yet a contact, and stores one local-only message marked
 * by an "echo" attribute before the base view is built. The row provider turns that "echo"
 * attribute into a custom row presenter. On each send, the helper adds this user's faceId and
 * sends the stored text item for real. The voice button waits for microphone permission, and
 * camera or gallery picks come back as image messages.
 */
package com.selvivex.facetedlife.page.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.out.huanxin.ChatHelper;
import com.selvivex.facetedlife.out.huanxin.EaseChatShowImgPresenter;
import com.selvivex.facetedlife.out.huanxin.EaseChatShowTxtPresenter;
import com.selvivex.facetedlife.out.huanxin.EaseChatShowVoicePresenter;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;
import com.selvivex.facetedlife.utils.ToastUtils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class MyChatFragment extends EaseChatFragment {
    private LCHttpReq lcHttpReq;

    /**
     * These five values are filled only by getArgumentsData and read only in initView to build the
     * item shown first.
     */
    private int showType;//显示的消息类型
    private String msgStr;//显示的消息文本
    private String imgUrl;//显示的消息图片路径
    private String voiceUrl;//显示的消息语音路径
    private int voiceTimeLength;//显示的消息语音时长

    /**
     * These constants are also the custom row type ids the provider returns, and 0 means a plain
     * message, so they must stay 1 to 3 to match getCustomChatRowTypeCount.
     */
    private final int MSG_TYPE_SHOW_TXT=1;//显示的消息类型文本
    private final int MSG_TYPE_SHOW_IMG=2;//显示的消息类型图片
    private final int MSG_TYPE_SHOW_VOICE=3;//显示的消息类型语音

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The helper also supplies easeCustomChatRowProvider, so the "echo" rows depend on it
        // being set here.
        setChatFragmentHelper(chatFragmentHelper);//配置碎片助手
        super.onActivityCreated(savedInstanceState);

        // titleBar is only touched after super.onActivityCreated returns.
        titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.bgDef));
    }

    @Override
    protected void initView() {
        // Order matters: the ids come from the arguments, and lcHttpReq must exist before
        // saveconversationInfo uses it.
        getArgumentsData();
        lcHttpReq=new LCHttpReq();
        saveconversationInfo(thatFaceId,toConversationId);

        //获得要显示的消息载体
        EMMessage sendmsg=null;
        // All three kinds are stored as text messages, and only the "echo" attribute tells them
        // apart; for example voiceUrl "a.amr" with voiceTimeLength 5 gives the body "a.amr#5". A
        // msgType outside 1 to 3 leaves sendmsg null, so nothing is stored.
        if(showType==MSG_TYPE_SHOW_TXT){
            sendmsg=EMMessage.createTxtSendMessage(msgStr,toConversationId);
            sendmsg.setAttribute("echo","show_txt");
        }else if(showType==MSG_TYPE_SHOW_IMG){
            sendmsg=EMMessage.createTxtSendMessage(imgUrl,toConversationId);
            sendmsg.setAttribute("echo","show_img");
        }else if(showType==MSG_TYPE_SHOW_VOICE){
            sendmsg=EMMessage.createTxtSendMessage(voiceUrl+"#"+voiceTimeLength,toConversationId);
            sendmsg.setAttribute("echo","show_voice");
        }

        //添加到会话中显示
        if(sendmsg!=null){
            // The true flag creates the conversation if it does not exist yet, and insertMessage
            // only writes the message to local history without sending it.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toConversationId, EaseCommonUtils.getConversationType(chatType),true);
            conversation.insertMessage(sendmsg);//插入消息记录到本地聊天记录
        }

        // The base setup runs last, so the stored item is already in the conversation when the
        // chat view is built.
        super.initView();
    }

    //获取传递过来的数据
    private void getArgumentsData() {
        // fragmentArgs holds the bundle that ChatActivity took from its intent's "bundle" extra; a
        // missing int key reads as 0.
        thatFaceId=fragmentArgs.getString("thatFaceId");
        toConversationId = fragmentArgs.getString("userId");

        showType=fragmentArgs.getInt("msgType");
        msgStr=fragmentArgs.getString("msgStr");
        imgUrl=fragmentArgs.getString("imgUrl");
        voiceUrl=fragmentArgs.getString("voiceUrl");
        voiceTimeLength=fragmentArgs.getInt("voiceTimeLength");

        AutoLog.v("我的聊天碎片页面传递数据："+thatFaceId+":"+toConversationId+"-"+showType+"+"+msgStr+"="+imgUrl+"_"+voiceUrl+"="+voiceTimeLength);
    }

    //保存对方面孔id和其会话id到本地
    private void saveconversationInfo(String thatFaceId,String toConversationId) {
        // Only a person not yet in the local contact list causes a network lookup; known contacts
        // keep their stored profile and title.
        EaseUser easeUser= ChatHelper.getInstance().getContactList().get(toConversationId);
        if(easeUser==null){
            // The lookup is asynchronous, so the title and the saved contact change only when
            // success runs, after initView has returned.
            lcHttpReq.getIdentityById(thatFaceId, new MyObserver<AVObject>("获得陌生人信息") {
                @Override
                protected void success(AVObject identity) {
                    String imUserId=identity.getString("imUserId");
                    EaseUser easeUser=new EaseUser(imUserId);

                    easeUser.setFaceId(thatFaceId);//写入对方的面孔id
                    easeUser.setNickname(identity.getString("nickName"));//写入对方的昵称
                    easeUser.setAvatar(identity.getString("headImg"));//写入对方的头像
                    easeUser.setSex(identity.getInt("sex"));//写入对方的性别

                    // The "item_new_friends" id gets an empty initial letter, and every other id
                    // has its letter computed.
                    if (imUserId.equals("item_new_friends")) {
                        // letter 'special"
                        easeUser.setInitialLetter("");
                    } else {
                        // letter
                        EaseCommonUtils.setUserInitialLetter(easeUser);
                    }

                    // The title shows the fetched nickname only for people who were not yet
                    // contacts.
                    titleBar.setTitle(easeUser.getNickname());//设置标题标题栏
                    ChatHelper.getInstance().saveContact(easeUser);//保存至本地联系人
                }
            });
        }
    }

    //我的配置-----------------------------------------------------------------------------------------------------

    //聊天碎片的我的帮助类
    private EaseChatFragmentHelper chatFragmentHelper = new EaseChatFragmentHelper() {
        // This runs for each outgoing message, and stamps it with this user's identity objectId
        // under "faceId".
        @Override
        public void onSetMessageAttributes(EMMessage message) {
            //发送消息时可通过扩展修改消息属性
            //比如将全局的自己id给消息对象附加上
            message.setAttribute("faceId", LCConfig.globleDefIdentityBean.getObjectId());
            AutoLog.v("发送消息时可扩展修改消息属性：\n"+message,message.conversationId());

            //判断获取到的最新的消息属性，如果是show_txt类型的，则重新发送消息
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toConversationId, EaseCommonUtils.getConversationType(chatType));
            EMMessage lastMessage = conversation.getLastMessage();//获得此会话（对面）的最后一条消息
            if(lastMessage!=null){
                String echo=null;
                try {
                    // If reading "echo" throws, the error is logged, echo stays null, and nothing
                    // is resent.
                    echo=lastMessage.getStringAttribute("echo");
                } catch (HyphenateException e) {
                    AutoLog.e("异常", e.getDescription());
                }

                // Example: the user opens the chat with a text item, so the stored show_txt
                // message is last; on the first send it is taken out of local history and passed
                // to sendMessage, so it goes out as a real message. Image and voice items are left
                // as local-only messages.
                if("show_txt".equals(echo)){
                    conversation.removeMessage(lastMessage.getMsgId());//删除此类型的消息后重新发送
                    sendMessage(lastMessage);
                }
            }
        }

        //头像点击事件
        @Override
        public void onAvatarClick(String username) {
        }

        //头像长按事件
        @Override
        public void onAvatarLongClick(String username) {
        }

        //消息气泡框点击事件
        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            return false;
        }

        //消息气泡框长按事件
        @Override
        public void onMessageBubbleLongClick(EMMessage message) {

        }

        //扩展按钮点击事件
        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            return false;
        }

        //设置自行处理消息的自定义chat行提供者
        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            return easeCustomChatRowProvider;
        }

        //进入到聊天详情
        @Override
        public void onEnterToChatDetails() {

        }
    };


    // 自定义chatrow类型配置-----------------------------------------------------------------------------------------------------

    //自定义chat行提供者
    private EaseCustomChatRowProvider easeCustomChatRowProvider=new EaseCustomChatRowProvider() {
        // Three custom types match the ids returned below.
        @Override
        public int getCustomChatRowTypeCount() {
            //总共3种类型
            return 3;
        }

        // The two-argument getStringAttribute falls back to "", so the switch never gets null and
        // any message without "echo" maps to type 0.
        @Override
        public int getCustomChatRowType(EMMessage message) {

            //根据消息判断获取它是属于哪一种类型
            String echo=message.getStringAttribute("echo","");
            switch (echo){
                case "show_txt":
                    return MSG_TYPE_SHOW_TXT;
                case "show_img":
                    return MSG_TYPE_SHOW_IMG;
                case "show_voice":
                    return MSG_TYPE_SHOW_VOICE;
                default:
                    return 0;
            }

        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            //获得当前消息的ui类型,根据当前消息的类型指定去处理
            String echo=message.getStringAttribute("echo","");
            // The presenter chosen must agree with getCustomChatRowType for the same "echo" value;
            // messages with no known echo get null.
            switch (echo){
                case "show_txt":
                    return new EaseChatShowTxtPresenter();
                case "show_img":
                    return new EaseChatShowImgPresenter();
                case "show_voice":
                    return new EaseChatShowVoicePresenter();
                default:
                    return null;
            }

        }


    };




    //按钮点击事件-----------------------------------------------------------------------------------------------------

    @Override
    protected boolean toggleVoiceBtnAfter() {
        // Returning true lets the switch to voice mode go ahead at once. Returning false stops it,
        // and if permission is granted later, modeVoiceClick is called from the callback instead.
        AutoLog.v("切换为语音按钮");

        //获取麦克风权限
        if(XXPermissions.isHasPermission(getContext(), PermissionUtil.MICROPHONE_GROUP)){
            AutoLog.v("已经获取到语音权限");
            return true;
        }else{
            AutoLog.v("未获取到语音权限");
            PermissionUtil.requestPermission(getActivity(), PermissionUtil.MICROPHONE_GROUP, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    modeVoiceClick();
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    // When quick is true the request was refused without a prompt, so the user is
                    // sent to the system permission settings; otherwise only a failure toast is
                    // shown.
                    if (quick) {
                        ToastUtils.showLong("语音权限被拒绝，请手动授予权限");
                        XXPermissions.gotoPermissionSettings(getContext());
                    } else {
                        AutoLog.v("获取权限失败");
                        ToastUtils.showLong("获取权限失败");
                    }
                }
            });

            return false;
        }

    }

    @Override
    protected void wenSelectPicFromCamera() {
        // Camera and gallery both use REQ_SELECT_IMG, so onActivityResult handles both in one
        // case.
        MyFactoryUtil.getPictureSelectInstance().camera(this,ActResultCode.REQ_SELECT_IMG);
    }

    @Override
    protected void wenSelectPicFromLocal() {
        MyFactoryUtil.getPictureSelectInstance().selectorSinglePicture(this,ActResultCode.REQ_SELECT_IMG);
    }


    //回调配置-----------------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored, so no image is sent.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                //图片选择结果
                case ActResultCode.REQ_SELECT_IMG:
                    //发送图片消息
                    String imgPath=MyFactoryUtil.getPictureSelectInstance().getSinglePicPath(data);
                    // The chosen picture's local path is sent as a normal image message and does
                    // not use the "echo" rows.
                    sendImageMessage(imgPath);
                    break;
            }
        }
    }
}
