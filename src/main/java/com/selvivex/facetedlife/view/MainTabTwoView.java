/*
 * Controls a swipeable card stack with three option icons beside it. After the BaseView
 * constructor runs, initCardGroupView configures the card group and caches the screen width.
 * Callers add card views and register card listeners; while a card is dragged, setLoveIvSize grows
 * one icon and shrinks the other in proportion to the drag distance. resetOptionSize restores both
 * to the widths read when the object was built.
 */
package com.selvivex.facetedlife.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.DensityUtils;

public class MainTabTwoView extends BaseView {
    public CardGroupView mCardGroupView;
    private ImageView closeIv;
    private ImageView bottleIv;
    private ImageView loveIv;
    private View fakeStatusBarV;
    public LinearLayout optionLl;

    /**
     * Starting icon widths, read once after the BaseView constructor returns; setLoveIvSize
     * measures changes from them and resetOptionSize restores them. Height gets the same value, so
     * the icons stay square.
     */
    int oldLoveSize = loveIv.getLayoutParams().width;
    int oldCloseSize = closeIv.getLayoutParams().width;
    private int screenW;

    public MainTabTwoView(View v) {
        super( v );
        initCardGroupView();
    }

    @Override
    protected void findViewById(View v) {
        mCardGroupView = v.findViewById( R.id.card );
        fakeStatusBarV = v.findViewById( R.id.fake_status_bar );
        optionLl = v.findViewById( R.id.option_ll );
        closeIv = v.findViewById( R.id.close_iv );
        bottleIv = v.findViewById( R.id.bottle_iv );
        loveIv = v.findViewById( R.id.love_iv );
        fakeStatusBarV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(bCon)));

    }

    public void addListener(View.OnClickListener listener) {
        closeIv.setOnClickListener( listener );
        bottleIv.setOnClickListener( listener );
        loveIv.setOnClickListener( listener );
    }

    private void initCardGroupView() {
        mCardGroupView.setLoadSize( 2 );
        mCardGroupView.setMargin(0.005,0.05,0.01,0.01);
        // screenW is the divisor in setLoveIvSize, so that method relies on this having run.
        screenW = DensityUtils.getScreenW( mCardGroupView.getContext() );
    }

    public void addCard(View v) {
        mCardGroupView.addView( v );
    }

    public void setCardLoadMoreListener(CardGroupView.LoadMore loadMoreListener) {
        mCardGroupView.setLoadMoreListener( loadMoreListener );
    }

    public void setCardLeftRightListener(CardGroupView.LeftOrRight leftOrRight) {
        mCardGroupView.setLeftOrRightListener( leftOrRight );
    }

    public void setOnMoveEvent(CardGroupView.IOnMoveEvent iOnMoveEvent) {
        mCardGroupView.setiOnMoveEvent( iOnMoveEvent );
    }

    /**
     * 这可以父容器的width作为参数是否可以将比例转换成像素这一部分逻辑提取到View外部？
     * 设置喜欢不喜欢图标大小，情感变化
     *
     * @param distance 移动距离
     */

    public void setLoveIvSize(int distance){
        //移动距离按屏幕宽度比例转换成图标大小变化
        int sizeChange = (int)((float)(oldLoveSize*distance)/screenW);
        // Example: start size 150, screen 1080, drag 540 gives sizeChange = 75. Love grows to 225 and close
        // shrinks by the same 75 px. On a leftward or zero drag, love only changes while it is not
        // below its starting width.
        if (loveIv.getLayoutParams().width >= oldLoveSize||distance>0){
            ViewGroup.LayoutParams layoutParams = loveIv.getLayoutParams();
            layoutParams.width = oldLoveSize+sizeChange;
            layoutParams.height = oldLoveSize+sizeChange;
            loveIv.setLayoutParams(layoutParams);
          }

        // sizeChange is scaled from the love icon's start size, so close moves by the same pixels
        // as love even if its own start differs. Example: start 150, screen 1080, drag -540 gives
        // sizeChange -75, so close grows to oldCloseSize + 75. The int cast truncates toward zero.
        if (closeIv.getLayoutParams().width >= oldCloseSize||distance<0){
            ViewGroup.LayoutParams closeLayoutParams = closeIv.getLayoutParams();
            closeLayoutParams.width = oldCloseSize-sizeChange;
            closeLayoutParams.height = oldCloseSize-sizeChange;
            closeIv.setLayoutParams(closeLayoutParams);
        }

    }

    /**
     * 还原大小
     */
    public void resetOptionSize() {

        // Restores both icons to the widths cached at construction, whatever the last drag left.
        ViewGroup.LayoutParams layoutParams = loveIv.getLayoutParams();
        layoutParams.width = oldLoveSize;
        layoutParams.height = oldLoveSize;
        loveIv.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams closeLayoutParams = closeIv.getLayoutParams();
        closeLayoutParams.width = oldCloseSize;
        closeLayoutParams.height = oldCloseSize;
        closeIv.setLayoutParams(closeLayoutParams);

    }

}
