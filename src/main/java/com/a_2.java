package com;

import android.text.format.DateFormat;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

/** Time display helper of the band SDK. */
public class a_2 {

    /** Whether the phone shows times in 24-hour format. */
    public static boolean b() {
        return DateFormat.is24HourFormat(ProtocolUtils.getInstance().getContext());
    }
}
