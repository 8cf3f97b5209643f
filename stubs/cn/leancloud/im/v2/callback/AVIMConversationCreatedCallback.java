// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): result of creating a conversation.
package cn.leancloud.im.v2.callback;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {
  public abstract void done(AVIMConversation conversation, AVIMException e);
}
