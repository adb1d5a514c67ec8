/*
 * Holds an area's name and input type as plain strings, with a getter and setter for each and no
 * validation.
 */
package com.dravavex.rajatracker.development.adapters;

public class DrawerArea {
    private String AreaName;
    private String inputType;

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
