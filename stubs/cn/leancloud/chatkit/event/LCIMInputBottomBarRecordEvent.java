// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMInputBottomBar when a voice recording ends: the file, its length in seconds and the bar's tag.
package cn.leancloud.chatkit.event;

public class LCIMInputBottomBarRecordEvent {
  public String audioPath;
  public int audioDuration;
  public String tag;

  public LCIMInputBottomBarRecordEvent(String audioPath, int audioDuration, String tag) {
    this.audioPath = audioPath;
    this.audioDuration = audioDuration;
    this.tag = tag;
  }
}
