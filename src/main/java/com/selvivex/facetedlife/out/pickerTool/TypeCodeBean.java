/*
 * Holds one option for the single-choice picker; toString returns the name so plain adapters and
 * logs show the label.
 */
package com.selvivex.facetedlife.out.pickerTool;

/**
 * 选择器选项：编码与名称
 */
public class TypeCodeBean {
    private int code;
    private String name;

    public TypeCodeBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
