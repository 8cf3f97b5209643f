// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the chat input
// bar. Its controls post EventBus events carrying the bar's tag (View tag, a String): send text
// (LCIMInputBottomBarEmojiEvent), picture / camera under "+" (LCIMInputBottomBarEvent 0 / 1), and
// "按住说话" records a voice file while pressed (LCIMInputBottomBarRecordEvent).
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.leancloud.chatkit.event.LCIMInputBottomBarEmojiEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class LCIMInputBottomBar extends LinearLayout {
  private Button moreBtn;
  private Button voiceBtn;
  private EditText contentEdit;
  private Button recordBtn;
  private Button sendBtn;
  private LinearLayout moreLayout;

  private MediaRecorder recorder;
  private String recordPath;
  private long recordStart;

  public LCIMInputBottomBar(Context context) {
    super(context);
    init();
  }

  public LCIMInputBottomBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
    LinearLayout bar = new LinearLayout(getContext());
    bar.setOrientation(HORIZONTAL);
    moreBtn = addButton(bar, "+", 0);
    voiceBtn = addButton(bar, "语音", 0);
    contentEdit = new EditText(getContext());
    contentEdit.setHint("输入消息");
    bar.addView(contentEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    recordBtn = addButton(bar, "按住说话", 1);
    recordBtn.setVisibility(GONE);
    sendBtn = addButton(bar, "发送", 0);
    addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    moreLayout = new LinearLayout(getContext());
    moreLayout.setOrientation(HORIZONTAL);
    Button pictureBtn = addButton(moreLayout, "图片", 0);
    Button cameraBtn = addButton(moreLayout, "拍照", 0);
    moreLayout.setVisibility(GONE);
    addView(moreLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    moreBtn.setOnClickListener(v -> moreLayout.setVisibility(moreLayout.getVisibility() == VISIBLE ? GONE : VISIBLE));
    voiceBtn.setOnClickListener(v -> {
      if (recordBtn.getVisibility() == VISIBLE) {
        showTextLayout();
      } else {
        showAudioLayout();
      }
    });
    sendBtn.setOnClickListener(v -> {
      String text = contentEdit.getText().toString();
      if (TextUtils.isEmpty(text)) {
        return;
      }
      AVIMTextMessage message = new AVIMTextMessage();
      message.setText(text);
      message.setAttrs(new HashMap<String, Object>());
      contentEdit.setText("");
      EventBus.getDefault().post(new LCIMInputBottomBarEmojiEvent(message, (String) getTag()));
    });
    pictureBtn.setOnClickListener(v -> {
      hideMoreLayout();
      EventBus.getDefault().post(new LCIMInputBottomBarEvent(LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION, (String) getTag()));
    });
    cameraBtn.setOnClickListener(v -> {
      hideMoreLayout();
      EventBus.getDefault().post(new LCIMInputBottomBarEvent(LCIMInputBottomBarEvent.INPUTBOTTOMBAR_CAMERA_ACTION, (String) getTag()));
    });
    recordBtn.setOnTouchListener((v, event) -> {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          startRecord();
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          stopRecord();
          break;
      }
      return true;
    });
  }

  private Button addButton(LinearLayout parent, String text, float weight) {
    Button button = new Button(getContext());
    button.setText(text);
    parent.addView(button, new LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    return button;
  }

  /** 切到按住录音 */
  public void showAudioLayout() {
    contentEdit.setVisibility(GONE);
    sendBtn.setVisibility(GONE);
    recordBtn.setVisibility(VISIBLE);
    voiceBtn.setText("键盘");
    hideMoreLayout();
  }

  private void showTextLayout() {
    recordBtn.setVisibility(GONE);
    contentEdit.setVisibility(VISIBLE);
    sendBtn.setVisibility(VISIBLE);
    voiceBtn.setText("语音");
  }

  public void hideMoreLayout() {
    moreLayout.setVisibility(GONE);
  }

  private void startRecord() {
    recordPath = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
    recorder = new MediaRecorder();
    try {
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setOutputFile(recordPath);
      recorder.prepare();
      recorder.start();
    } catch (IOException | RuntimeException e) {
      recorder.release();
      recorder = null;
      Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
      return;
    }
    recordStart = SystemClock.elapsedRealtime();
    recordBtn.setText("松开发送");
  }

  private void stopRecord() {
    if (recorder == null) {
      return;
    }
    recordBtn.setText("按住说话");
    try {
      recorder.stop();
    } catch (RuntimeException e) {
      // 刚开始就松开时没有录到数据
    }
    recorder.release();
    recorder = null;
    int duration = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
    if (duration < 1) {
      new File(recordPath).delete();
      Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
      return;
    }
    EventBus.getDefault().post(new LCIMInputBottomBarRecordEvent(recordPath, duration, (String) getTag()));
  }
}
