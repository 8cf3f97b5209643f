/*
 * Runs a chain of list dialogs that ends in one callback with the chosen province, city and
 * county. execute parses the bundled address file into Province objects. It then opens either the
 * province list or, with hideProvince, a flat list of every city. Each dialog hands its choice to
 * the next; with hideCounty, a city click calls back directly with a null county. Set the flags
 * before execute, because execute reads hideProvince at once, while hideCounty is read only when a
 * city is tapped.
 */
package com.selvivex.facetedlife.out.pickerTool;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * 省市区选择：读取 assets/city.json 的地址数据，依次用列表对话框选择省、市、区县
 * （隐藏省份时直接在全部城市中选择，隐藏区县时区县回调为 null）
 */
public class AddressPickTask {
    private Activity activity;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;

    public AddressPickTask(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /**
     * A missing or malformed file ends the task here with onAddressInitFailed, and no dialog is
     * shown.
     */
    public void execute() {
        List<Province> data;
        try {
            data = loadData();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            callback.onAddressInitFailed();
            return;
        }
        if (hideProvince) {
            // 全部城市，owners 记录每个城市所属的省
            List<Province> owners = new ArrayList<>();
            List<City> cities = new ArrayList<>();
            for (Province province : data) {
                for (City city : province.getCities()) {
                    owners.add(province);
                    cities.add(city);
                }
            }
            // owners and cities are parallel lists: entry i of owners is the province of city i,
            // and showCities relies on this when a row is clicked.
            showCities(owners, cities);
        } else {
            showProvinces(data);
        }
    }

    // 读取地址数据：[{"name":省,"city":[{"name":市,"area":[区县...]}]}]
    private List<Province> loadData() throws IOException, JSONException {
        // Reads the whole asset into memory before parsing, because JSONArray needs the full text;
        // the bytes are decoded as UTF-8.
        InputStream in = activity.getAssets().open("city.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        List<Province> data = new ArrayList<>();
        JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
        for (int i = 0; i < provinceArray.length(); i++) {
            // getString and getJSONArray throw JSONException when a key is missing, so one bad
            // entry fails the whole load.
            JSONObject provinceObj = provinceArray.getJSONObject(i);
            Province province = new Province(provinceObj.getString("name"));
            JSONArray cityArray = provinceObj.getJSONArray("city");
            for (int j = 0; j < cityArray.length(); j++) {
                JSONObject cityObj = cityArray.getJSONObject(j);
                City city = new City(cityObj.getString("name"));
                JSONArray areaArray = cityObj.getJSONArray("area");
                for (int k = 0; k < areaArray.length(); k++) {
                    city.getCounties().add(new County(areaArray.getString(k)));
                }
                province.getCities().add(city);
            }
            data.add(province);
        }
        return data;
    }

    private void showProvinces(final List<Province> provinces) {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getAreaName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择省份")
                .setItems(names, (dialog, which) -> {
                    Province province = provinces.get(which);
                    // nCopies builds an owners list the same length as the cities, with every
                    // entry set to this province, so showCities handles this case the same way as
                    // the flat list from execute.
                    showCities(Collections.nCopies(province.getCities().size(), province), province.getCities());
                })
                .show();
    }

    private void showCities(final List<Province> owners, final List<City> cities) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择城市")
                .setItems(names, (dialog, which) -> {
                    // hideCounty is read at click time, so a change made after execute still
                    // applies to the next city picked.
                    if (hideCounty) {
                        callback.onAddressPicked(owners.get(which), cities.get(which), null);
                    } else {
                        showCounties(owners.get(which), cities.get(which));
                    }
                })
                .show();
    }

    private void showCounties(final Province province, final City city) {
        final List<County> counties = city.getCounties();
        String[] names = new String[counties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = counties.get(i).getAreaName();
        }
        // Backing out of any dialog in the chain ends it without calling the callback.
        new AlertDialog.Builder(activity)
                .setTitle("选择区县")
                .setItems(names, (dialog, which) -> callback.onAddressPicked(province, city, counties.get(which)))
                .show();
    }

    /**
     * onAddressInitFailed fires only when loading fails; onAddressPicked fires once the last
     * dialog in the chain gets a click, with county null when counties are hidden.
     */
    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }
}
