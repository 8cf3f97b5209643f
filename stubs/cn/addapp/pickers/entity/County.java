// Stand-in for AndroidPicker's address entity County (cn.addapp.pickers.entity): a named county.
package cn.addapp.pickers.entity;

public class County {
    private final String areaName;

    public County(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
