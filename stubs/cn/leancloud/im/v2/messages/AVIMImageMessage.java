// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): an image message.
package cn.leancloud.im.v2.messages;

import cn.leancloud.AVFile;

public class AVIMImageMessage extends AVIMFileMessage {
  public AVIMImageMessage(AVFile file) {
    super(file);
  }
}
