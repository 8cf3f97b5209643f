// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMConversationListFragment with the current user's unread messages over all conversations.
package cn.leancloud.chatkit.event;

public class LCIMUnReadCoundEvent {
  public int unReadCound;

  public LCIMUnReadCoundEvent(int unReadCound) {
    this.unReadCound = unReadCound;
  }
}
