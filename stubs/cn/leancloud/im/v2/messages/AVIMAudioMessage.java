// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): a voice message; its duration
// (seconds) is the file's "duration" meta data.
package cn.leancloud.im.v2.messages;

import cn.leancloud.AVFile;

public class AVIMAudioMessage extends AVIMFileMessage {
  public AVIMAudioMessage(AVFile file) {
    super(file);
  }

  public double getDuration() {
    Object duration = getAVFile().getMetaData("duration");
    return duration instanceof Number ? ((Number) duration).doubleValue() : 0;
  }
}
