// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the
// conversation screen, built in code. Started with LCIMConstants.PEER_ID (the unique one-to-one
// conversation with that peer, created when missing) or LCIMConstants.CONVERSATION_ID, for the
// current LCChatKit client. It shows the messages (bottle replies marked), sends what its
// LCIMInputBottomBar gives (text, picture, photo, voice), and its "资料" / "举报" controls post
// LCIMJumpUserDetailsEvent / LCIMGoToReport for the app.
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.AVFile;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMGoToReport;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEmojiEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMJumpUserDetailsEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.view.LCIMInputBottomBar;
import cn.leancloud.chatkit.view.LCIMPlayButton;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class LCIMConversationActivity extends AppCompatActivity {
  private static final int REQUEST_IMAGE_PICK = 1;
  private static final int REQUEST_IMAGE_CAPTURE = 2;

  private TextView titleTv;
  private ScrollView messageSv;
  private LinearLayout messageLl;
  private LCIMInputBottomBar inputBottomBar;

  private AVIMConversation conversation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);

    LinearLayout titleLl = new LinearLayout(this);
    titleLl.setGravity(Gravity.CENTER_VERTICAL);
    TextView backTv = addTitleText(titleLl, "返回", 0);
    titleTv = addTitleText(titleLl, "", 1);
    TextView detailsTv = addTitleText(titleLl, "资料", 0);
    TextView reportTv = addTitleText(titleLl, "举报", 0);
    root.addView(titleLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    messageSv = new ScrollView(this);
    messageLl = new LinearLayout(this);
    messageLl.setOrientation(LinearLayout.VERTICAL);
    messageSv.addView(messageLl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(messageSv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

    inputBottomBar = new LCIMInputBottomBar(this);
    root.addView(inputBottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(root);

    backTv.setOnClickListener(v -> finish());
    detailsTv.setOnClickListener(v -> EventBus.getDefault().post(new LCIMJumpUserDetailsEvent(conversation.getMembers())));
    reportTv.setOnClickListener(v -> EventBus.getDefault().post(new LCIMGoToReport(getPeerId())));

    EventBus.getDefault().register(this);

    AVIMClient client = LCChatKit.getInstance().getClient();
    if (client == null) {
      Toast.makeText(this, "聊天未登录", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    String conversationId = getIntent().getStringExtra(LCIMConstants.CONVERSATION_ID);
    if (conversationId != null) {
      setConversation(client.getConversation(conversationId));
    } else {
      String peerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
      client.createConversation(Collections.singletonList(peerId), "", null, false, true, new AVIMConversationCreatedCallback() {
        @Override
        public void done(AVIMConversation avimConversation, AVIMException e) {
          if (null == e) {
            setConversation(avimConversation);
          } else {
            Toast.makeText(LCIMConversationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
          }
        }
      });
    }
  }

  private TextView addTitleText(LinearLayout titleLl, String text, float weight) {
    TextView textView = new TextView(this);
    textView.setText(text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    int padding = dp(12);
    textView.setPadding(padding, padding, padding, padding);
    titleLl.addView(textView, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    return textView;
  }

  private void setConversation(AVIMConversation conversation) {
    this.conversation = conversation;
    inputBottomBar.setTag(conversation.getConversationId());
    titleTv.setText(getUserName(getPeerId()));
    refreshMessages();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (conversation != null) {
      refreshMessages();
    }
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /** 单聊中的对方；只有自己一人时为自己 */
  private String getPeerId() {
    String selfId = conversation.getClient().getClientId();
    for (String member : conversation.getMembers()) {
      if (!member.equals(selfId)) {
        return member;
      }
    }
    return selfId;
  }

  private String getUserName(String userId) {
    LCChatKitUser user = LCIMProfileCache.getInstance().getCachedUser(userId);
    return user == null ? userId : user.getName();
  }

  /**
   * Rebuilds every message view from conversation.getMessages() and runs only on open, on resume
   * and after a send, with no handler for incoming-message events; ChatKit's conversation screen
   * loads history in pages and appends messages as they arrive.
   */
  private void refreshMessages() {
    conversation.read();
    messageLl.removeAllViews();
    for (AVIMMessage message : conversation.getMessages()) {
      messageLl.addView(createMessageView(message));
    }
    messageSv.post(() -> messageSv.fullScroll(View.FOCUS_DOWN));
  }

  private View createMessageView(AVIMMessage message) {
    boolean isSelf = message.getFrom().equals(conversation.getClient().getClientId());
    LinearLayout itemLl = new LinearLayout(this);
    itemLl.setOrientation(LinearLayout.VERTICAL);
    itemLl.setGravity(isSelf ? Gravity.END : Gravity.START);
    int padding = dp(8);
    itemLl.setPadding(padding, padding, padding, padding);

    TextView nameTv = new TextView(this);
    String name = getUserName(message.getFrom());
    // 回复漂流瓶时发出的消息带 echo 属性
    if (message instanceof AVIMTypedMessage && ((AVIMTypedMessage) message).getAttrs() != null
        && ((AVIMTypedMessage) message).getAttrs().containsKey("echo")) {
      name = name + " · 漂流瓶";
    }
    nameTv.setText(name);
    itemLl.addView(nameTv);

    if (message instanceof AVIMTextMessage) {
      TextView contentTv = new TextView(this);
      String text = ((AVIMTextMessage) message).getText();
      contentTv.setText(text == null ? "[动图]" : text);
      contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      itemLl.addView(contentTv);
    } else if (message instanceof AVIMImageMessage) {
      ImageView imageView = new ImageView(this);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      itemLl.addView(imageView, new LinearLayout.LayoutParams(dp(150), dp(150)));
      Glide.with(this).load(((AVIMImageMessage) message).getFileUrl()).into(imageView);
    } else if (message instanceof AVIMAudioMessage) {
      LinearLayout voiceLl = new LinearLayout(this);
      voiceLl.setGravity(Gravity.CENTER_VERTICAL);
      LCIMPlayButton playButton = new LCIMPlayButton(this);
      playButton.setPath(((AVIMAudioMessage) message).getFileUrl());
      voiceLl.addView(playButton);
      TextView lengthTv = new TextView(this);
      lengthTv.setText((int) ((AVIMAudioMessage) message).getDuration() + "''");
      voiceLl.addView(lengthTv);
      itemLl.addView(voiceLl);
    }
    return itemLl;
  }

  private int dp(int value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  private boolean isMyBar(String tag) {
    return conversation != null && conversation.getConversationId().equals(tag);
  }

  public void onEvent(LCIMInputBottomBarEmojiEvent event) {
    if (isMyBar(event.tag)) {
      sendMessage(event.avimTextMessage);
    }
  }

  public void onEvent(LCIMInputBottomBarEvent event) {
    if (isMyBar(event.tag)) {
      if (event.eventAction == LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE_PICK);
      } else if (event.eventAction == LCIMInputBottomBarEvent.INPUTBOTTOMBAR_CAMERA_ACTION) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
      }
    }
  }

  public void onEvent(LCIMInputBottomBarRecordEvent event) {
    if (isMyBar(event.tag)) {
      try {
        AVFile file = AVFile.withAbsoluteLocalPath(event.audioPath.substring(event.audioPath.lastIndexOf("/") + 1), event.audioPath);
        file.addMetaData("duration", event.audioDuration);
        sendMessage(new AVIMAudioMessage(file));
      } catch (FileNotFoundException e) {
        Toast.makeText(this, "录音文件不存在", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    byte[] bytes = null;
    if (requestCode == REQUEST_IMAGE_PICK) {
      try (InputStream in = getContentResolver().openInputStream(data.getData())) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
          out.write(buffer, 0, length);
        }
        bytes = out.toByteArray();
      } catch (IOException e) {
        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
      }
    } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
      // 未指定输出文件时相机在 "data" 中返回缩略图
      Bitmap bitmap = (Bitmap) data.getExtras().get("data");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
      bytes = out.toByteArray();
    }
    if (bytes != null) {
      sendMessage(new AVIMImageMessage(new AVFile("image_" + System.currentTimeMillis() + ".jpg", bytes)));
    }
  }

  private void sendMessage(AVIMMessage message) {
    conversation.sendMessage(message, new AVIMConversationCallback() {
      @Override
      public void done(AVIMException e) {
        if (null == e) {
          refreshMessages();
        } else {
          Toast.makeText(LCIMConversationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
