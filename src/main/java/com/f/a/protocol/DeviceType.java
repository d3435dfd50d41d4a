/*
 * Maps the numeric type codes that devices report to named types, each with a subtype, and groups
 * them into families through static predicates. Lookup walks the constants for a matching code and
 * asks ModelRules whether the subtype is allowed, and parseDeviceType feeds that lookup from a
 * hyphenated text form. A match writes the requested subtype into the enum constant itself. The
 * subtype is therefore shared by every holder of that constant and reflects the last lookup.
 */
package com.f.a.protocol;

import com.f.a.util.DateUtils;

/**
 * @des 设备类型
 */
public enum DeviceType {

    /**
     * The phone entry uses -1, which the constructor stores as a short. No two constants share a
     * code, so each lookup matches at most one constant.
     */
    DEVICE_TYPE_PHONE(-1, 0),
    DEVICE_TYPE_Z2(0x09, 0),
    DEVICE_TYPE_Z3(0x04, 0),
    DEVICE_TYPE_PILLOW(0x03, 0),
    /**
     * Z4 starts with subtype 4, and ModelRules accepts only 3 or 4 for its code.
     */
    DEVICE_TYPE_Z4(0x16, 4),
    DEVICE_TYPE_Z4_TWB(0x1a, 0),
    DEVICE_TYPE_Z4_TWP(0x1b, 0),

    DEVICE_TYPE_SLEEPDOT(0x0a, 0),
    DEVICE_TYPE_SLEEPDOT_502(0x10, 0),
    DEVICE_TYPE_SLEEPDOT_502T(0x11, 0),
    DEVICE_TYPE_NOX1(2, 0),
    DEVICE_TYPE_NOX_2B(0x0b, 0),
    DEVICE_TYPE_NOX_2W(0x0c, 0),
    DEVICE_TYPE_NOX_SAW(0x17, 0),
    DEVICE_TYPE_NOX_SAB(0x18, 0),
    ;

    private short code;
    private int subtype;

    DeviceType(int code, int subtype) {
        this.code = (short) code;
        this.subtype = subtype;
    }

    public static DeviceType parseDeviceType(String typeCodeAndSubcode) {
        if (DateUtils.isNumericRange(typeCodeAndSubcode)) {
            // Splits the text on hyphens: "22-4" gives code 22 and subcode 4, which resolves to
            // DEVICE_TYPE_Z4 because 0x16 is 22. The method returns null when DateUtils rejects
            // the text.
            String[] typeNumbers = typeCodeAndSubcode.split("-");
            short typeCode = Short.valueOf(typeNumbers[0]);
            int subcode = Integer.valueOf(typeNumbers[1]);
            return fromCodeAndSubtype(typeCode, subcode);
        }
        return null;
    }

    public static DeviceType fromCode(short code) {
        return fromCodeAndSubtype(code, 0);
    }

    public static DeviceType fromCodeAndSubtype(short code, int subtype) {
        for (DeviceType type : values()) {
            if (type.getCode() == code && ModelRules.isValidSubtype(code, subtype)) {
                // For example, fromCodeAndSubtype(0x09, 5) leaves DEVICE_TYPE_Z2.getSubtype() at 5
                // until the next Z2 lookup.
                type.setSubtype(subtype);
                return type;
            }
        }
        // Reached when no code matches or the subtype is rejected, for example pillow code 0x03
        // with subtype 7.
        return null;
    }

    public static boolean isSleepMonitor(DeviceType deviceType) {
        return isZSeries(deviceType) || isPillow(deviceType) || isSleepDot(deviceType);
    }

    public static boolean isZOrPillow(DeviceType deviceType) {
        return isZSeries(deviceType) || isPillow(deviceType);
    }

    /**
     * Same test as isSleepMonitor: any Z-series model, the pillow or any sleep-dot model.
     */
    public static boolean isSleepMonitorFamily(DeviceType deviceType) {
        return isZSeries(deviceType) || isPillow(deviceType) ||isSleepDot(deviceType);
    }

    /**
     * Every predicate compares by identity, so null yields false rather than an exception.
     */
    public static boolean isZSeries(DeviceType deviceType) {
        return isZ2(deviceType) || isZ3(deviceType) || isZ4(deviceType) ||isZ4Variant(deviceType);
    }

    public static boolean isZ2(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_Z2;
    }

    public static boolean isZ3(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_Z3;
    }

    public static boolean isZ4(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_Z4;
    }

    public static boolean isZ4Variant(DeviceType deviceType){
        return isZ4Twb(deviceType)||isZ4Twp(deviceType);
    }


    public static boolean isZ4Twb(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_Z4_TWB;
    }

    public static boolean isZ4Twp(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_Z4_TWP;
    }


    public static boolean isPillow(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_PILLOW;
    }

    public static boolean isSleepDot(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_SLEEPDOT || deviceType == DEVICE_TYPE_SLEEPDOT_502 || deviceType == DEVICE_TYPE_SLEEPDOT_502T;
    }

    public static boolean isNox1(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_NOX1;
    }

    public static boolean isNox2(DeviceType deviceType) {
        return isNox2B(deviceType) || isNox2W(deviceType);
    }

    public static boolean isNox2B(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_NOX_2B;
    }

    public static boolean isNox2W(DeviceType deviceType) {
        return deviceType == DEVICE_TYPE_NOX_2W;
    }

    public static boolean isNoxSabOrSaw(DeviceType deviceType){
        return isNoxSab(deviceType)||isNoxSaw(deviceType);
    }

    public static boolean isNoxSab(DeviceType deviceType){
        return deviceType==DEVICE_TYPE_NOX_SAB;
    }

    public static boolean isNoxSaw(DeviceType deviceType){
        return deviceType==DEVICE_TYPE_NOX_SAW;
    }

    public short getCode() {
        return code;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getSubtype() {
        return subtype;
    }

}
