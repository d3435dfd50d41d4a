package com.bosma.blesdk.business;

import android.content.Context;

import com.bosma.blesdk.business.bean.MeasureResp;
import com.bosma.blesdk.business.bean.RequestData;
import com.bosma.blesdk.business.interf.IParseBack;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the Bosma BLE parser SDK: the body-fat scale handle. Frames from the scale (format on
 * {@link BleParseFactory}); weights are u16 BE in 0.1 jin (1 jin = 0.5 kg), impedance u16 BE in ohm:
 * <pre>
 *   01 connect request                    -> 20001 String: reply 81 with gender(0 male,1 female) age height
 *   02 clock request                      -> 20002 String: reply 82 with yy MM dd HH mm ss
 *   03 fat/unit setting result, 1 byte    -> 20003 String "00" ok / other code
 *   10 live weight                        -> 30001 Float weight in jin
 *   11 final weight + impedance           -> 30002 MeasureResp (impedance 0: weight and BMI only)
 * </pre>
 * {@link #parseFatAndUnit} builds frame 90 (fat on/off, unit). Body composition from weight W kg, height H cm,
 * age A, impedance R ohm, sex S (1 male, 0 female), by published bioimpedance equations:
 * fat-free mass (Sun et al. 2003) male -10.68 + 0.65 H²/R + 0.26 W + 0.02 R, female -9.53 + 0.69 H²/R
 * + 0.17 W + 0.02 R; body fat % = (W - FFM) / W; water = 0.73 FFM (as % of W); bone = 0.05 FFM;
 * skeletal muscle (Janssen et al. 2000) = 0.401 H²/R + 3.825 S - 0.071 A + 5.102 (as % of W);
 * BMR (Katch-McArdle) = 370 + 21.6 FFM.
 */
public class WeightParseHandle {
    private IParseBack back;
    private RequestData user = new RequestData();
    private String fat = "1";

    /** Whether to measure fat ("1") and the unit ("0" kg; weights are reported in jin whatever it is); returns this handle. */
    public WeightParseHandle init(String fat, String unit) {
        this.fat = fat;
        return this;
    }

    public void initData(Context context, RequestData user) {
        this.user = user;
    }

    public void initIParseBack(IParseBack back) {
        this.back = back;
    }

    public String parseFatAndUnit(String fat, String unit) {
        this.fat = fat;
        return BleParseFactory.frame(0x90, Integer.parseInt(fat), Integer.parseInt(unit));
    }

    public void parseFromBle(String hex) {
        if (back == null) {
            return;
        }
        byte[] b = BleParseFactory.check(hex);
        if (b == null) {
            back.parseResp(10001, "bad frame: " + hex);
            return;
        }
        int n = b[2] & 0xFF;
        switch (b[1] & 0xFF) {
            case 0x01:
                back.parseResp(20001, BleParseFactory.frame(0x81, "1".equals(user.getGender()) ? 1 : 0,
                        number(user.getAge()), number(user.getHeight())));
                break;
            case 0x02: {
                Calendar c = Calendar.getInstance();
                back.parseResp(20002, BleParseFactory.frame(0x82, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
                break;
            }
            case 0x03:
                back.parseResp(20003, String.format("%02x", n > 0 ? b[3] & 0xFF : 0xFF));
                break;
            case 0x10:
                if (n < 2) {
                    back.parseResp(10001, "short weight frame");
                    return;
                }
                back.parseResp(30001, BleParseFactory.u16(b, 3) / 10f);
                break;
            case 0x11:
                if (n < 4) {
                    back.parseResp(10001, "short measurement frame");
                    return;
                }
                back.parseResp(30002, measure(BleParseFactory.u16(b, 3) / 20.0, BleParseFactory.u16(b, 5)));
                break;
            default:
                back.parseResp(10002, "unknown command " + (b[1] & 0xFF));
        }
    }

    private MeasureResp measure(double w, int r) {
        double h = number(user.getHeight());
        double bmi = h > 0 ? w / (h / 100 * h / 100) : 0;
        if (r == 0 || h == 0 || !"1".equals(fat)) {
            return new MeasureResp(f(w), "0", "0", "0", f(bmi), "0", "0");
        }
        boolean male = !"1".equals(user.getGender());
        double hr = h * h / r;
        double ffm = male ? -10.68 + 0.65 * hr + 0.26 * w + 0.02 * r : -9.53 + 0.69 * hr + 0.17 * w + 0.02 * r;
        double sm = 0.401 * hr + (male ? 3.825 : 0) - 0.071 * number(user.getAge()) + 5.102;
        return new MeasureResp(f(w), f((w - ffm) / w * 100), f(0.05 * ffm), f(0.73 * ffm / w * 100), f(bmi),
                f(370 + 21.6 * ffm), f(sm / w * 100));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String f(double v) {
        return String.format(Locale.US, "%.1f", v);
    }
}
