// Stand-in for EaseUI's EaseConversationListFragment: lists the in-process conversations that hold messages, newest first, built in code.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EaseConversationListFragment extends EaseBaseFragment {

    protected EditText query;
    protected ListView conversationListView;
    protected final List<EMConversation> conversationList = new ArrayList<>();
    private ArrayAdapter<EMConversation> adapter;

    protected EMConversationListener convListener = new EMConversationListener() {
        @Override
        public void onCoversationUpdate() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        query = new EditText(getActivity());
        conversationListView = new ListView(getActivity());
        return titleSearchList("会话", query, conversationListView);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setUpView() {
        adapter = new ArrayAdapter<EMConversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, conversationList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMConversation conversation = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(conversation.conversationId());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getSummary(conversation.getLastMessage()));
                return view;
            }
        };
        conversationListView.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void hideSearchBar() {
        query.setVisibility(View.GONE);
    }

    /**
     * 重新读取有消息的会话，最后一条消息新的在前
     */
    public void refresh() {
        // Rebuilds the list at once on the calling thread, whereas EaseUI's refresh posts a
        // message to a main-thread handler, so callbacks such as convListener can trigger it from
        // any thread.
        conversationList.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversationList.add(conversation);
            }
        }
        Collections.sort(conversationList, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        adapter.notifyDataSetChanged();
    }

    private String getSummary(EMMessage message) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        // Any body that is not text or image is summarised as voice here; EaseUI's message digest
        // also names location, video and file messages.
        return message.getBody() instanceof EMImageMessageBody ? "[图片]" : "[语音]";
    }
}
