// Stand-in for the LeanCloud IM SDK (cn.leancloud:realtime-android): the error of an IM call.
package cn.leancloud.im.v2;

import cn.leancloud.AVException;

public class AVIMException extends AVException {
  public AVIMException(int code, String message) {
    super(code, message);
  }

  public AVIMException(Throwable cause) {
    super(cause);
  }
}
