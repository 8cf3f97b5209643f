// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the intent
// extras of the conversation screen.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
  /** 单聊对方的 id，会话页以它找到（或创建）与对方的唯一会话 */
  public static final String PEER_ID = "cn.leancloud.chatkit.peer_id";
  /** 会话 id */
  public static final String CONVERSATION_ID = "cn.leancloud.chatkit.conversation_id";
}
