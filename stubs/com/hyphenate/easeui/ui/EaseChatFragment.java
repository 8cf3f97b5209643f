// Stand-in for the customised EaseUI's EaseChatFragment: lists one in-process conversation (through the helper's custom
// row provider where it claims a message) and sends text, pictures and recorded voice; UI built in code.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends EaseBaseFragment {

    /**
     * 扩展菜单项 id
     */
    protected static final int ITEM_PICTURE = 1;
    protected static final int ITEM_TAKE_PICTURE = 2;

    protected Bundle fragmentArgs;
    /**
     * 1 单聊，2 群聊，3 聊天室
     */
    protected int chatType;
    /**
     * 会话 id（对方的用户名）
     */
    protected String toConversationId;
    /**
     * 对方的面孔 id，由子类设置
     */
    protected String thatFaceId;
    protected EMConversation conversation;

    protected ListView messageList;
    protected EditText editText;
    protected Button voiceBtn;
    protected Button speakBtn;
    protected Button sendBtn;
    private Button picBtn;
    private Button cameraBtn;

    private EaseChatFragmentHelper chatFragmentHelper;
    private MessageAdapter messageAdapter;
    private boolean voiceMode;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStartTime;
    private MediaPlayer voicePlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new ListView(context);
        messageList.setDivider(null);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        voiceBtn = addButton(inputBar, "语音");
        editText = new EditText(context);
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        speakBtn = addButton(inputBar, "按住 说话");
        speakBtn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        speakBtn.setVisibility(View.GONE);
        picBtn = addButton(inputBar, "图片");
        cameraBtn = addButton(inputBar, "拍照");
        sendBtn = addButton(inputBar, "发送");
        root.addView(inputBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        bar.addView(button);
        return button;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt("chatType", 1);
        toConversationId = fragmentArgs.getString("userId");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(toConversationId);
        voiceBtn.setOnClickListener(v -> {
            if (voiceMode) {
                modeKeyboardClick();
            } else if (toggleVoiceBtnAfter()) {
                modeVoiceClick();
            }
        });
        sendBtn.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!content.isEmpty()) {
                editText.setText("");
                sendTextMessage(content);
            }
        });
        picBtn.setOnClickListener(v -> {
            if (chatFragmentHelper == null || !chatFragmentHelper.onExtendMenuItemClick(ITEM_PICTURE, v)) {
                wenSelectPicFromLocal();
            }
        });
        cameraBtn.setOnClickListener(v -> {
            if (chatFragmentHelper == null || !chatFragmentHelper.onExtendMenuItemClick(ITEM_TAKE_PICTURE, v)) {
                wenSelectPicFromCamera();
            }
        });
        speakBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                speakBtn.setText("松开 发送");
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                speakBtn.setText("按住 说话");
                stopRecording();
            }
            return true;
        });
    }

    @Override
    protected void setUpView() {
        // The list is read only here and after each send; EaseUI's fragment also registers a
        // message listener and refreshes on incoming messages, which this stub does not.
        conversation = EMClient.getInstance().chatManager().getConversation(toConversationId, EaseCommonUtils.getConversationType(chatType), true);
        messageAdapter = new MessageAdapter(chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        messageList.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /**
     * Finishes the activity at once. EaseUI's version first lets the input menu close an open
     * panel, and leaves the chat room when chatType is a chat room.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    //输入栏-----------------------------------------------------------------------------------------------------

    /**
     * 点击语音按钮后调用，返回 true 时切换到语音输入（子类可先申请录音权限）
     */
    protected boolean toggleVoiceBtnAfter() {
        return true;
    }

    /**
     * 切换到语音输入：按住说话
     */
    protected void modeVoiceClick() {
        voiceMode = true;
        voiceBtn.setText("键盘");
        editText.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
        speakBtn.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 切换回文字输入
     */
    protected void modeKeyboardClick() {
        voiceMode = false;
        voiceBtn.setText("语音");
        speakBtn.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 点击拍照时调用，由子类打开相机
     */
    protected void wenSelectPicFromCamera() {
    }

    /**
     * 点击图片时调用，由子类打开相册
     */
    protected void wenSelectPicFromLocal() {
    }

    private void startRecording() {
        voiceFile = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(voiceFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            recordStartTime = SystemClock.elapsedRealtime();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getActivity(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止录音，满 1 秒则发送
     */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        int length = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            //没有录到数据
            length = 0;
        }
        recorder.release();
        recorder = null;
        if (length < 1) {
            voiceFile.delete();
            Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
        } else {
            sendMessage(EMMessage.createVoiceSendMessage(voiceFile.getAbsolutePath(), length, toConversationId));
        }
    }

    //发送-----------------------------------------------------------------------------------------------------

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toConversationId));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toConversationId));
    }

    /**
     * 先让助手设置消息属性，再发送并刷新到最后一条
     */
    protected void sendMessage(EMMessage message) {
        // EaseUI marks the message as a group or chat-room message from chatType before sending;
        // this stub sends it with whatever chat type it was created with.
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshSelectLast();
    }

    protected void refreshSelectLast() {
        messageAdapter.refresh();
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    private void playVoice(String path) {
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        voicePlayer = new MediaPlayer();
        try {
            voicePlayer.setDataSource(path);
            voicePlayer.prepare();
            voicePlayer.start();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    //消息列表-----------------------------------------------------------------------------------------------------

    /**
     * 视图类型 0 是内置的行，1..n 是自定义行
     */
    private class MessageAdapter extends BaseAdapter {

        private final EaseCustomChatRowProvider customRowProvider;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(EaseCustomChatRowProvider customRowProvider) {
            this.customRowProvider = customRowProvider;
        }

        void refresh() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return customRowProvider == null ? 1 : customRowProvider.getCustomChatRowTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return customRowProvider == null ? 0 : customRowProvider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (getItemViewType(position) > 0) {
                EaseChatRowPresenter presenter;
                if (convertView == null) {
                    presenter = customRowProvider.getCustomChatRow(message, position, this);
                    convertView = presenter.createChatRow(getActivity(), message, position, this);
                    convertView.setTag(presenter);
                } else {
                    presenter = (EaseChatRowPresenter) convertView.getTag();
                }
                presenter.setup(message, position);
                return convertView;
            }
            return createDefaultRow(message);
        }

        /**
         * 内置的行：自己发的靠右（绿色），收到的靠左（白色）
         */
        private View createDefaultRow(EMMessage message) {
            Context context = getActivity();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            boolean send = message.direct() == EMMessage.Direct.SEND;
            LinearLayout row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(send ? Gravity.END : Gravity.START);
            View bubble;
            if (message.getBody() instanceof EMImageMessageBody) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(padding * 15, padding * 15));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(new File(((EMImageMessageBody) message.getBody()).getLocalUrl())).into(imageView);
                bubble = imageView;
            } else {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(send ? Color.parseColor("#A5D6A7") : Color.WHITE);
                textView.setPadding(padding, padding, padding, padding);
                if (message.getBody() instanceof EMVoiceMessageBody) {
                    EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
                    textView.setText("[语音] " + body.getLength() + "''");
                } else {
                    textView.setText(EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage()));
                }
                bubble = textView;
            }
            bubble.setOnClickListener(v -> {
                if ((chatFragmentHelper == null || !chatFragmentHelper.onMessageBubbleClick(message)) && message.getBody() instanceof EMVoiceMessageBody) {
                    playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                }
            });
            bubble.setOnLongClickListener(v -> {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
                return true;
            });
            row.addView(bubble);
            return row;
        }
    }

    /**
     * The built-in rows here have no avatar and the title bar has no right button, so
     * onAvatarClick, onAvatarLongClick and onEnterToChatDetails are never called by this stub,
     * unlike EaseUI.
     */
    public interface EaseChatFragmentHelper {
        /**
         * 发送前设置消息扩展属性
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * 进入会话详情
         */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * 返回 true 表示已处理
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * 扩展菜单项（图片、拍照）点击，返回 true 表示已处理
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * 自定义行提供者
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
