/*
 * Bundles at most one reading of each of six kinds (glucose, blood pressure, sport, sleep,
 * temperature and weight) as a DataBean, each stored as a nested Parcelable. Fields are set one by
 * one, then written and read back in the same fixed order, and any of them may be null. Glucose is
 * held through its interface type, while the other five use concrete classes.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.DataBean;

public class BleDeviceDataBean implements DataBean {
    private BloodGlucoseBean blood_glcose;
    private BloodPressureBeanImpl blood_press;
    private SportBeanImpl sport;
    private SleepBeanImpl sleep;
    private TemperatureBeanImpl temperature;
    private SlimmingBeanImpl weight;

    public BleDeviceDataBean() {
    }

    protected BleDeviceDataBean(Parcel in) {
        // Each readParcelable reads the class name that writeParcelable recorded and returns null
        // for a field written as null. The interface's loader is used here, so the concrete
        // glucose class recorded in the Parcel must be loadable through it.
        blood_glcose = in.readParcelable(BloodGlucoseBean.class.getClassLoader());
        blood_press = in.readParcelable(BloodPressureBeanImpl.class.getClassLoader());
        sport = in.readParcelable(SportBeanImpl.class.getClassLoader());
        sleep = in.readParcelable(SleepBeanImpl.class.getClassLoader());
        temperature = in.readParcelable(TemperatureBeanImpl.class.getClassLoader());
        weight = in.readParcelable(SlimmingBeanImpl.class.getClassLoader());
    }

    /**
     * Parcelable factory used by the framework; newArray only allocates an array of nulls.
     */
    public static final Creator<BleDeviceDataBean> CREATOR = new Creator<BleDeviceDataBean>() {
        @Override
        public BleDeviceDataBean createFromParcel(Parcel in) {
            return new BleDeviceDataBean(in);
        }

        @Override
        public BleDeviceDataBean[] newArray(int size) {
            return new BleDeviceDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public BloodGlucoseBean getBlood_glcose() {
        return blood_glcose;
    }

    public BloodPressureBeanImpl getBlood_press() {
        return blood_press;
    }

    public SleepBeanImpl getSleep() {
        return sleep;
    }

    public SportBeanImpl getSport() {
        return sport;
    }

    public TemperatureBeanImpl getTemperature() {
        return temperature;
    }

    public SlimmingBeanImpl getWeight() {
        return weight;
    }

    public void setBlood_glcose(BloodGlucoseBean blood_glcose) {
        this.blood_glcose = blood_glcose;
    }

    public void setBlood_press(BloodPressureBeanImpl blood_press) {
        this.blood_press = blood_press;
    }

    public void setSleep(SleepBeanImpl sleep) {
        this.sleep = sleep;
    }

    public void setSport(SportBeanImpl sport) {
        this.sport = sport;
    }

    public void setTemperature(TemperatureBeanImpl temperature) {
        this.temperature = temperature;
    }

    public void setWeight(SlimmingBeanImpl weight) {
        this.weight = weight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each nested object as its class name followed by its data, or as a null marker,
        // passing flags through unchanged; the order must match the Parcel constructor.
        dest.writeParcelable(blood_glcose, flags);
        dest.writeParcelable(blood_press, flags);
        dest.writeParcelable(sport, flags);
        dest.writeParcelable(sleep, flags);
        dest.writeParcelable(temperature, flags);
        dest.writeParcelable(weight, flags);
    }
}
