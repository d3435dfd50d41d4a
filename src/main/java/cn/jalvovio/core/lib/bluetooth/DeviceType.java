/*
 * Builds a fixed lookup from connect_type numbers to DeviceBean rows once, in the class's static
 * initializer, and serves it through getDevice. The map is written only during class
 * initialization, so callers never see it partly filled, and nothing here adds, removes or changes
 * rows afterwards. Numbers 1 to 71 are all BLE rows, 72 to 89 have none, and 90 is the single PORT
 * row.
 */
package cn.jalvovio.core.lib.bluetooth;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;

import java.util.HashMap;

/**
 * The device catalogue's connect_type numbers: connect_type -> driver name key (the names
 * BleManager.getDeviceInfo builds a driver for) and scan type. The server's device id of a type n is
 * MD5("MiaoHealth_" + n) (lower-case hex), which DeviceIdIndex maps back to n; anything that lists
 * devices (the server stand-in's catalogue) takes its numbers from here.
 *
 * Scan types: 1 = BLE device handled by BleManager (scan / connect), 3 = port measurement on the
 * phone itself (not BLE; HealthManager.startPortMeasure). Numbers not listed have no device.
 *
 * The table below lists connect_type -> name key; 90 is PHONE_SLEEP (scan type 3).
 */
public class DeviceType {

    /**
     * These are plain int codes rather than an enum, so a row's getScanType is meant to be
     * compared with these constants.
     */
    public static final int BLE = 1;
    /**
     * Marks the one row that is reached without a BLE scan; only connect_type 90 carries it.
     */
    public static final int PORT = 3;

    /**
     * Keyed by boxed connect_type. A second put with a number already present would replace the
     * earlier row, so each number must appear only once in the block below. Lookups autobox the
     * int argument.
     */
    private static final HashMap<Integer, DeviceBean> TABLE = new HashMap<>();

