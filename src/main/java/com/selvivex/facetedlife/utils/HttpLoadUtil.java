/*
 * Builds and shows a non-cancelable loading dialog in code: a rounded, semi-transparent dark panel
 * holding a spinner above a white text line. createLoadingDialog shows the dialog before returning
 * it. The caller keeps that Dialog and later passes it to closeDialog.
 */
package com.selvivex.facetedlife.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 联网加载框
 */
public class HttpLoadUtil {

    /**
     * 显示加载框（转圈+文字），不可取消
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // One padding value is used around the panel, and half of it is used as the gap above the
        // text.
        int padding = DensityUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: black with alpha 0xCC, so the screen behind stays slightly visible through
        // the panel.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtil.dip2px(context, 8));
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        TextView tipTv = new TextView(context);
        tipTv.setText(msg);
        tipTv.setTextColor(Color.WHITE);
        tipTv.setPadding(0, padding / 2, 0, 0);
        layout.addView(tipTv);

        Dialog loadingDialog = new Dialog(context);
        // This has to run before setContentView, because Android rejects window feature requests
        // once content has been set.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(layout);
        // Back presses and touches outside the dialog do nothing, so the dialog closes only
        // through closeDialog or dismiss.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        // The window background is made transparent so that only the rounded drawable shows, not
        // the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭加载框，可重复调用
     */
    public static void closeDialog(Dialog dialog) {
        // The null and isShowing checks make extra calls harmless, for example when both a success
        // path and an error path close the same dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
