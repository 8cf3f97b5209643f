// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event posted by
// LCIMInputBottomBar for its picture and camera controls, with the bar's tag.
package cn.leancloud.chatkit.event;

public class LCIMInputBottomBarEvent {
  /** 选图片 */
  public static final int INPUTBOTTOMBAR_IMAGE_ACTION = 0;
  /** 拍照 */
  public static final int INPUTBOTTOMBAR_CAMERA_ACTION = 1;

  public int eventAction;
  public String tag;

  public LCIMInputBottomBarEvent(int eventAction, String tag) {
    this.eventAction = eventAction;
    this.tag = tag;
  }
}
