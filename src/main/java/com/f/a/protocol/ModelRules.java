/*
 * Checks a type's subtype: the pillow allows 0 to 6, Z4 allows 3 or 4, and every other code
 * accepts any value.
 */
package com.f.a.protocol;

/**
 * @des 规则
 */
public class ModelRules {

    public static boolean isValidSubtype(short typeCode, int typeSubcode) {
        if (typeCode == DeviceType.DEVICE_TYPE_PILLOW.getCode()) {
            return typeSubcode >= 0 && typeSubcode <= 6;
        }

        if (typeCode == DeviceType.DEVICE_TYPE_Z4.getCode()) {
            return typeSubcode >= 3 && typeSubcode <= 4;
        }

        return true;
    }
}
