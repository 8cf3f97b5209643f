// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMConversationActivity's details control: the members of the conversation.
package cn.leancloud.chatkit.event;

import java.util.List;

public class LCIMJumpUserDetailsEvent {
  private List<String> members;

  public LCIMJumpUserDetailsEvent(List<String> members) {
    this.members = members;
  }

  public List<String> getEmbers() {
    return members;
  }
}
