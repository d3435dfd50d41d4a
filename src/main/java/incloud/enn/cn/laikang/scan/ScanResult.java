/*
 * Holds the service UUIDs and complete local name read from a Bluetooth LE advertisement. When
 * parseAdData finds no name field, the name stays null.
 */
package incloud.enn.cn.laikang.scan;

import java.util.List;
import java.util.UUID;

public class ScanResult {
    private List<UUID> serviceUuids;
    private String localName;


    public ScanResult(List<UUID> serviceUuids, String localName) {
        this.serviceUuids = serviceUuids;
        this.localName = localName;
    }

    public List<UUID> getServiceUuids() {
        return serviceUuids;
    }

    public String getLocalName() {
        return localName;
    }
}
