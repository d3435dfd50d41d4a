package incloud.enn.cn.commonlib.utils;

import java.math.BigDecimal;

public class FloatUtil {
    /** The value rounded half-up to the given number of decimal places. */
    public static float keepFloat(int scale, float value) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
