/*
 * Receives a date picked in PickerUtil, with each part as an unpadded decimal string.
 */
package com.selvivex.facetedlife.out.pickerTool;

/**
 * 年月日选择回调（月份从 1 开始）
 */
public interface IDatePickerConnector {
    void onItemPicked(String year, String month, String day);
}
