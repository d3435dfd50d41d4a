/*
 * Bean for one body composition reading, filled by its setters or rebuilt from a Parcel through
 * CREATOR. Parcel order is three strings, a long, a double, six floats, then two ints. weight
 * alone is a double, and the other measures are floats. Each value is stored as given, and nothing
 * here derives one measure from another. getBmi, getFat_scale and getOperationType carry no
 * @Override, so those values are reached only through this class, not through SlimmingBean.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SlimmingBean;

/**
 * Body composition reading of a scale. operationType is the scale's own code for the reading, not a server field.
 */
public class SlimmingBeanImpl implements SlimmingBean {
    private String device_sn;
    private String device_no;
    private String data_source;
    private long measure_time;
    /**
     * A double, while every other body measure is a float. The parcel methods must use writeDouble
     * and readDouble for this field to keep their byte widths in step.
     */
    private double weight;
    /**
     * Stored as supplied. Nothing here works out bmi from weight, because no height is kept.
     */
    private float bmi;
    private float bone_mass;
    private float fat_ratio;
    private float muscle;
    private float moisture;
    private float metabolism;
    /**
     * fat_scale is an int, unlike the float measures. Its range is not checked.
     */
    private int fat_scale;
    private int operationType;

    public SlimmingBeanImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SlimmingBeanImpl(Parcel in) {
        device_sn = in.readString();
        device_no = in.readString();
        data_source = in.readString();
        measure_time = in.readLong();
        // Each read must match the write's type as well as its position. Reading weight with
        // readFloat would consume four of its eight bytes and shift every later field.
        weight = in.readDouble();
        bmi = in.readFloat();
        bone_mass = in.readFloat();
        fat_ratio = in.readFloat();
        muscle = in.readFloat();
        moisture = in.readFloat();
        metabolism = in.readFloat();
        fat_scale = in.readInt();
        operationType = in.readInt();
    }

    /**
     * The Android Parcelable machinery rebuilds a SlimmingBeanImpl through this field. newArray
     * returns an array of null slots.
     */
    public static final Creator<SlimmingBeanImpl> CREATOR = new Creator<SlimmingBeanImpl>() {
        @Override
        public SlimmingBeanImpl createFromParcel(Parcel in) {
            return new SlimmingBeanImpl(in);
        }

        @Override
        public SlimmingBeanImpl[] newArray(int size) {
            return new SlimmingBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    @Override
    public float getBone_mass() {
        return bone_mass;
    }

    public void setBone_mass(float bone_mass) {
        this.bone_mass = bone_mass;
    }

    @Override
    public float getFat_ratio() {
        return fat_ratio;
    }

    public void setFat_ratio(float fat_ratio) {
        this.fat_ratio = fat_ratio;
    }

    @Override
    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    @Override
    public float getMoisture() {
        return moisture;
    }

    public void setMoisture(float moisture) {
        this.moisture = moisture;
    }

    @Override
    public float getMetabolism() {
        return metabolism;
    }

    public void setMetabolism(float metabolism) {
        this.metabolism = metabolism;
    }

    public int getFat_scale() {
        return fat_scale;
    }

    public void setFat_scale(int fat_scale) {
        this.fat_scale = fat_scale;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Parcel.writeString accepts null, so unset strings are written and read back as null. Keep
     * this sequence and the constructor's in the same order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_sn);
        dest.writeString(device_no);
        dest.writeString(data_source);
        dest.writeLong(measure_time);
        dest.writeDouble(weight);
        dest.writeFloat(bmi);
        dest.writeFloat(bone_mass);
        dest.writeFloat(fat_ratio);
        dest.writeFloat(muscle);
        dest.writeFloat(moisture);
        dest.writeFloat(metabolism);
        dest.writeInt(fat_scale);
        dest.writeInt(operationType);
    }
}
