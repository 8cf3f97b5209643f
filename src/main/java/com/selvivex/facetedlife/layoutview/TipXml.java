/*
 * Fills a dialog's content view with a bottle message and its sender, and passes the dialog's
 * clicks on to a callback. initViewChild looks up the child views, sizes the sticker view and sets
 * the shared maximum voice-bar width. setData must run after it because it uses those views: it
 * stores the two beans and the listener, fills the sender row and wires the clicks. It then makes
 * the text/sticker, gif, image or voice view visible according to the message type. The click
 * handler reads the stored beans and listener, so clicks only reach the callback once setData has
 * run.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.view.LCIMPlayButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.bean.BottleMsgBean;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.UserInfoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.widget.DTStoreMessageView;

public class TipXml extends BaseXml {

    private final int LAYOUT = R.layout.item_dialog_content;

    private UserInfoView userInfoView;
    private DTStoreMessageView dtStoreMessageView;
    // 带动图
    private DTImageView dtImageView;
    // 图片消息
    private ImageView picIv;
    // 语音消息
    private LinearLayout voiceLl;
    // 语音消息内容
    private LCIMPlayButton playButton;
    // 语音消息时长
    private TextView tvLength;
    // 语音播放动画
    private AnimationDrawable voiceAnimation;

    /**
     * Stored by setData so that tipOnClick can hand the same beans to the callback; null until
     * then.
     */
    private FaceInfoBean faceInfoBean;
    private BottleMsgBean bottleMsgBean;

    private IDialogClick iDialogClick;
    private LinearLayout optionLl;
    private TextView cancelTv;
    private TextView callBackTv;

    // 语音条宽度
    private static int itemMinWidth = 200;
    /**
     * Static, so it is shared by every instance; it stays 0 until the first initViewChild sets it.
     */
    private static double itemMaxWidth;

    public TipXml(Context context) {
        super(context);
    }

    @Override
    public void initViewChild(View viewLayout) {
        this.userInfoView = new UserInfoView(viewLayout);
        this.dtStoreMessageView = viewLayout.findViewById(R.id.dongtu_face_v);
        this.dtImageView = viewLayout.findViewById(R.id.dongtu_iv);

        this.picIv = viewLayout.findViewById(R.id.pic_iv);

        this.voiceLl = viewLayout.findViewById(R.id.voice_ll);
        this.playButton = viewLayout.findViewById(R.id.chat_item_audio_play_btn);
        this.tvLength = viewLayout.findViewById(R.id.tv_length);

        this.optionLl = viewLayout.findViewById(R.id.option_ll);
        this.cancelTv = viewLayout.findViewById(R.id.cancel_tv);
        this.callBackTv = viewLayout.findViewById(R.id.call_back_tv);

        // Stickers render at 150dp, and unicode emoji inside text render at 1.5 times the text
        // size.
        this.dtStoreMessageView.setStickerSize(dp150());
        this.dtStoreMessageView.setUnicodeEmojiSpanSizeRatio(1.5f);

        // Only the first instance measures the screen; later instances reuse the cached value. For
        // example, a 1080px-wide screen gives 648px.
        if (itemMaxWidth <= 0) {
            // 语音条最大宽度为屏幕宽度的 60%
            DisplayMetrics displayMetrics = viewLayout.getResources().getDisplayMetrics();
            itemMaxWidth = displayMetrics.widthPixels * 0.6;
        }
    }

    public void setOnClick() {
        this.userInfoView.setOnClick(tipOnClick);
        this.cancelTv.setOnClickListener(tipOnClick);
        this.callBackTv.setOnClickListener(tipOnClick);
    }

    /**
     * Every registered view (the sender row, cancel and reply) goes to one handler, which
     * dispatches on the view id.
     */
    View.OnClickListener tipOnClick = (view) -> {
        // If a click arrives before setData supplies a listener, it is logged and dropped.
        if (iDialogClick == null) {
            AutoLog.e("事件监听为空！");
            return;
        }
        switch (view.getId()) {
            case R.id.cancel_tv:
                iDialogClick.onCancelClick(view);
                break;
            case R.id.call_back_tv:
                iDialogClick.onReplyClick(view, this.faceInfoBean, this.bottleMsgBean);
                break;
            case R.id.user_info_rl:
                iDialogClick.onUserInfoClick(view, faceInfoBean);
                break;
        }
    };

    public void setData(FaceInfoBean faceInfoBean, BottleMsgBean bottleMsg, IDialogClick iDialogClick) {
        this.faceInfoBean = faceInfoBean;
        this.bottleMsgBean = bottleMsg;
        this.iDialogClick = iDialogClick;

        // The sex value is used directly as an index into LCConfig.GLOBLE_SEXS, so it must be a
        // valid position in that array.
        userInfoView.setViewText(faceInfoBean.getNickName(), LCConfig.GLOBLE_SEXS[faceInfoBean.getSex()] + " " + faceInfoBean.getAge(), faceInfoBean.getCity(), faceInfoBean.getDistanceStr());
        userInfoView.setUserHeadImage(faceInfoBean.getHeadImg(), faceInfoBean.getSex());
        setOnClick();

        // Type 1 is text, 2 an image and 3 voice; any other type changes none of the content
        // views' visibility.
        if (bottleMsg.getMsgType() == 1) { 
            String msgCon = bottleMsg.getMsgCon();
            AutoLog.v("瓶子消息内容：", msgCon);
            // Content holding the marker key is parsed as JSON describing a gif or sticker;
            // anything else is shown as plain text. A txt_msgType other than gif or sticker leaves
            // both sticker views as they were.
            if (msgCon.contains("txt_msgType")) {
                JSONObject jsonData = JSON.parseObject(msgCon);
                String txt_msgType = jsonData.getString("txt_msgType");
                if (txt_msgType.equals("gif")) {
                    dtStoreMessageView.setVisibility(View.GONE);
                    dtImageView.setVisibility(View.VISIBLE);
                    // The height keeps the gif's aspect ratio at a 150dp width. For example,
                    // dt_width 300 and dt_height 200 on a 450px-wide dp150 give 200*450/300 =
                    // 300px; the float cast keeps the fraction before rounding.
                    DongtuStore.loadImageInto(dtImageView, jsonData.getString("dt_image"), jsonData.getString("dt_id"), dp150(), Math.round((float) jsonData.getIntValue("dt_height") * dp150() / jsonData.getIntValue("dt_width")));
                } else if (txt_msgType.equals("sticker")) {
                    dtStoreMessageView.setVisibility(View.VISIBLE);
                    dtImageView.setVisibility(View.GONE);
                    dtStoreMessageView.showSticker(jsonData.getString("content"));
                    // The width is WRAP_CONTENT. The height is fixed at 150dp.
                    dtStoreMessageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp150()));
                }
            } else {
                dtStoreMessageView.setVisibility(View.VISIBLE);
                dtImageView.setVisibility(View.GONE);
                dtStoreMessageView.showText(msgCon);
            }
            picIv.setVisibility(View.GONE);
            voiceLl.setVisibility(View.GONE);
        } else if (bottleMsg.getMsgType() == 2) {
            dtStoreMessageView.setVisibility(View.GONE);
            dtImageView.setVisibility(View.GONE);
            picIv.setVisibility(View.VISIBLE);
            voiceLl.setVisibility(View.GONE);
            // Shows the pic_no drawable until the remote image loads.
            Glide.with(context)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.pic_no))
                    .load(bottleMsg.getImgUrl())
                    .into(picIv);
        } else if (bottleMsg.getMsgType() == 3) {
            dtStoreMessageView.setVisibility(View.GONE);
            dtImageView.setVisibility(View.GONE);
            picIv.setVisibility(View.GONE);
            voiceLl.setVisibility(View.VISIBLE);
            playButton.setPath(bottleMsg.getVoiceUrl());
            //设置音频长度,播放语音条的宽度
            int widthInPixels = getWidthInPixels(bottleMsg.getVoiceTimeLength());
            // A result of 0 means the maximum width was never measured, so the button keeps its
            // layout width.
            if (widthInPixels > 0) {
                playButton.setWidth(widthInPixels);
            }
            // Appends two single quotes after the length as a seconds mark.
            tvLength.setText(bottleMsg.getVoiceTimeLength() + "''");//设置音频长度
        }
    }

    @Override
    public View getView() {
        // Replaces the base view's layout params so the content fills its LinearLayout parent's
        // width and wraps its height.
        View view = super.getView();
        // The width is MATCH_PARENT and the height is WRAP_CONTENT.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp150() {
        // Converts 150dp to pixels for the current density, e.g. 450px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
    }

    // voice
    private int getWidthInPixels(double second) {
        // Widths are in pixels, with one percent of the maximum width as the unit; on a 1080px
        // screen that unit is 6.48px.
        if (itemMaxWidth <= 0) {
            return 0;
        }
        double onePercent = itemMaxWidth / 100;
        // Under 2 seconds gets the fixed minimum of 200px.
        if (second < 2) {
            return itemMinWidth;
        }
        if (second < 10) {
            // This adds 5% of the maximum per second: 5 seconds gives 200 + (int)(6.48*5*5) =
            // 362px.
            return itemMinWidth + (int) (onePercent * 5 * second);
        }
        // Past 10 seconds, the bar adds the full 50% plus 1% per extra second: 20 seconds gives
        // 200 + 324 + 64 = 588px. At exactly 10 seconds it gives 524px, close to the 520px that
        // 9.9 seconds gives.
        return itemMinWidth + (int) (onePercent * 50) + (int) (onePercent * (second - 10));
    }

    public interface IDialogClick {
        void onCancelClick(View v);

        void onReplyClick(View v, FaceInfoBean faceInfoBean, BottleMsgBean bottleMsgBean);

        void onUserInfoClick(View v, FaceInfoBean faceInfoBean);

        void onVoiceClick(View v, String voiceUrl);
    }

    /**
     * Returns the same layout id that the LAYOUT field holds.
     */
    @Override
    protected int getLayout() {
        return R.layout.item_dialog_content;
    }
}
