/*
 * Shows a bottom-docked DialogFragment with a text field, a hidden spinner and a send button, all
 * built in code. A tap on send trims the text and rejects it if empty. Otherwise it switches to
 * the sending state (spinner visible, button disabled) and hands the text to OnSendBackListener.
 * The dialog stays open afterwards. The caller ends the sending state with hideProgressdialog or
 * closes the fragment.
 */
package com.selvivex.facetedlife.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 底部输入框：输入内容，点发送回调
 */
public class KeyMapDailog extends DialogFragment {

    /**
     * The hint text and listener come in through the constructor. The three view fields are set
     * only in onCreateDialog, and hideProgressdialog relies on them.
     */
    private String hintText;
    private OnSendBackListener sendBackListener;
    private EditText inputEt;
    private Button sendBtn;
    private ProgressBar progressBar;

    public KeyMapDailog(String hintText, OnSendBackListener sendBackListener) {
        this.hintText = hintText;
        this.sendBackListener = sendBackListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int padding = DensityUtil.dip2px(requireContext(), 8);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        inputEt = new EditText(requireContext());
        inputEt.setHint(hintText);
        inputEt.setMaxLines(4);
        // A width of 0 with weight 1 makes the input take all horizontal space left over by the
        // spinner and the button.
        layout.addView(inputEt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        progressBar = new ProgressBar(requireContext());
        // The spinner is hidden at first and shown only between a send tap and hideProgressdialog.
        progressBar.setVisibility(View.GONE);
        int barSize = DensityUtil.dip2px(requireContext(), 30);
        layout.addView(progressBar, new LinearLayout.LayoutParams(barSize, barSize));

        sendBtn = new Button(requireContext());
        sendBtn.setText("发送");
        sendBtn.setOnClickListener(v -> {
            String text = inputEt.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                // The empty-input message goes through ToastUtils, so ToastUtils.init must have
                // run first.
                ToastUtils.showLong("内容不能为空！");
                return;
            }
            //发送中：转圈，禁止重复发送
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled until hideProgressdialog, so repeated taps cannot call
            // sendBack twice for one send.
            sendBtn.setEnabled(false);
            // The listener is called on the UI thread from the click handler. The fragment does
            // nothing further, so the caller decides when to dismiss.
            sendBackListener.sendBack(text);
        });
        layout.addView(sendBtn);

        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Unlike the loading dialog, this one can be dismissed by tapping outside it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent window, bottom gravity and full width make the white row sit flush along
        // the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to show as soon as the dialog opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /**
     * 结束发送中的状态
     */
    public void hideProgressdialog() {
        // Reverses the two changes made by the send click, so the user can edit and send again.
        progressBar.setVisibility(View.GONE);
        sendBtn.setEnabled(true);
    }

    /**
     * 发送回调
     */
    public interface OnSendBackListener {
        void sendBack(String inputText);
    }
}
