// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMConversationListFragment for a conversation member whose profile is not cached.
package cn.leancloud.chatkit.event;

public class LCIMSelectUserInfoEvent {
  public String uid;

  public LCIMSelectUserInfoEvent(String uid) {
    this.uid = uid;
  }
}
