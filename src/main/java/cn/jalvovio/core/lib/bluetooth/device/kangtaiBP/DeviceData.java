package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import java.util.ArrayList;

/**
 * Blood-pressure records read from the device, one byte array each (layout in MtBuf).
 */
public class DeviceData {

    public ArrayList<byte[]> mData_blood = new ArrayList<byte[]>();

    public DeviceData(ArrayList<byte[]> records) {
        if (records != null) {
            mData_blood.addAll(records);
        }
    }
}
