// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): what receives a message
// delivered to one of this process's open clients (see AVIMMessageManager).
package cn.leancloud.im.v2;

public abstract class AVIMMessageHandler {
  public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
