// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): a message carrying an AVFile.
package cn.leancloud.im.v2.messages;

import cn.leancloud.AVFile;
import cn.leancloud.im.v2.AVIMTypedMessage;

public class AVIMFileMessage extends AVIMTypedMessage {
  private final AVFile file;

  public AVIMFileMessage(AVFile file) {
    this.file = file;
  }

  public AVFile getAVFile() {
    return file;
  }

  public String getFileUrl() {
    return file.getUrl();
  }
}
