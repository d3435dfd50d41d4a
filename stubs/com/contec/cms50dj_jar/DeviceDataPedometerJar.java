package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Contec CMS50D-J jar: the pedometer records received (layouts on DevicePackManager). */
public class DeviceDataPedometerJar {
    private final ArrayList<byte[]> dayList = new ArrayList<byte[]>();
    private final ArrayList<byte[]> minList = new ArrayList<byte[]>();

    public ArrayList<byte[]> getmPedometerDataDayList() {
        return dayList;
    }

    public ArrayList<byte[]> getmPedometerDataMinList() {
        return minList;
    }

    /** The minute records of a 0A frame as lines "20yy-MM-dd HH:mm steps"; "" for any other frame. */
    public String getMinString(byte[] frame) {
        StringBuilder sb = new StringBuilder();
        if (frame == null || frame.length < 3 || frame[0] != 0x0A) {
            return "";
        }
        List<byte[]> recs = new ArrayList<byte[]>();
        DevicePackManager.add(recs, frame, 2, Math.min(frame[1] & 0xFF, frame.length - 3), 7);
        for (byte[] r : recs) {
            sb.append(String.format("20%02d-%02d-%02d %02d:%02d %d\n", r[0], r[1], r[2], r[3], r[4],
                    (r[5] & 0xFF) << 8 | (r[6] & 0xFF)));
        }
        return sb.toString();
    }
}
