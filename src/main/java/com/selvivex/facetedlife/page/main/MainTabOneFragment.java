/*
 * Hosts the bottle tab: initView builds the view wrapper and its controller, then asks for the
 * first batch of bottles. Lifecycle, permission and activity-result callbacks go to the
 * controller. A global layout listener moves the input bar up when the soft keyboard changes the
 * visible window frame.
 */
package com.selvivex.facetedlife.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.MainTabOneView;

public class MainTabOneFragment extends BaseFargment {

    private MainTabOneController mainTabOneController;

    private MainTabOneView mainTabOneView;

    @Override
    protected int getChildLayout() {
        return R.layout.fragment_main_tab_one;
    }

    @Override
    protected String getItemName() {
        return "第一页";
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        // The view wrapper must exist before the controller, which binds to it in its constructor,
        // and initRequest runs only after that.
        mainTabOneView = new MainTabOneView(view);
        mainTabOneController = new MainTabOneController(mainTabOneView, this);
        mainTabOneController.initRequest();
    }

    /**
     * Last seen bottom of the visible frame; starting at -1 makes the first layout pass always
     * apply a margin.
     */
    private int bottom = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Lift the input bar above the soft keyboard when the visible frame changes
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            Activity activity = getActivity();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Global layout fires often, so the margin is only recomputed when the visible bottom
            // moves.
            if (r.bottom != bottom) {
                bottom = r.bottom;
                // h is the covered height below the visible frame; for example root 2000 and
                // bottom 1200 give h 800, and with a 150 tall bottom tab the margin becomes 650.
                final int h = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // Assumes the host activity is MainActivity; the bar sits above its bottom tab, so
                // that tab's height is subtracted.
                final int bottomTabHeight = ((MainActivity) activity).mainView.getBottomTabLl().getHeight();
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainTabOneView.inputBottomBar
                        .getLayoutParams();
                // The margin is set 10 ms later, after a check that the bar still exists; a result
                // of zero or less, such as a closed keyboard, resets it to 0.
                bFragView.postDelayed(() -> {
                    if (mainTabOneView.inputBottomBar == null) {
                        return;
                    }
                    if (h - bottomTabHeight > 0) {
                        params.bottomMargin = h - bottomTabHeight;
                    } else {
                        params.bottomMargin = 0;
                    }
                    mainTabOneView.inputBottomBar.setLayoutParams(params);
                }, 10);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the animations once the activity exists; onStop stops them.
        mainTabOneController.handlerOnActCreated();
    }

    @Override
    public void onStop() {
        super.onStop();
        mainTabOneController.handlerOnStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainTabOneController.handlerOnDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mainTabOneController.handlerOnReqPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AutoLog.v("第一页面返回：" + requestCode, resultCode, data);
        mainTabOneController.handlerOnActivityResult(requestCode, resultCode, data);
    }
}
