/*
 * Runs a tab screen with two wave animations and a container of tappable icons placed at random,
 * non-overlapping spots, one per AVObject record. upDataBottleView clears the container, gets one
 * position per record from randomImage, and builds each ImageView with an icon picked by the
 * record's msgType and a tag holding its list index. Other methods start or stop the waves, shake
 * the icon container, toggle panels of the chat input bar and show a success toast.
 */
package com.selvivex.facetedlife.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.AVObject;
import cn.leancloud.chatkit.view.LCIMInputBottomBar;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.anim.BubbleView2;
import com.selvivex.facetedlife.anim.TXWaveViewByBezier;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.facetedlife.utils.auto.RandomUtil;
import com.bravin.btoast.BToast;

import java.util.ArrayList;
import java.util.List;

public class MainTabOneView extends BaseView {


    private TextView titleTv;
    private TXWaveViewByBezier waveBezier1;//贝塞尔曲线1
    private TXWaveViewByBezier waveBezier2;//贝塞尔曲线2
    public RelativeLayout bottlesRl;
    public BubbleView2 bubbleMv;
    public Button bottleListBtn;
    public Button refreshBtn;
    public LCIMInputBottomBar inputBottomBar;

    /**
     * msgType 1, 2 and 3 pick indexes 0, 1 and 2; any other msgType falls outside the array and
     * throws.
     */
    private int[]bottleIcons={R.drawable.icon_text,R.drawable.icon_img,R.drawable.icon_voice2};

    public MainTabOneView(View v) {
        super(v);
    }

    @Override
    protected void findViewById(View v) {
        titleTv = v.findViewById( R.id.title_tv );
        waveBezier1 = v.findViewById( R.id.wave_bezier1 );
        waveBezier2 = v.findViewById( R.id.wave_bezier2 );
        bottlesRl = v.findViewById( R.id.bottles_rl );
        bubbleMv = v.findViewById( R.id.bubble_mv );
        bottleListBtn = v.findViewById( R.id.bottle_list_btn );
        refreshBtn = v.findViewById( R.id.refresh_btn );
        inputBottomBar = v.findViewById(R.id.fragment_chat_inputbottombar);
        inputBottomBar.setTag("oneFragment");
    }

    public void setOnClick(View.OnClickListener listener){
        bottleListBtn.setOnClickListener( listener );
        refreshBtn.setOnClickListener( listener );
    }


    public void startAimation() {
        AutoLog.v( "开启动画" );
        waveBezier1.setWaveType( 0 );
        waveBezier2.setWaveType( 1 );

        waveBezier1.startAnimation();
        waveBezier2.startAnimation();
    }
    public void stopAimation() {
        waveBezier1.stopAnimation();
        waveBezier2.stopAnimation();
    }
    public void startFlostAimation(){
        // Five swing cycles every eight seconds, repeated until the animation is cleared or
        // replaced.
        bottlesRl.startAnimation( shakeAnimation( 5 ) );
    }

    /**
     * 抖动的动画：
     *
     * @param CycleTimes 动画重复的次数
     */
    public static Animation shakeAnimation(int CycleTimes) {
        // Moves only along y; CycleInterpolator makes the fraction follow a sine wave CycleTimes
        // times per run, so 5 cycles over 8000 ms gives one cycle every 1.6 s.
        Animation translateAnimation = new TranslateAnimation( 0, 0, -10, 10 );
        translateAnimation.setInterpolator( new CycleInterpolator( CycleTimes ) );
        translateAnimation.setDuration( 8000 );
        translateAnimation.setRepeatCount(Animation.INFINITE);//重复 -1 无限循环
        return translateAnimation;
    }

    public void showAudioLayout(){
        inputBottomBar.showAudioLayout();
    }
    public void hideMoreLayout(){
        inputBottomBar.hideMoreLayout();
    }

