// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): hands a message delivered to
// an open client to the registered handler, on the main thread as the SDK does.
package cn.leancloud.im.v2;

import android.os.Handler;
import android.os.Looper;

public class AVIMMessageManager {
  private static AVIMMessageHandler defaultHandler;

  public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
    defaultHandler = handler;
  }

  /** 会话中的消息送到该会话所属的客户端；客户端未打开时收不到 */
  static void receive(final AVIMMessage message, final AVIMConversation conversation) {
    final AVIMClient client = conversation.getClient();
    if (defaultHandler != null && client.isOpened()) {
      new Handler(Looper.getMainLooper()).post(() -> defaultHandler.onMessage(message, conversation, client));
    }
  }
}
