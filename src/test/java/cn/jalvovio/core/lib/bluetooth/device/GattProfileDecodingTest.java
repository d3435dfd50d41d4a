package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The decoding rules of the standard profiles the drivers speak: flags, units, SFLOAT/FLOAT and their specials. */
@RunWith(RobolectricTestRunner.class)
public class GattProfileDecodingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject parse(DeviceInfo driver, String hex) throws Exception {
        String json = driver.parse(4, hex);
        return json == null ? null : new JSONObject(json);
    }

    @Test
    public void bloodPressureInKpaIsConvertedAndPulseIsOptional() throws Exception {
        // kPa, no pulse: 16.0 and 10.7 kPa as SFLOAT with exponent -1 (0xF0A0, 0xF06B)
        JSONObject bp = parse(new YuWellBPInfo(context), "01 A0 F0 6B F0 00 00");
        assertEquals(120, bp.getInt("gaoya"));
        assertEquals(80, bp.getInt("diya"));
        assertEquals(false, bp.has("xinlv"));
        // mmHg with time stamp and pulse: the pulse follows the 7 time bytes
        bp = parse(new OMLBPInfo(context), "06 82 00 4E 00 5D 00 E8 07 0C 11 08 00 00 41 00");
        assertEquals(130, bp.getInt("gaoya"));
        assertEquals(65, bp.getInt("xinlv"));
        // SFLOAT NaN (0x07FF) carries no reading
        assertNull(parse(new MuMuBPInfo(context), "00 FF 07 FF 07 FF 07"));
    }

    @Test
    public void glucoseUnitsAndOptionalFields() throws Exception {
        // kg/L, no time offset: 99 mg/dL = 0.00099 kg/L (mantissa 99, exponent -5) -> 5.5 mmol/L
        assertEquals(5.5, parse(new BioLandBGInfo(context), "02 01 00 E8 07 0C 11 08 00 00 63 B0 11").getDouble("glucoseValue"), 1e-9);
        // mol/L after a time offset: 0.0072 mol/L (mantissa 72, exponent -4) -> 7.2 mmol/L
        assertEquals(7.2, parse(new SanNuoGlucoseInfo(context), "07 02 00 E8 07 0C 11 08 00 00 05 00 48 C0 11").getDouble("glucoseValue"), 1e-9);
        // no concentration present
        assertNull(parse(new BJGlucoseInfo(context), "00 03 00 E8 07 0C 11 08 00 00"));
    }

    @Test
    public void thermometerFloatAndFahrenheit() throws Exception {
        // 36.6 °C: FLOAT mantissa 366, exponent -1
        assertEquals("36.6", parse(new KidooSdkInfo(context), "00 6E 01 00 FF").getString("temperature"));
        // 98.6 °F -> 37.0 °C
        assertEquals("37.0", parse(new HanYouThermometerInfo(context), "01 DA 03 00 FF").getString("temperature"));
        // FLOAT NaN
        assertNull(parse(new GuangjuThermometerInfo(context), "00 FF FF 7F 00"));
    }

    @Test
    public void weightScaleUnitsBmiAndFailedMeasurement() throws Exception {
        MiScaleInfo scale = new MiScaleInfo(context);
        PersonBean person = new PersonBean();
        person.setHeight(175);
        scale.setUserData(person);
        // SI, no BMI sent: 70.0 kg (14000 x 0.005), BMI from the user's 175 cm
        JSONObject w = parse(scale, "00 B0 36");
        assertEquals(70.0, w.getDouble("weight"), 1e-9);
        assertEquals(22.9, w.getDouble("bmi"), 1e-9);
        // imperial with time stamp, user id, BMI and height: 154.32 lb -> 70.0 kg, BMI 22.9 sent
        w = parse(new MOSdkInfo(context), "0F 48 3C E8 07 0C 11 08 00 00 01 E5 00 BC 02");
        assertEquals(70.0, w.getDouble("weight"), 0.01);
        assertEquals(22.9, w.getDouble("bmi"), 1e-9);
        // 0xFFFF: measurement unsuccessful
        assertEquals(-1, parse(new MyBodydkInfo(context), "00 FF FF").getInt("deviceType"));
    }

    @Test
    public void oximeterHeartRateAndRunningSpeed() throws Exception {
        JSONObject ox = parse(new YwkSPO2HSdkInfo(context), "00 62 00 48 00");
        assertEquals(98, ox.getInt("spO2"));
        assertEquals(72, ox.getInt("heartRate"));
        assertNull(parse(new BaolaiteSPO2HInfo(context), "00 FF 07 FF 07"));
        // uint16 heart rate; 0 = no skin contact
        assertEquals(300, parse(new MIOSdkInfo(context), "01 2C 01").getInt("HeartRate"));
        assertNull(parse(new MIOSdkInfo(context), "00 00"));
        assertEquals(140, parse(new BaolaiteFetusSdkInfo(context), "00 8C").getInt("fetal_hr"));
        // stride 80 cm, total distance 1200.0 m -> 1500 steps; without total distance nothing
        JSONObject sport = parse(new LakalaMeSdkInfo(context), "03 00 02 78 50 00 E0 2E 00 00");
        assertEquals(1200, sport.getInt("dist"));
        assertEquals(1500, sport.getInt("step"));
        assertNull(parse(new WoQiShouHuanSdkInfo(context), "00 00 02 78"));
    }
}
