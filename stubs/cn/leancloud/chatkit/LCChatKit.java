// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the entry
// point that opens the IM client of the current user and holds the profile provider.
package cn.leancloud.chatkit;

import android.content.Context;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMMessageHandler;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import de.greenrobot.event.EventBus;

public final class LCChatKit {
  private static final LCChatKit instance = new LCChatKit();

  private Context context;
  private LCChatProfileProvider profileProvider;
  private String currentUserId;

  private LCChatKit() {
  }

  public static LCChatKit getInstance() {
    return instance;
  }

  /** IM 在本进程内，没有要连接的服务：记下应用，当前用户收到的每条消息在 EventBus 上通知一次 */
  public void init(Context context, String appId, String appKey) {
    // appId and appKey go unused here, whereas ChatKit's init passes them to the LeanCloud SDK's
    // initialisation.
    this.context = context.getApplicationContext();
    AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
      @Override
      public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        if (client.getClientId().equals(currentUserId)) {
          // The event is posted empty; ChatKit's message handler sets the message and conversation
          // on it.
          EventBus.getDefault().post(new LCIMIMTypeMessageEvent());
        }
      }
    });
  }

  public void setProfileProvider(LCChatProfileProvider profileProvider) {
    this.profileProvider = profileProvider;
  }

  public LCChatProfileProvider getProfileProvider() {
    return profileProvider;
  }

  /** 以 userId 打开实时聊天，成功后它就是当前用户 */
  public void open(final String userId, final AVIMClientCallback callback) {
    AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
      @Override
      public void done(AVIMClient client, AVIMException e) {
        if (null == e) {
          currentUserId = userId;
        }
        callback.done(client, e);
      }
    });
  }

  public String getCurrentUserId() {
    return currentUserId;
  }

  /** 当前用户的客户端，尚未 open 过时为 null */
  public AVIMClient getClient() {
    return null == currentUserId ? null : AVIMClient.getInstance(currentUserId);
  }
}
