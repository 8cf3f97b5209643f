// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): result of
// LCChatProfileProvider.fetchProfiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfilesCallBack {
  void done(List<LCChatKitUser> userList, Exception exception);
}
