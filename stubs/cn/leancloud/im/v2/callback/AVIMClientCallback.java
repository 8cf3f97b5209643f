// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): result of opening / closing a client.
package cn.leancloud.im.v2.callback;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {
  public abstract void done(AVIMClient client, AVIMException e);
}
