// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMConversationActivity's details control: the members of the conversation.
package cn.leancloud.chatkit.event;

import java.util.List;

public class LCIMJumpUserDetailsEvent {
  private List<String> embers;

  public LCIMJumpUserDetailsEvent(List<String> embers) {
    this.embers = embers;
  }

  public List<String> getEmbers() {
    return embers;
  }
}
