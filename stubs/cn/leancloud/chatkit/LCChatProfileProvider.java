// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the app's
// source of user profiles (name, avatar, sex) for the chat screens.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
  /** 查询 userIdList 中各用户的资料，结果交给 profilesCallBack */
  void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);

  /** 全部联系人 */
  List<LCChatKitUser> getAllUsers();
}
