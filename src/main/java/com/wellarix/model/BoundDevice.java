package com.wellarix.model;

/**
 * The thermometer the app is bound to: its advertised name and MAC address.
 */
public class BoundDevice {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