    static {
        // Rows 1 through 71 run without a gap, and each one uses scan type BLE.
        TABLE.put(1, new DeviceBean("XIAOMI_WEIGHT", BLE));
        TABLE.put(2, new DeviceBean("AIGO", BLE));
        TABLE.put(3, new DeviceBean("WOLAI_WEIGHT", BLE));
        TABLE.put(4, new DeviceBean("FG223LB", BLE));
        TABLE.put(5, new DeviceBean("MYBODY", BLE));
        TABLE.put(6, new DeviceBean("MIO_LINK", BLE));
        TABLE.put(7, new DeviceBean("MIO_FUSE", BLE));
        TABLE.put(8, new DeviceBean("MIO_ALPHA2", BLE));
        TABLE.put(9, new DeviceBean("UBUNTA", BLE));
        TABLE.put(10, new DeviceBean("BAOLAITE_TIWENJI", BLE));
        TABLE.put(11, new DeviceBean("BAOLAITE_BLOOD", BLE));
        TABLE.put(12, new DeviceBean("YUWELL_BLOODGLUCOSE", BLE));
        TABLE.put(13, new DeviceBean("YUWELL_BP", BLE));
        TABLE.put(14, new DeviceBean("MUMU_BP", BLE));
        TABLE.put(15, new DeviceBean("BIOLAND_BGM", BLE));
        TABLE.put(16, new DeviceBean("BIOLAND_BPM", BLE));
        TABLE.put(17, new DeviceBean("SANNUO_BLOODGLUCOSE", BLE));
        TABLE.put(18, new DeviceBean("MO_SCALE", BLE));
        TABLE.put(19, new DeviceBean("GJTX_BLUETOOTH", BLE));
        TABLE.put(20, new DeviceBean("HANYOU_BLUETOOTH", BLE));
        TABLE.put(21, new DeviceBean("AIGO_TEMP", BLE));
        TABLE.put(22, new DeviceBean("HEKE_SPORT", BLE));
        TABLE.put(23, new DeviceBean("LINK_TOP", BLE));
        TABLE.put(24, new DeviceBean("WOQI_SPORT", BLE));
        TABLE.put(25, new DeviceBean("KIDOO_TEMPERATURE", BLE));
        TABLE.put(26, new DeviceBean("AIGO_BLOODGLUCOSE", BLE));
        TABLE.put(27, new DeviceBean("THREESEVEN_BLUETOOTH", BLE));
        TABLE.put(28, new DeviceBean("XIMENG_BLOODPRESS", BLE));
        TABLE.put(29, new DeviceBean("KANGK_BLUETOOTH", BLE));
        TABLE.put(30, new DeviceBean("CARENOVO_BLOODGLUCOSE", BLE));
        TABLE.put(31, new DeviceBean("MAIBOBO_BLOODGLUCOSE", BLE));
        TABLE.put(32, new DeviceBean("KANGTAI_BLOODPRESS", BLE));
        TABLE.put(33, new DeviceBean("TANGPLUS_CODE", BLE));
        TABLE.put(34, new DeviceBean("BAIJIE_BLOODGLUCOSE", BLE));
        TABLE.put(35, new DeviceBean("BIOLIGHT_OXIMETER", BLE));
        TABLE.put(36, new DeviceBean("LAKALA_BAND", BLE));
        TABLE.put(37, new DeviceBean("YIAN_BLUETOOTH_BLOODPRESS", BLE));
        TABLE.put(38, new DeviceBean("YIAN_BLUETOOTH_BLOODGLUCOSE", BLE));
        TABLE.put(39, new DeviceBean("LEYU_CHILD_THERMOMETER", BLE));
        TABLE.put(40, new DeviceBean("KANGTAI_OXIMETER", BLE));
        TABLE.put(41, new DeviceBean("SHUQITONG_OXIMETER_BLUETOOTH", BLE));
        TABLE.put(42, new DeviceBean("TONGFANG_SCALE_BLUETOOTH", BLE));
        TABLE.put(43, new DeviceBean("YUNKANGBAO_SCALE_BLUETOOTH", BLE));
        TABLE.put(44, new DeviceBean("BOGUAN_THERMOMETER_BLUETOOTH", BLE));
        TABLE.put(45, new DeviceBean("BOGUAN_SCALE_BLUETOOTH", BLE));
        TABLE.put(46, new DeviceBean("AIAOLE_A666B_BLUETOOTH", BLE));
        TABLE.put(47, new DeviceBean("LEYU2_THERMOMETER_BLUETOOTH", BLE));
        TABLE.put(48, new DeviceBean("JINGHONG_FILO1", BLE));
        TABLE.put(49, new DeviceBean("JINGHONG_FILO2", BLE));
        TABLE.put(50, new DeviceBean("FEIBITE_CK11S_BT", BLE));
        TABLE.put(51, new DeviceBean("FEIBITE_CK12_BT", BLE));
        TABLE.put(52, new DeviceBean("FEIBITE_CK13_BT", BLE));
        TABLE.put(53, new DeviceBean("MUMU_BLOODPRESS_BT", BLE));
        TABLE.put(54, new DeviceBean("YICHENG_BLOODGLUCOSE_BT", BLE));
        TABLE.put(55, new DeviceBean("SLEEPACE_DOT", BLE));
        TABLE.put(56, new DeviceBean("XUNZHI_M95", BLE));
        TABLE.put(57, new DeviceBean("XUNZHI_M91", BLE));
        TABLE.put(58, new DeviceBean("SLEEPACE_REST_ON", BLE));
        TABLE.put(59, new DeviceBean("DONGHA_BAND_BT", BLE));
        TABLE.put(60, new DeviceBean("OMRON_BP_BT", BLE));
        TABLE.put(61, new DeviceBean("DORTANO_AIR_BG_BT", BLE));
        TABLE.put(62, new DeviceBean("COMPER_TEMP_BT", BLE));
        TABLE.put(63, new DeviceBean("WELLARIX_TEMP_BT", BLE));
        TABLE.put(64, new DeviceBean("WELLARIX_SCALES_BT", BLE));
        TABLE.put(65, new DeviceBean("ZHAOGUAN_BO_BT", BLE));
        TABLE.put(66, new DeviceBean("BODY_CLOTH_BT", BLE));
        TABLE.put(67, new DeviceBean("BIOLIGHT_FETAL_HR_BT", BLE));
        TABLE.put(68, new DeviceBean("WELLARIX_PREG_TEMP_BT", BLE));
        TABLE.put(69, new DeviceBean("COMPER_FETAL_HR_BT", BLE));
        TABLE.put(70, new DeviceBean("DONGHUA_POM_BAND_BT", BLE));
        TABLE.put(71, new DeviceBean("DONGHA_DH115LITE_BAND_BT", BLE));
        // This is the only PORT row. Nothing is listed for 72 to 89, so getDevice(80) returns null
        // while getDevice(90) gives name key PHONE_SLEEP with scan type 3.
        TABLE.put(90, new DeviceBean("PHONE_SLEEP", PORT));
    }

    /**
     * @return the row of connectType, or null for a number with no device
     */
    public static DeviceBean getDevice(int connectType) {
        // HashMap.get yields null for any number without a row, including 0 and negatives, so
        // callers must null-check. The same DeviceBean object is returned on every call; it
        // exposes only getters, so the shared row cannot be altered through it.
        return TABLE.get(connectType);
    }
}
