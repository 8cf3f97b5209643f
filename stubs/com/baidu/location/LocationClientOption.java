// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): whether GPS may be
// used and whether a location description is wanted.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needLocationDescribe;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }
}
