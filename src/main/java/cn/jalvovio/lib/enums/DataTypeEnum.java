package cn.jalvovio.lib.enums;

/**
 * Kind of health data. The code is the server's functional type (sent as functional_type, read
 * back as functional_id) and the "deviceType" a device driver reports.
 */
public enum DataTypeEnum {
    DATA_ALL(0),
    DATA_SPORT(1),
    DATA_SLEEP(2),
    DATA_BLOOD_PRESSURE(3),
    DATA_BLOOD_GLUCOSE(4),
    DATA_TEMPERATURE(5),
    DATA_SLIMMING(7),
    DATA_HEART(8),
    DATA_SPO2(9),
    /** Average of a blood-oxygen session, sent when the oximeter disconnects; same function as DATA_SPO2. */
    SEND_DATA_SPO2(9),
    DATA_URINALYSIS(10),
    DATA_SLEEP_PRO(11),
    DATA_FETAL_HR(12);

    private final int code;

    DataTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The kind for a code, or null for an unknown code. Code 9 gives DATA_SPO2.
     */
    public static DataTypeEnum getDataTypeEnumType(int code) {
        for (DataTypeEnum type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
