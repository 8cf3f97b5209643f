// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the button of
// a voice message; a tap plays the audio at its path (local file or URL), a second tap stops it.
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows a play/stop toggle that streams its path through one static MediaPlayer, so starting any
 * button first stops the playing one; finishing playback or detaching the playing button resets
 * it.
 */
public class LCIMPlayButton extends TextView {
  private static final String TEXT_PLAY = "▶ 播放";
  private static final String TEXT_STOP = "■ 停止";

  // 同一时间只放一段语音
  private static MediaPlayer player;
  private static LCIMPlayButton playingButton;

  private String path;

  public LCIMPlayButton(Context context) {
    super(context);
    init();
  }

  public LCIMPlayButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setText(TEXT_PLAY);
    setOnClickListener(v -> {
      if (playingButton == this) {
        stopPlay();
      } else {
        startPlay();
      }
    });
  }

  public void setPath(String path) {
    this.path = path;
  }

  private void startPlay() {
    stopPlay();
    player = new MediaPlayer();
    try {
      player.setDataSource(path);
    } catch (IOException | RuntimeException e) {
      player.release();
      player = null;
      Toast.makeText(getContext(), "语音无法播放", Toast.LENGTH_SHORT).show();
      return;
    }
    player.setOnPreparedListener(MediaPlayer::start);
    player.setOnCompletionListener(mp -> stopPlay());
    player.prepareAsync();
    playingButton = this;
    setText(TEXT_STOP);
  }

  private static void stopPlay() {
    if (player != null) {
      player.release();
      player = null;
    }
    if (playingButton != null) {
      playingButton.setText(TEXT_PLAY);
      playingButton = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (playingButton == this) {
      stopPlay();
    }
    super.onDetachedFromWindow();
  }
}
