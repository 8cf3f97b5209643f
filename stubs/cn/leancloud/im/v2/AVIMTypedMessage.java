// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): a typed message with its attrs.
package cn.leancloud.im.v2;

import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {
  private Map<String, Object> attrs;

  public Map<String, Object> getAttrs() {
    return attrs;
  }

  public void setAttrs(Map<String, Object> attrs) {
    this.attrs = attrs;
  }
}
