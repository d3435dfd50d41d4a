package cn.jalvovio.core.lib.bluetooth.bean;

/**
 * One row of the DeviceType table: the driver name key and how the device is reached.
 */
public class DeviceBean {

    private String name;
    private int scanType;

    public DeviceBean(String name, int scanType) {
        this.name = name;
        this.scanType = scanType;
    }

    public String getName() {
        return name;
    }

    public int getScanType() {
        return scanType;
    }
}
