package com.contec.cms50dj_jar;

import java.util.ArrayList;

/** Stand-in for the Contec CMS50D-J jar: the SpO2 records received (8 bytes each, layout on DevicePackManager). */
public class DeviceData50DJ_Jar {
    private final ArrayList<byte[]> mSp02DataList = new ArrayList<byte[]>();

    public ArrayList<byte[]> getmSp02DataList() {
        return mSp02DataList;
    }

    @Override
    public String toString() {
        return "SpO2 records: " + mSp02DataList.size();
    }
}
