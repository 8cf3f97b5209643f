// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): one IM client per client id.
// There is no IM server here: the conversations live in this process (see AVIMConversation) and
// every member's client sees them.
package cn.leancloud.im.v2;

import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVIMClient {
  /** 客户端打开前调用需要登录的接口时的错误码 */
  public static final int CLIENT_NOT_OPEN = 4101;

  private static final Map<String, AVIMClient> clients = new HashMap<>();

  private final String clientId;
  private boolean opened;

  private AVIMClient(String clientId) {
    this.clientId = clientId;
  }

  public static synchronized AVIMClient getInstance(String clientId) {
    AVIMClient client = clients.get(clientId);
    if (client == null) {
      client = new AVIMClient(clientId);
      clients.put(clientId, client);
    }
    return client;
  }

  public String getClientId() {
    return clientId;
  }

  public boolean isOpened() {
    return opened;
  }

  /**
   * Only sets a flag and reports success at once, with no error; the LeanCloud SDK's open connects
   * to the realtime server and can fail with an error in the callback.
   */
  public void open(AVIMClientCallback callback) {
    opened = true;
    callback.done(this, null);
  }

  public void close(AVIMClientCallback callback) {
    opened = false;
    callback.done(this, null);
  }

  /**
   * 创建会话，成员自动包含本客户端。isUnique 为 true 时，已有成员完全相同的会话则直接返回该会话。
   */
  public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                 boolean isTransient, boolean isUnique, AVIMConversationCreatedCallback callback) {
    // Conversations are created in this process rather than on the LeanCloud server, so a unique
    // request is matched here only against the records already in memory.
    if (!opened) {
      callback.done(null, new AVIMException(CLIENT_NOT_OPEN, "client " + clientId + " is not open"));
      return;
    }
    Set<String> all = new LinkedHashSet<>();
    all.add(clientId);
    all.addAll(members);
    AVIMConversation.Record record = null;
    if (isUnique) {
      record = AVIMConversation.findRecord(all);
    }
    if (record == null) {
      record = AVIMConversation.newRecord(new ArrayList<>(all), name, attributes, isTransient);
    }
    callback.done(new AVIMConversation(this, record), null);
  }

  /** 本客户端参与的会话，id 不存在或不是成员时返回 null */
  public AVIMConversation getConversation(String conversationId) {
    for (AVIMConversation.Record record : AVIMConversation.records()) {
      if (record.id.equals(conversationId) && record.members.contains(clientId)) {
        return new AVIMConversation(this, record);
      }
    }
    return null;
  }

  /** 本客户端参与的全部会话，最近有消息的在前 */
  public List<AVIMConversation> getConversations() {
    List<AVIMConversation> list = new ArrayList<>();
    for (AVIMConversation.Record record : AVIMConversation.records()) {
      if (record.members.contains(clientId)) {
        list.add(new AVIMConversation(this, record));
      }
    }
    Collections.sort(list, new Comparator<AVIMConversation>() {
      @Override
      public int compare(AVIMConversation a, AVIMConversation b) {
        return Long.compare(b.getUpdatedTime(), a.getUpdatedTime());
      }
    });
    return list;
  }
}
