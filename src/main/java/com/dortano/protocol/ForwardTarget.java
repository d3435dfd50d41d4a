package com.dortano.protocol;

import com.dortano.util.ByteUtils;
import com.dortano.util.Logger;

/** Bytes of meters whose data the SDK does not parse itself (TRUE_METRIX_AIR), logged per address. */
public class ForwardTarget {
    public static void forward(byte[] data, String address) {
        Logger.log("SN_Forward", address + " " + ByteUtils.toHexString(data));
    }
}
