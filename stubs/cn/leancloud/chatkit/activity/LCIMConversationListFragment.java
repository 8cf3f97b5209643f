// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the list of
// the current LCChatKit client's conversations, built in code, latest first. A row opens
// LCIMConversationActivity. It refreshes on resume and, while its view exists, on each message
// that reaches the current user (LCIMIMTypeMessageEvent). Each refresh posts LCIMUnReadCoundEvent
// (unread over all rows) and, for a member whose profile is not cached, LCIMSelectUserInfoEvent;
// the app then caches the profile and calls updataAdapter().
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMSelectUserInfoEvent;
import cn.leancloud.chatkit.event.LCIMUnReadCoundEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import de.greenrobot.event.EventBus;

public class LCIMConversationListFragment extends Fragment {
  private LinearLayout conversationLl;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ScrollView scrollView = new ScrollView(getContext());
    conversationLl = new LinearLayout(getContext());
    conversationLl.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(conversationLl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    EventBus.getDefault().register(this);
    return scrollView;
  }

  @Override
  public void onResume() {
    super.onResume();
    updataAdapter();
  }

  public void onEvent(LCIMIMTypeMessageEvent event) {
    updataAdapter();
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    conversationLl = null;
    super.onDestroyView();
  }

  /** 重新读取会话并刷新列表；界面还没建好时只等 onResume */
  public void updataAdapter() {
    if (conversationLl == null) {
      return;
    }
    conversationLl.removeAllViews();
    int unreadCount = 0;
    AVIMClient client = LCChatKit.getInstance().getClient();
    if (client != null) {
      for (AVIMConversation conversation : client.getConversations()) {
        conversationLl.addView(createItemView(conversation));
        unreadCount += conversation.getUnreadMessagesCount();
      }
    }
    if (conversationLl.getChildCount() == 0) {
      TextView emptyTv = new TextView(getContext());
      emptyTv.setText("暂无会话");
      conversationLl.addView(emptyTv);
    }
    EventBus.getDefault().post(new LCIMUnReadCoundEvent(unreadCount));
  }

  private View createItemView(final AVIMConversation conversation) {
    String peerId = conversation.getClient().getClientId();
    for (String member : conversation.getMembers()) {
      if (!member.equals(conversation.getClient().getClientId())) {
        peerId = member;
        break;
      }
    }
    LCChatKitUser user = LCIMProfileCache.getInstance().getCachedUser(peerId);
    if (user == null) {
      EventBus.getDefault().post(new LCIMSelectUserInfoEvent(peerId));
    }

    LinearLayout itemLl = new LinearLayout(getContext());
    itemLl.setOrientation(LinearLayout.VERTICAL);
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    itemLl.setPadding(padding, padding, padding, padding);
    TextView nameTv = new TextView(getContext());
    nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    int unread = conversation.getUnreadMessagesCount();
    nameTv.setText((user == null ? peerId : user.getName()) + (unread > 0 ? "  (" + unread + ")" : ""));
    itemLl.addView(nameTv);
    TextView lastTv = new TextView(getContext());
    lastTv.setText(getSummary(conversation.getLastMessage()));
    itemLl.addView(lastTv);
    itemLl.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), LCIMConversationActivity.class);
      intent.putExtra(LCIMConstants.CONVERSATION_ID, conversation.getConversationId());
      startActivity(intent);
    });
    return itemLl;
  }

  private String getSummary(AVIMMessage message) {
    if (message instanceof AVIMTextMessage) {
      String text = ((AVIMTextMessage) message).getText();
      return text == null ? "[动图]" : text;
    } else if (message instanceof AVIMImageMessage) {
      return "[图片]";
    } else if (message instanceof AVIMAudioMessage) {
      return "[语音]";
    }
    return "";
  }
}
