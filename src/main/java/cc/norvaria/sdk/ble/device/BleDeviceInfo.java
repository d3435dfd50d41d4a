package cc.norvaria.sdk.ble.device;

/**
 * The garment's core module as the service reports it (connected 111, rebound 130).
 */
public class BleDeviceInfo {
    public String model;
    public String name;
    public String sn;
    public String bootVersion;
    public String hwVersion;
    public String swVersion;

    @Override
    public String toString() {
        return "BleDeviceInfo{model=" + model + ", name=" + name + ", sn=" + sn + ", boot=" + bootVersion
                + ", hw=" + hwVersion + ", sw=" + swVersion + "}";
    }
}
