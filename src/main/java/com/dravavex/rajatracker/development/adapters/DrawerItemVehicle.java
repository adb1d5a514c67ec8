/*
 * Holds one vehicle's plate and terminal strings; CustomListVehicleMaps shows the plate and stores
 * both when its row is tapped.
 */
package com.dravavex.rajatracker.development.adapters;

public class DrawerItemVehicle {
    private String plat;
    private String terminal;

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
