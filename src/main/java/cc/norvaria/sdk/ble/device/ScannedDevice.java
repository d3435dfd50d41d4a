package cc.norvaria.sdk.ble.device;

/**
 * A device found by a scan (reply 110), and what the client hands back to connect or bond it.
 */
public class ScannedDevice {
    private final String name;
    private final String address;
    private final String model;

    public ScannedDevice(String name, String address, String model) {
        this.name = name;
        this.address = address;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getModel() {
        return model;
    }
}
