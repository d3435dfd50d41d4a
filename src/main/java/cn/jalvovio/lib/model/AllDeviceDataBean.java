/*
 * Groups readings of eight kinds in one DataBean, so a single list element can hold them all. Each
 * kind has a getter returning its list and an add method taking one bean of that kind. Urinalysis,
 * fetal heart and detailed sleep have no list here.
 */
package cn.jalvovio.lib.model;

import java.util.ArrayList;

/**
 * Readings of every kind, one list per kind.
 */
public interface AllDeviceDataBean extends DataBean {
    ArrayList<BloodGlucoseBean> getBlood_glcoseList();

    ArrayList<BloodPressureBean> getBlood_pressList();

    ArrayList<HeartBean> getHeartList();

    ArrayList<SleepBean> getSleepList();

    ArrayList<SlimmingBean> getSlimmingList();

    ArrayList<Spo2Bean> getSpo2List();

    ArrayList<SportBean> getSportList();

    ArrayList<TemperatureBean> getTemperatureList();

    void addBlood_glcose(BloodGlucoseBean bloodGlucoseBean);

    void addBlood_press(BloodPressureBean bloodPressureBean);

    void addHeart(HeartBean heartBean);

    void addSleep(SleepBean sleepBean);

    void addSlimming(SlimmingBean slimmingBean);

    void addSpo2(Spo2Bean spo2Bean);

    void addSport(SportBean sportBean);

    void addTtemperatureBean(TemperatureBean temperatureBean);
}
