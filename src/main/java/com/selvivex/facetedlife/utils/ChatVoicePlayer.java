/*
 * Plays chat voice messages one at a time through one MediaPlayer that is shared process-wide.
 * getInstance creates the player lazily. play stops any current clip, records the path as the
 * playing id and routes audio by the speaker setting. It then prepares the clip synchronously and
 * starts it. The caller's listener hears the end of the clip on natural completion, on stop(), or
 * at once if the clip cannot be loaded. isPlaying and getCurrentPlayingId let callers such as list
 * rows show which voice is active.
 */
package com.selvivex.facetedlife.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.hyphenate.easeui.EaseUI;

import java.io.IOException;

/**
 * 聊天语音播放器
 */
public class ChatVoicePlayer {

    private static ChatVoicePlayer instance;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private static final String TAG = "ConcurrentMediaPlayer";

    /**
     * The second null check inside the lock makes two racing threads create only one player; the
     * context is used only on the first call, and later calls ignore it.
     */
    public static ChatVoicePlayer getInstance(Context context) {

        if (instance == null) {
            synchronized (ChatVoicePlayer.class) {
                if (instance == null) {
                    instance = new ChatVoicePlayer(context);
                }
            }
        }

        return instance;
    }

    private Context baseContext;

    private ChatVoicePlayer(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        baseContext = context.getApplicationContext();
        audioManager = (AudioManager) baseContext.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    //记录当前播放的位置
    private String playingId;
    //播放完成监听
    private MediaPlayer.OnCompletionListener onCompletionListener;

    //外部获取播放器的实例，用来保存播放位置
    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    //外部获取当前播放状态，是否正在播放
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    //外部获取当前播放的id，用来判断当前播放的这条语音的状态
    public String getCurrentPlayingId() {
        return playingId;
    }

    public void play(String voicePath, MediaPlayer.OnCompletionListener listener) {

        // stop() here runs the previous clip's listener before it is replaced below, so the old
        // caller hears its clip end.
        if (mediaPlayer.isPlaying()) {
            //如果正在播放，先停止播放那个
            stop();
        }

        //记录当前播放的位置
        playingId = voicePath;
        //保存监听
        this.onCompletionListener = listener;
        try {
            setSpeaker();
            // setDataSource works only on an idle player, which the reset in stop() and in the
            // catch below restore.
            mediaPlayer.setDataSource(baseContext, Uri.parse(voicePath));
            // prepare() blocks the calling thread until the clip is ready.
            mediaPlayer.prepare();
            //设置播放完成的监听
            mediaPlayer.setOnCompletionListener(mp -> {
                // stop() calls the listener before the two fields are cleared, so the caller still
                // sees this id as playing during its callback.
                stop();
                //这里需要把当前正在播放的这条语音置空
                playingId = null;
                this.onCompletionListener = null;
            });
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Not playable: the player goes back to idle for the next play() and the caller hears
            // the end at once, as after a stop().
            mediaPlayer.reset();
            playingId = null;
            this.onCompletionListener = null;
            if (listener != null) {
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * 停止播放。
     */
    public void stop() {

        // stop() does not clear playingId or the listener, so after an explicit stop they keep
        // their values until the next play() or completion.
        mediaPlayer.stop();
        mediaPlayer.reset();

        if (this.onCompletionListener != null) {
            this.onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    /**
     * With the speaker on, normal mode and the ring stream are used; with it off, in-call mode and
     * the voice-call stream send sound to the earpiece.
     */
    private void setSpeaker() {

        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }
}
