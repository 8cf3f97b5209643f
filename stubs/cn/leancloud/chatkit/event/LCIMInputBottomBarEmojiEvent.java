// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMInputBottomBar when its send control is tapped: the typed message and the bar's tag.
package cn.leancloud.chatkit.event;

import cn.leancloud.im.v2.messages.AVIMTextMessage;

public class LCIMInputBottomBarEmojiEvent {
  public AVIMTextMessage avimTextMessage;
  public String tag;

  public LCIMInputBottomBarEmojiEvent(AVIMTextMessage avimTextMessage, String tag) {
    this.avimTextMessage = avimTextMessage;
    this.tag = tag;
  }
}
