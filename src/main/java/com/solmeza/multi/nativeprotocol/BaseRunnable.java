package com.solmeza.multi.nativeprotocol;

import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.util.ByteDataConvertUtil;

/** Base of the classes that answer the native library: replies reach listeners on the main looper. */
public class BaseRunnable {
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /** Sends a command that carries no payload ("{}"). */
    protected int writeJsonData(ProtocolEvt event) {
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte("{}"), event.toIndex());
    }
}
