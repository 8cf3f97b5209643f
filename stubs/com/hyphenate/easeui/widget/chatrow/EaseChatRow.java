// Stand-in for EaseUI's EaseChatRow: a message row view; subclasses inflate their layout into it and fill it from the message.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        onFindViewById();
    }

    /**
     * 行被（重新）用于一条消息时调用：填入内容，再按消息当前状态更新。
     */
    public void setUpView(EMMessage message, int position) {
        // Unlike EaseUI, which also sets up the avatar, timestamp and click listeners, this stub
        // sets no base views and no listeners; only the subclass hooks run.
        this.message = message;
        this.position = position;
        onSetUpView();
        onViewUpdate(message);
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onViewUpdate(EMMessage msg);
}
