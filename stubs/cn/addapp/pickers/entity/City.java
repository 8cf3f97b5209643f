// Stand-in for AndroidPicker's address entity City (cn.addapp.pickers.entity): a named city holding its
// counties.
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class City {
    private final String areaName;
    private final List<County> counties = new ArrayList<>();

    public City(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<County> getCounties() {
        return counties;
    }
}
