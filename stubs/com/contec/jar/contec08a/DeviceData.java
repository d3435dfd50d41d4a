package com.contec.jar.contec08a;

import java.util.ArrayList;

/** Stand-in for the Contec 08A jar: the records decoded by DevicePackManager (layout there). */
public class DeviceData {
    public ArrayList<byte[]> mData_blood = new ArrayList<byte[]>();
}
