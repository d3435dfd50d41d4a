package incloud.enn.cn.laikang.scan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the scale readings parsed in HexCodec: the measuring time as text and values rounded to one decimal.
 */
public class MeasureUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** One decimal, half up: 21.35 gives 21.4. */
    public static float round(double value) {
        return Math.round(value * 10) / 10f;
    }

    public static float roundBmi(float bmi) {
        return round(bmi);
    }

    /** weight in kg, height in metres; 0 when the height is not known */
    public static float calculateBmi(float weight, float height) {
        return height <= 0 ? 0f : weight / (height * height);
    }
}
