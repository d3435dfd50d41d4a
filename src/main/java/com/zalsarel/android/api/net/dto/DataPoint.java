/*
 * Models one measurement: a DataPointType, a timestamp and a double value, tied to a target
 * Entity. The entity id and type getters read from target, not from their own fields.
 * setDisplayedValue rescales weight and height before storing them, while setValue stores the
 * value as given.
 */
package com.zalsarel.android.api.net.dto;

import com.google.gson.annotations.Expose;

public class DataPoint extends BaseObject {

    /**
     * Column-name constants. COLUMN_CLIENT_TIME_OF_DAY is spelled differently from the timeOfDays
     * field it sits beside.
     */
    public static final String COLUMN_CLIENT_TARGET_ENTITY_ID = "targetEntityId";

    public static final String COLUMN_CLIENT_TARGET_ENTITY_TYPE = "targetEntityType";

    public static final String COLUMN_CLIENT_TIME_OF_DAY = "client_time_of_day";

    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_VALUE = "value";

    public enum DataPointType {
        WEIGHT, HEIGHT, BMI, HEART_RATE, IMPEDANCE5K, IMPEDANCE50K, BFP,

        B_GLUCOSE, B_PRESSURE_HIGH, B_PRESSURE_LOW, FETAL_MV_1H, FETAL_MV_30M, FETAL_MV_20M, HGB, PARITY, F_AC, F_FL, F_BPD, F_HC, F_HL, F_OFD, F_FH,

        F_SEX,

        // S开头是指皮褶
        S_AXILLA, S_BICEPS, S_CALF, S_CHEST, S_ILIAC_CREST, S_TRICEPS,

        S_SUBSCAPULAR, S_SUPRASPINALE, S_ABDOMINAL, S_SUPRAILIAC, S_THIGH,

        // C开头是指围度
        C_FOREARM, C_GLUTEAL, C_WAIST,

        BODY_MUSCLE, BODY_WATER, BODY_BONE,

        BASAL_METABOLISM,

        FETAL_DELTA, FETAL_WEIGHT
    };

    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    String id;

    @Expose(serialize = false)
    String targetEntityId;

    @Expose(serialize = false)
    String targetEntityType;

    @Expose(serialize = false)
    long timeOfDays;

    /**
     * 指向的实体对象
     */
    Entity target;

    /**
     * 时间戳
     */
    long time;

    /**
     * 数据点类型
     */
    DataPointType type;

    /**
     * 数据点对应的值
     */
    double value;

    public DataPoint() {
    }

    /**
     * The time argument is a Long and is unboxed on assignment, so a null time throws
     * NullPointerException. The id, targetEntityId, targetEntityType and timeOfDays fields stay at
     * their defaults.
     */
    public DataPoint(Entity target, DataPointType type, Long time, double value) {
        this.target = target;
        this.type = type;
        this.time = time;
        this.value = value;
    }

    /**
     * Returns a copy instance of the {@link DataPoint}.
     */
    @Deprecated
    public DataPoint copy() {
        DataPoint copy = new DataPoint();
        copy.setId(this.id);
        copy.setTarget(this.target);
        copy.setTargetEntityId(this.targetEntityId);
        copy.setTargetEntityType(this.targetEntityType);
        copy.setTime(this.time);
        copy.setTimeOfDays(this.timeOfDays);
        copy.setType(this.type);
        copy.setValue(this.value);
        return copy;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the target
     */
    public Entity getTarget() {
        return target;
    }

    /**
     * Reads the id from target, not from the targetEntityId field written by setTargetEntityId. It
     * throws NullPointerException when target is null.
     */
    public String getTargetEntityId() {
        return target.getId();
    }

    /**
     * Returns the enum name of the target's type. Like getTargetEntityId, it needs a non-null
     * target.
     */
    public String getTargetEntityType() {
        return target.getType().name();
    }

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @return the type
     */
    public DataPointType getType() {
        return type;
    }

    /**
     * @return the value
     */
    public double getValue() {
        return value;
    }

    /**
     * For WEIGHT, the value is multiplied by 1000, so 65.5 is stored as 65500. For HEIGHT, it is
     * divided by 100, so 175 becomes 1.75. Every other type is stored unchanged.
     */
    public void setDisplayedValue(double value) {
        if (getType() == DataPointType.WEIGHT) {
            // kg
            value *= 1000;
        } else if (type == DataPointType.HEIGHT) {
            // cm
            value = value / 100;
        }

        this.value = value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTarget(Entity target) {
        this.target = target;
    }

    public void setTargetEntityId(String targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    public void setTargetEntityType(String targetEntityType) {
        this.targetEntityType = targetEntityType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeOfDays(long timeOfDays) {
        this.timeOfDays = timeOfDays;
    }

    public void setType(DataPointType type) {
        this.type = type;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