    /**
     * Returns the new views in the same order as bottles, so list index, view tag and record index
     * agree.
     */
    public List<ImageView> upDataBottleView(List<AVObject> bottles, View.OnClickListener listener){
        List<ImageView> list=new ArrayList<>();
        int size = bottles.size();
        bottlesRl.removeAllViewsInLayout();
        bottlesRl.removeAllViews();
        int w = DensityUtils.dip2px( bCon, 60 );
        int h = DensityUtils.dip2px( bCon, 80 );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( w, h );
        // Positions come in record order; for a size of at least one there is exactly one per
        // record.
        List<int[]> randomPoss = randomImage(w,h, size);
        for (int i = 0; i < size; i++) {
            AVObject bottle = bottles.get( i );
            int msgType = bottle.getInt( "msgType" );
            ImageView bottleIv = new ImageView(bCon);
            // A shared listener can read this tag to find which record was tapped.
            bottleIv.setTag( i );
            bottleIv.setImageResource( bottleIcons[msgType-1] );
            // Each icon sits at its random left and top offset from the container's top-left
            // corner.
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams( params );
            marginParams.leftMargin = randomPoss.get( i )[0];
            marginParams.topMargin =randomPoss.get( i )[1];
            bottleIv.setLayoutParams( new  RelativeLayout.LayoutParams(marginParams) );
            bottleIv.setOnClickListener( listener );
            bottlesRl.addView( bottleIv );
            list.add( bottleIv );
        }
        return list;
    }

    /**
     * 获取随机位置
     */
    public List<int[]> randomImage(int imgWidth,int imgHeight, int size) {
        // Draws random candidates until size of them fit; a colliding candidate is thrown away and
        // redrawn, not shifted. The do-while body runs at least once, so size 0 still yields one
        // position.
        List<int[]> imgs = new ArrayList<>();
        int placedCount = imgs.size();

        do {
            boolean noOverlap = true;
        // x ranges from 20 dp to screen width minus 20 dp and icon width; y from 180 dp to screen
        // height minus 200 dp and icon height, both taken from the screen size, not the container
        // size.
        int screenHeight = DensityUtils.getScreenH(bCon);
        int screenWidth = DensityUtils.getScreenW(bCon);

        int leftMargin = DensityUtils.dip2px(bCon,20);
        int rightMargin = DensityUtils.dip2px(bCon,20);
        int topMargin = DensityUtils.dip2px( bCon,180 );
        int bottomMargin =  screenHeight- DensityUtils.dip2px( bCon,200 )-imgHeight;
        int y = RandomUtil.getRandom( topMargin, bottomMargin);
        int x = RandomUtil.getRandom( leftMargin, (screenWidth-rightMargin-imgWidth));

        int[] img = new int[]{x, y,imgWidth,imgHeight};

        for (int[] placed : imgs) {
                int placedX = placed[0];
                int placedY = placed[1];
                int placedWidth = placed[2];
                int placedHeight = placed[3];
                int placedHalfWidth = placedWidth / 2;

                int rx = Math.abs( (placedX + placedWidth / 2 - (x + imgWidth / 2)) );
                int ry = Math.abs( (placedY + placedHeight / 2 - (y + imgHeight / 2)) );

                double distance = Math.sqrt( Math.pow( rx, 2 ) + Math.pow( ry, 2 ) );
                // Icons count as circles of half their width around their centers. Example: 180 px
                // wide icons centered at (300, 500) and (400, 500) are 100 px apart, under 90 +
                // 90, so the candidate is dropped.
                if (distance < placedHalfWidth+imgWidth/2) {
                    // 重叠，不放入集合
                    noOverlap=false;
                    break;
                }
            }
            if (noOverlap) {
                imgs.add(img);
                placedCount = imgs.size();
            }


        } while (placedCount< size);


        return imgs;
    }

    @Override
    public View getView() {
        return view;
    }

    public void publicSuccess() {
        BToast.success(bCon).text("已抛出!").show();
    }
}
