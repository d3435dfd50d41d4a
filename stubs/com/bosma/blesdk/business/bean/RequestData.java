package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE parser SDK: the user a scale measures, as decimal strings: height in cm,
 * age in years, gender "0" male / "1" female (the SDK callers' PersonBean.sex), the scale's MAC.
 */
public class RequestData {
    private String userid;
    private String height;
    private String age;
    private String gender;
    private String mac;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHeight() {
        return height;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
