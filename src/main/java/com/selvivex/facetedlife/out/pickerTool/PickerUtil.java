/*
 * Static helpers that open system dialogs and report the user's choice through the connector
 * interfaces or AddressPickTask's callback.
 */
package com.selvivex.facetedlife.out.pickerTool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;

import java.util.List;

/**
 * 选择器工具：单项选择、年月日选择、省市区选择
 */
public class PickerUtil {

    /**
     * 单项选择（如性别）
     *
     * @param selectedIndex 默认选中的位置
     */
    public static void onConstellationPicker(Activity activity, List<TypeCodeBean> beans, int selectedIndex, IpickerConnector connector) {
        // Row labels come from getName, so names[i] and beans.get(which) refer to the same option;
        // a selectedIndex of -1 leaves no row checked.
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = beans.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, selectedIndex, (dialog, which) -> {
                    // Dismissing first lets a single tap both choose and close.
                    dialog.dismiss();
                    connector.onItemPicked(which, beans.get(which));
                })
                .show();
    }

    /**
     * 年月日选择
     *
     * @param month         月份，从 1 开始
     * @param isBeforeToday 是否只能选择今天及以前的日期（如生日）
     */
    public static void onYearMonthDayPicker(Activity activity, int year, int month, int day, boolean isBeforeToday, IDatePickerConnector connector) {
        // The dialog counts months from 0, so month is shifted down on the way in and up on the
        // way out: month 3 opens on March, and picking March calls back with "3".
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) ->
                connector.onItemPicked(String.valueOf(y), String.valueOf(m + 1), String.valueOf(d)),
                year, month - 1, day);
        if (isBeforeToday) {
            // Caps the calendar at the current moment so no future day can be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    /**
     * 省市区选择
     */
    public static void onAddress3Picker(Activity activity, boolean hideProvince, boolean hideCounty, AddressPickTask.Callback callback) {
        AddressPickTask task = new AddressPickTask(activity, callback);
        task.setHideProvince(hideProvince);
        task.setHideCounty(hideCounty);
        task.execute();
    }
}
