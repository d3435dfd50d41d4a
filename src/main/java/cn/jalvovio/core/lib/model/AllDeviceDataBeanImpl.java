/*
 * Holds eight typed lists of health readings, one per measurement kind, and moves them across
 * process boundaries as a Parcelable. An instance is made usable either through init() or by
 * building it from a Parcel through CREATOR. The add methods append to the lists, and the getters
 * return the stored list objects themselves. writeToParcel and the Parcel constructor must walk
 * the lists in the same fixed order, which differs from the field declaration order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.AllDeviceDataBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;

import java.util.ArrayList;

public class AllDeviceDataBeanImpl implements AllDeviceDataBean {


    private ArrayList<BloodGlucoseBean> bloodGlcoseList;

    private ArrayList<BloodPressureBean> bloodPressureList;

    private ArrayList<HeartBean> heartList;

    private ArrayList<SleepBean> sleepList;

    private ArrayList<SlimmingBean> slimmingtList;

    private ArrayList<Spo2Bean> spo2List;

    private ArrayList<SportBean> sportList;

    private ArrayList<TemperatureBean> temperaureList;

    /**
     * Leaves every list null, so init() must run before any add method; otherwise the append
     * throws NullPointerException.
     */
    public AllDeviceDataBeanImpl() {
    }

    /**
     * Reads the lists in exactly the order writeToParcel wrote them; swapping two lines would,
     * say, put sport entries into the sleep list. This class's loader is passed to resolve the
     * element types.
     */
    protected AllDeviceDataBeanImpl(Parcel in) {
        bloodGlcoseList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        bloodPressureList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        sportList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        sleepList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        heartList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        spo2List = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        slimmingtList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
        temperaureList = in.readArrayList(AllDeviceDataBeanImpl.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<AllDeviceDataBeanImpl> CREATOR = new Creator<AllDeviceDataBeanImpl>() {
        @Override
        public AllDeviceDataBeanImpl createFromParcel(Parcel in) {
            return new AllDeviceDataBeanImpl(in);
        }

        @Override
        public AllDeviceDataBeanImpl[] newArray(int size) {
            return new AllDeviceDataBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces each list with a new empty one, discarding anything added earlier.
     */
    public void init() {
        bloodGlcoseList = new ArrayList<>();
        bloodPressureList = new ArrayList<>();
        sportList = new ArrayList<>();
        sleepList = new ArrayList<>();
        heartList = new ArrayList<>();
        spo2List = new ArrayList<>();
        slimmingtList = new ArrayList<>();
        temperaureList = new ArrayList<>();
    }

    @Override
    public ArrayList<BloodGlucoseBean> getBlood_glcoseList() {
        // Returns the stored list itself, so the caller's changes show up here; it stays null
        // until init() or unparceling sets it.
        return bloodGlcoseList;
    }

    @Override
    public ArrayList<BloodPressureBean> getBlood_pressList() {
        return bloodPressureList;
    }

    @Override
    public ArrayList<HeartBean> getHeartList() {
        return heartList;
    }

    @Override
    public ArrayList<SleepBean> getSleepList() {
        return sleepList;
    }

    @Override
    public ArrayList<SlimmingBean> getSlimmingList() {
        return slimmingtList;
    }

    @Override
    public ArrayList<Spo2Bean> getSpo2List() {
        return spo2List;
    }

    @Override
    public ArrayList<SportBean> getSportList() {
        return sportList;
    }

    @Override
    public ArrayList<TemperatureBean> getTemperatureList() {
        return temperaureList;
    }

    @Override
    public void addBlood_glcose(BloodGlucoseBean bloodGlucoseBean) {
        // Appends without checking for null or duplicate entries.
        bloodGlcoseList.add(bloodGlucoseBean);
    }

    @Override
    public void addBlood_press(BloodPressureBean bloodPressureBean) {
        bloodPressureList.add(bloodPressureBean);
    }

    @Override
    public void addHeart(HeartBean heartBean) {
        heartList.add(heartBean);
    }

    @Override
    public void addSleep(SleepBean sleepBean) {
        sleepList.add(sleepBean);
    }

    @Override
    public void addSlimming(SlimmingBean slimmingBean) {
        slimmingtList.add(slimmingBean);
    }

    @Override
    public void addSpo2(Spo2Bean spo2Bean) {
        spo2List.add(spo2Bean);
    }

    @Override
    public void addSport(SportBean sportBean) {
        sportList.add(sportBean);
    }

    @Override
    public void addTtemperatureBean(TemperatureBean temperatureBean) {
        temperaureList.add(temperatureBean);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is glucose, pressure, sport, sleep, heart, SpO2, slimming, temperature,
        // and it must match the Parcel constructor; a null list is written as null and comes back
        // null.
        dest.writeList(bloodGlcoseList);
        dest.writeList(bloodPressureList);
        dest.writeList(sportList);
        dest.writeList(sleepList);
        dest.writeList(heartList);
        dest.writeList(spo2List);
        dest.writeList(slimmingtList);
        dest.writeList(temperaureList);
    }
}
