// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMConversationActivity's report control: the id of the other member.
package cn.leancloud.chatkit.event;

public class LCIMGoToReport {
  public String faceId;

  public LCIMGoToReport(String faceId) {
    this.faceId = faceId;
  }
}
