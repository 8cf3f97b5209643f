// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): a conversation as one client
// sees it. The conversation itself (members, messages, unread counts) is a Record kept in this
// process and shared by the views of all member clients.
package cn.leancloud.im.v2;

import cn.leancloud.AVFile;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.messages.AVIMFileMessage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {

  static class Record {
    String id;
    String name;
    List<String> members;
    long createdAt;
    final List<AVIMMessage> messages = new ArrayList<>();
    final Map<String, Integer> unread = new HashMap<>();
  }

  private static final List<Record> records = new ArrayList<>();

  static synchronized List<Record> records() {
    return new ArrayList<>(records);
  }

  static synchronized Record findRecord(Collection<String> members) {
    for (Record record : records) {
      if (new HashSet<>(record.members).equals(new HashSet<>(members))) {
        return record;
      }
    }
    return null;
  }

  static synchronized Record newRecord(List<String> members, String name, Map<String, Object> attributes, boolean isTransient) {
    Record record = new Record();
    record.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    record.name = name;
    record.members = members;
    record.createdAt = System.currentTimeMillis();
    records.add(record);
    return record;
  }

  private final AVIMClient client;
  private final Record record;

  AVIMConversation(AVIMClient client, Record record) {
    this.client = client;
    this.record = record;
  }

  public String getConversationId() {
    return record.id;
  }

  public String getName() {
    return record.name;
  }

  public List<String> getMembers() {
    return new ArrayList<>(record.members);
  }

  public AVIMClient getClient() {
    return client;
  }

  /** 全部消息，按发送先后 */
  public List<AVIMMessage> getMessages() {
    synchronized (record) {
      return new ArrayList<>(record.messages);
    }
  }

  public AVIMMessage getLastMessage() {
    synchronized (record) {
      return record.messages.isEmpty() ? null : record.messages.get(record.messages.size() - 1);
    }
  }

  long getUpdatedTime() {
    AVIMMessage last = getLastMessage();
    return last == null ? record.createdAt : last.getTimestamp();
  }

  /** 本客户端在此会话中的未读消息数 */
  public int getUnreadMessagesCount() {
    synchronized (record) {
      Integer count = record.unread.get(client.getClientId());
      return count == null ? 0 : count;
    }
  }

  /** 本客户端已读此会话的全部消息 */
  public void read() {
    // Only clears this client's local count; the SDK's read also reports the read to the server.
    synchronized (record) {
      record.unread.remove(client.getClientId());
    }
  }

  /**
   * 以本客户端的身份发送消息。文件消息的文件还没有 url（本地文件）时先上传，上传成功后才算发出。
   */
  public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
    if (message instanceof AVIMFileMessage && ((AVIMFileMessage) message).getAVFile().getUrl() == null) {
      ((AVIMFileMessage) message).getAVFile().saveInBackground().subscribe(new Observer<AVFile>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AVFile file) {
          deliver(message);
          callback.done(null);
        }

        @Override
        public void onError(Throwable e) {
          callback.done(new AVIMException(e));
        }

        @Override
        public void onComplete() {
        }
      });
    } else {
      // Delivery stays in this process: the message goes straight into the shared record and to
      // each other member's client, not through a server as in the SDK.
      deliver(message);
      callback.done(null);
    }
  }

  private void deliver(AVIMMessage message) {
    String from = client.getClientId();
    message.setConversationId(record.id);
    message.setFrom(from);
    message.setTimestamp(System.currentTimeMillis());
    synchronized (record) {
      record.messages.add(message);
      for (String member : record.members) {
        if (!member.equals(from)) {
          Integer count = record.unread.get(member);
          record.unread.put(member, count == null ? 1 : count + 1);
          AVIMMessageManager.receive(message, new AVIMConversation(AVIMClient.getInstance(member), record));
        }
      }
    }
  }
}
