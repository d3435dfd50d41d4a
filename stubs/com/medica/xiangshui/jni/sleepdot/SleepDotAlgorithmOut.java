// Stand-in for the result object of the vendor's native SleepDot sleep algorithm (JNI, library not
// available); filled by AlgorithmUtils.sleepdot.
package com.medica.xiangshui.jni.sleepdot;

public class SleepDotAlgorithmOut {
    public int flaginvalid, offsetMS, monitormins, latencymins, sleepscore, getupwakemins, sleepefficient, motionfreq;
    public int waketimesdurs, wakeminsdurs, deeppercent, transpercent, lightpercent, wakepercent;
    public int deepmins, wakemins, lightmins, transmins;
    public int[] motion_intensity, sleep_stage;
    public float[] sleep_curve;
    public short[] sleep_event;
    public String analysVer = "1.0";
    public short[] markitems = new short[7];

    public SleepDotAlgorithmOut() {
    }

    public int getFlaginvalid() { return flaginvalid; }
    public int getOffsetMS() { return offsetMS; }
    public int getMonitormins() { return monitormins; }
    public int[] getMotion_intensity() { return motion_intensity; }
    public int[] getSleep_stage() { return sleep_stage; }
    public float[] getSleep_curve() { return sleep_curve; }
    public short[] getSleep_event() { return sleep_event; }
    public String getAnalysVer() { return analysVer; }
    public int getLatencymins() { return latencymins; }
    public int getSleepscore() { return sleepscore; }
    public int getGetupwakemins() { return getupwakemins; }
    public int getSleepefficient() { return sleepefficient; }
    public int getMotionfreq() { return motionfreq; }
    public int getWaketimesdurs() { return waketimesdurs; }
    public int getWakeminsdurs() { return wakeminsdurs; }
    public int getDeeppercent() { return deeppercent; }
    public int getTranspercent() { return transpercent; }
    public int getLightpercent() { return lightpercent; }
    public int getWakepercent() { return wakepercent; }
    public int getDeepmins() { return deepmins; }
    public int getWakemins() { return wakemins; }
    public int getLightmins() { return lightmins; }
    public int getTransmins() { return transmins; }
    public short getMarkitem01() { return markitems[0]; }
    public short getMarkitem02() { return markitems[1]; }
    public short getMarkitem03() { return markitems[2]; }
    public short getMarkitem04() { return markitems[3]; }
    public short getMarkitem05() { return markitems[4]; }
    public short getMarkitem06() { return markitems[5]; }
    public short getMarkitem07() { return markitems[6]; }
}
