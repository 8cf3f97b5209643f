// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): result of a conversation operation (send).
package cn.leancloud.im.v2.callback;

import cn.leancloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
  public abstract void done(AVIMException e);
}
