/*
 * Renders a voice chat message carried in a text body whose content is a voice file id and a
 * length in seconds joined by '#'. When the body's string form contains '#', the row shows the
 * length and a tappable voice area. Tapping it stops whatever the shared ChatVoicePlayer is
 * playing and plays this clip, unless this clip was the one just stopped. An AnimationDrawable on
 * the icon runs during playback and is stopped from the player's completion callback. Bodies
 * without '#' hide the voice area.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.ChatVoicePlayer;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 类描述：聊天框 显示 语音消息 聊天行
 */
public class EaseChatRowShowVoice extends EaseChatRow{

    private LinearLayout voiceLl;
    private ImageView ivVoice;
    private TextView tvLength;
    private ProgressBar progressBar;
    //动画
    private AnimationDrawable voiceAnimation;

    public EaseChatRowShowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.row_show_voice,this);
    }

    @Override
    protected void onFindViewById() {
        //语音布局
        voiceLl = findViewById(R.id.voice_ll);
        //显示的图片
        ivVoice = findViewById(R.id.iv_voice);
        //显示的时长
        tvLength = findViewById(R.id.tv_length);
        //进度条
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onSetUpView() {
        //获取消息
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        //获取内容
        String msg = body.getMessage();
        AutoLog.v("语音信息："+msg);
        if(body.toString().contains("#")){
            //语音文件id
            final String voiceId = msg.split("#")[0];
            //语音时长
            String voiceLength = msg.split("#")[1];
            tvLength.setText(voiceLength + "''");
            voiceLl.setVisibility(VISIBLE);
            voiceLl.setOnClickListener((view)->{
                ChatVoicePlayer player = ChatVoicePlayer.getInstance(context);
                //若正在播放则停止当前播放，然后播放新的语音信息
                if(player.isPlaying()){
                    player.stop();
                    //重置动画
                    stopVoicePlayAnimation();
                    //若点击的是当前播放的就不需要重新播放
                    if(voiceId.equals(player.getCurrentPlayingId())){
                        // Returning here makes a second tap on the clip that is playing act as a
                        // plain stop.
                        return;
                    }
                }
                //播放语音，结束时（无法播放时立即）停止动画
                startVoicePlayAnimation();
                player.play(voiceId, (mp)->{
                    stopVoicePlayAnimation();
                });

            });
        }else{
            //不是语音消息，隐藏语音布局
            voiceLl.setVisibility(GONE);
        }

    }
    //开始播放动画
    public void startVoicePlayAnimation(){
        //先设置图片
        ivVoice.setImageResource(R.drawable.voice_from_icon);
        //得到动画
        voiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
        //开启动画
        voiceAnimation.start();
    }
    //停止播放动画
    public void stopVoicePlayAnimation(){
        if (voiceAnimation!=null) {
            voiceAnimation.stop();
        }
        // The idle icon replaces the animated drawable, so the next start loads a fresh
        // AnimationDrawable from voice_from_icon.
        ivVoice.setImageResource(R.drawable.ease_chatfrom_voice_playing);
    }
    @Override
    protected void onViewUpdate(EMMessage message) {

    }


}
