// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): a message of a conversation.
package cn.leancloud.im.v2;

/**
 * Keeps only conversation, sender and timestamp; the SDK's message also has content.
 */
public class AVIMMessage {
  private String conversationId;
  private String from;
  private long timestamp;

  public String getConversationId() {
    return conversationId;
  }

  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
