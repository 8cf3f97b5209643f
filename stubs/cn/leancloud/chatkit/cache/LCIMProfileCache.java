// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): the cache of
// user profiles, filled by the app and, for ids it lacks, by the profile provider.
package cn.leancloud.chatkit.cache;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCIMProfileCache {
  private static final LCIMProfileCache instance = new LCIMProfileCache();

  private final Map<String, LCChatKitUser> users = new HashMap<>();

  private LCIMProfileCache() {
  }

  public static LCIMProfileCache getInstance() {
    return instance;
  }

  public synchronized void cacheUser(LCChatKitUser user) {
    users.put(user.getUserId(), user);
  }

  /** 缓存中的资料，没有时为 null */
  public synchronized LCChatKitUser getCachedUser(String id) {
    return users.get(id);
  }

  /**
   * 按 idList 的顺序给出资料；缓存里没有的向 LCChatKit 的 profile provider 查询并缓存，仍查不到的不在结果中。
   */
  public void getCachedUsers(final List<String> idList, final AVCallback<List<LCChatKitUser>> callback) {
    List<String> missing = new ArrayList<>();
    for (String id : idList) {
      if (getCachedUser(id) == null) {
        missing.add(id);
      }
    }
    LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
    if (missing.isEmpty() || provider == null) {
      callback.internalDone(collect(idList), null);
      return;
    }
    provider.fetchProfiles(missing, new LCChatProfilesCallBack() {
      @Override
      public void done(List<LCChatKitUser> userList, Exception exception) {
        if (userList != null) {
          for (LCChatKitUser user : userList) {
            cacheUser(user);
          }
        }
        callback.internalDone(collect(idList), exception == null ? null : new AVException(exception));
      }
    });
  }

  private List<LCChatKitUser> collect(List<String> idList) {
    List<LCChatKitUser> list = new ArrayList<>();
    for (String id : idList) {
      LCChatKitUser user = getCachedUser(id);
      if (user != null) {
        list.add(user);
      }
    }
    return list;
  }
}
