// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the contacts
// list, built in code from what the app gives refreshMembers; a row opens LCIMConversationActivity
// with that contact as the peer.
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

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.utils.LCIMConstants;

import java.util.ArrayList;
import java.util.List;

public class LCIMContactFragment extends Fragment {
  private final List<LCChatKitUser> members = new ArrayList<>();
  private LinearLayout memberLl;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ScrollView scrollView = new ScrollView(getContext());
    memberLl = new LinearLayout(getContext());
    memberLl.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(memberLl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    showMembers();
    return scrollView;
  }

  @Override
  public void onDestroyView() {
    memberLl = null;
    super.onDestroyView();
  }

  /** 替换联系人并刷新列表；界面未建好时先记下，建好后显示 */
  public void refreshMembers(List<LCChatKitUser> list) {
    members.clear();
    members.addAll(list);
    showMembers();
  }

  private void showMembers() {
    if (memberLl == null) {
      return;
    }
    memberLl.removeAllViews();
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    for (final LCChatKitUser member : members) {
      // Each row is a plain name text, unlike ChatKit's contact list, which shows avatars in a
      // RecyclerView.
      TextView nameTv = new TextView(getContext());
      nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      nameTv.setPadding(padding, padding, padding, padding);
      nameTv.setText(member.getName());
      nameTv.setOnClickListener(v -> {
        Intent intent = new Intent(getActivity(), LCIMConversationActivity.class);
        intent.putExtra(LCIMConstants.PEER_ID, member.getUserId());
        startActivity(intent);
      });
      memberLl.addView(nameTv);
    }
    if (members.isEmpty()) {
      TextView emptyTv = new TextView(getContext());
      emptyTv.setText("暂无联系人");
      memberLl.addView(emptyTv);
    }
  }
}
