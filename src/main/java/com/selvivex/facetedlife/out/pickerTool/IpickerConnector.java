/*
 * Receives the clicked row index and its TypeCodeBean from PickerUtil's single-choice dialog.
 */
package com.selvivex.facetedlife.out.pickerTool;

/**
 * 单项选择回调：选中的位置与选项
 */
public interface IpickerConnector {
    void onItemPicked(int position, Object item);
}
