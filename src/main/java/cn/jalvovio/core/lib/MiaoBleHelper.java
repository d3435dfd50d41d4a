/*
 * Turns events from the shared BleManager into calls on the app's scan and connect listeners.
 * getInstance binds the singleton to a Context and registers it as a BleManager observer.
 * startScan and connect store their listener, initialise BleManager for a device type, and start
 * scanning or connecting only when that initialisation returns 1 or 2. BleManager then calls
 * update with a HashMap whose "what" entry picks the event: connection status, scan or
 * bound-device results, device messages, or a JSON reading. A JSON reading is parsed into a typed
 * bean chosen by its deviceType, and SpO2 readings are also kept in a short buffer so that a
 * disconnect can report their average.
 */
package cn.jalvovio.core.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.device.TimeSlotUtil;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Function: 健康设备蓝牙接口
 */
public class MiaoBleHelper implements Observer {

    /**
     * Built from the runtime class name; used only when a reading reports deviceType -1.
     */
    private final String TAG = this.getClass().getName();

    /**
     * Holds the Context from the first getInstance call only, because later calls return the
     * existing instance without touching it; both initBleManager calls receive this value.
     */
    private Context context;
    private BleManager bleManager;
    /**
     * Replaced on every startScan; update reads it at event time, so scan and bound-device results
     * go to the most recent listener.
     */
    private MiaoScanBleListener scanListener;
    /**
     * Replaced on every connect, even when initialisation fails; status, data and message events
     * all go to whichever listener was stored last.
     */
    private MiaoConnectBleListener connectListener;

    private static MiaoBleHelper instance;

    /**
     * Together with lastConnectListener, remembers the last payload handled so an identical
     * payload repeated to the same listener can be dropped in update.
     */
    private String lastData;
    private MiaoConnectBleListener lastConnectListener;

    /**
     * Rolling buffer of the latest SpO2 readings, trimmed to 10 entries as readings arrive and
     * emptied on service discovery or after the disconnect average is sent.
     */
    private ArrayList<SPO2BeanImpl> spo2Datas = new ArrayList<>();
    /**
     * Set by any SpO2 reading; the disconnect handler averages the buffer only while this is true.
     */
    private boolean isSpo2ing = false;

    /**
     * Private so that the only instance comes from SingletonHolder.
     */
    private MiaoBleHelper(){}

    /**
     * Only the first call initialises: it takes the holder's instance, stores its Context and
     * subscribes to BleManager, so the observer is registered once; later calls ignore mContext.
     */
    public static MiaoBleHelper getInstance(Context mContext){
        if (instance == null){
            instance = SingletonHolder.INSTANCE;
            instance.initialize(mContext);
        }
        return instance;
    }

    /**
     * Registers this helper with BleManager so that BleManager notifications arrive in update.
     */
    private void initialize(Context mContext) {
        this.context = mContext;
        bleManager = BleManager.getInstance();
        bleManager.addObserver(this);
    }

    /**
     * The JVM creates INSTANCE the first time this holder class is accessed, i.e. on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static MiaoBleHelper INSTANCE = new MiaoBleHelper();
    }

    /**
     * 检查蓝牙连接状态
     *
     * @param deviceType  设备类型
     * @return int
     */
    public int checkConnect(int deviceType){
       // Passes the device type straight to BleManager; the meaning of the returned code is
       // defined there.
       return bleManager.checkDeviceConnect(deviceType);
    }

    /**
     * 开始扫描蓝牙
     * @param deviceType    设备类型
     * @param timeout   扫描超时
     */
    public int startScan(int deviceType, long timeout, MiaoScanBleListener scanBleListener){
        // Stored before initialisation so that scan results produced by the scan below reach this
        // listener.
        this.scanListener = scanBleListener;
        int result = bleManager.initBleManager(context, deviceType);
        // Only results 1 and 2 start a scan; any other code is returned to the caller and no scan
        // is started.
        switch (result){
            case 1:
            case 2:
                bleManager.scanBluetooth(timeout);
                break;
            default:break;
        }
        return result;
    }

    /**
     * 连接设备
     * @param deviceType    设备类型
     * @param macOrSerial    设备Mac地址或者序列号
     * @param properties    用户配置项
     * @param connectBleListener   连接监听回调
     */
    public int connect(int deviceType, String macOrSerial, HashMap properties,MiaoConnectBleListener connectBleListener){
        this.connectListener = connectBleListener;
        int result = bleManager.initBleManager(context, deviceType);
        // Defaults used when properties is null or lacks a key.
        int sex = 0;
        String birthday = "1996-1-1";
        int height = 180;
        int age = 20;
        int weight = 60;
        if (null != properties) {
            if (properties.containsKey("sex")) {
                // Casting an Object to int unboxes it, so the "sex", "height" and "weight" values
                // must be Integer; any other type throws ClassCastException here, outside any try.
                sex = (int) properties.get("sex");
            }
            if (properties.containsKey("birthday")) {
                // Concatenation turns any value into text, so a stored null becomes the string
                // "null", which has no '-' and leaves age unchanged.
                birthday = "" + properties.get("birthday");
            }
            if (properties.containsKey("height")) {
                height = (int) properties.get("height");
            }
            if (properties.containsKey("weight")) {
                weight = (int) properties.get("weight");
            }
            // Age is the current calendar year minus the text before the first '-'; month and day
            // are ignored, so someone whose birthday is later this year is counted one year older.
            // When properties is null this block is skipped and age stays 20 rather than being
            // derived from the default birthday.
            if (!TextUtils.isEmpty(birthday) && birthday.contains("-")) {
                String[] size = birthday.split("-");
                if (null != size && size.length >= 3) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    try {
                        // A non-numeric year, such as "abc-1-1", makes parseInt throw; the
                        // exception is logged and age keeps its previous value.
                        age = year - Integer.parseInt(size[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // User data is handed to BleManager before any connection attempt and whatever the
        // initialisation result.
        bleManager.setUserData(sex, height, birthday, age, weight);
        // As in startScan, only results 1 and 2 go on to connect; the result code is returned
        // either way.
        switch (result){
            case 1:
            case 2:
                bleManager.connectDevice(macOrSerial);
                break;
            default:break;

        }
        return result;
    }

    /**
     * 停止扫面设备
     */
    public void stopScan(){
        bleManager.stopScanBluetooth();
    }

    /**
     * 断开连接
     */
    public void disconnect(){
        bleManager.disConnected();
    }

    /**
     * Discards every message, so the calls to log in update have no effect.
     */
    private void log(String msg){
        // 日志输出已关闭
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public void update(Observable o, Object arg) {
        if(o instanceof BleManager){
            HashMap map = (HashMap) arg;
            int hashCode = (Integer) map.get("what");
            switch (hashCode){
                case 1:
                    // 连接成功
                    if(null!= connectListener)
                    connectListener.onBleStatusChange(0x01,"连接成功");
                    break;
                case 2:
                    // Discovering services starts a fresh session, so leftover SpO2 readings from
                    // an earlier connection are not mixed into the next disconnect average.
                    spo2Datas.clear();
                    isSpo2ing = false;
                    if(null!= connectListener)
                    connectListener.onBleStatusChange(0x02,"发现服务");
                    break;
                case 3:
                    if(null!= connectListener)
                    connectListener.onBleStatusChange(0x03,"连接失败");
                    break;
                case 4:
                    // Each scanned device entry is reduced to its "name" and "mac" values and its
                    // map key is dropped; HashMap iteration order is unspecified, so the list
                    // order can vary.
                    HashMap<String, HashMap<String, String>> mapScanDevice = (HashMap<String, HashMap<String, String>>) map.get("result");
                    ArrayList<HashMap<String, String>> devices = new ArrayList<>();
                    for(Object key : mapScanDevice.keySet()) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name",mapScanDevice.get(key).get("name"));
                        hashMap.put("mac",mapScanDevice.get(key).get("mac"));
                        devices.add(hashMap);
                    }
                    if(null!= scanListener)
                        scanListener.onScanbleResponse(devices);
                    break;
                case 5:
                    // A true isConnected value produces no callback; only a disconnect is
                    // reported, as status 0x05.
                    boolean isLink = (boolean)map.get("isConnected");
                    log("连接状态改变 "+isLink);
                    if(isLink){

                    }else{
                        // On disconnect during an SpO2 session, the buffered readings (at most 10)
                        // are averaged and sent as SEND_DATA_SPO2 before the status change.
                        // Integer division truncates: readings 97, 98, 98 give 293/3 = 97. The
                        // buffer and session flag are reset after sending, so the average goes
                        // out only once.
                        if(isSpo2ing && spo2Datas.size()>0){
                            int m_oxygenNum = 0;
                            int m_plusNum = 0;
                            for(SPO2BeanImpl impl : spo2Datas){
                                m_oxygenNum = m_oxygenNum + impl.getBlood_oxygen();
                                m_plusNum = m_plusNum + impl.getHeart_rate();

                            }
                            SPO2BeanImpl impl = new SPO2BeanImpl();
                            impl.setBlood_oxygen((m_oxygenNum)/spo2Datas.size());
                            impl.setHeart_rate((m_plusNum)/spo2Datas.size());
                            impl.setMeasure_time(System.currentTimeMillis());

                            if(null!= connectListener)
                                connectListener.onBleDataResponse(DataTypeEnum.SEND_DATA_SPO2,impl);
                            spo2Datas.clear();
                            isSpo2ing = false;
                        }

                        // Sent on every disconnect, including ones where no SpO2 session was
                        // active.
                        if(null!= connectListener)
                            connectListener.onBleStatusChange(0x05,"连接中断");
                    }
                    break;
                case 6:
                    if(null!= connectListener){
                        // Payloads are only examined while a connect listener exists; without one,
                        // lastData is not updated either.
                        String value = (String) map.get("dataValue");
                        int type = (int) map.get("UUID_TYPE");
                        // An identical payload string to the same listener as last time is dropped
                        // unless its UUID_TYPE is -1. For example, two consecutive identical step
                        // payloads produce one DATA_SPORT callback, but the same pair with
                        // UUID_TYPE -1 produces two.
                        if(!TextUtils.isEmpty(lastData) && lastData.equals(value) && null != lastConnectListener && lastConnectListener.equals(connectListener)){
                            if(type != -1){
                                return;
                            }
                        }
                        // Recorded before parsing, so a payload that fails to parse still counts
                        // as the last one seen and an identical repeat is dropped.
                        lastData = value;
                        lastConnectListener = connectListener;
                        try {
                            JSONObject object = new JSONObject(value);
                            // optInt yields 0 when deviceType is missing or not numeric; 0, 6 and
                            // other unhandled values match no branch and produce no callback at
                            // all, while only -1 triggers onBleDataErr.
                            int deviceType = object.optInt("deviceType");
                            Log.e("niujunjie", "deviceType:" + deviceType);
                            if(deviceType==1){//計步
                                Log.e("niujunjie", "deviceType:"+deviceType);
                                SportBeanImpl sport = new SportBeanImpl();
                                sport.setSteps(object.optInt("step",0));
                                sport.setCalories(object.optDouble("calorie", 0));
                                sport.setDistance(object.optDouble("dist", 0));
                                // The date is taken from the phone's clock at receipt, not from
                                // the device.
                                sport.setDate_time(TimeSlotUtil.formatTimestamp(""+System.currentTimeMillis(),"yyyy-MM-dd"));
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_SPORT,sport);
                            }else if(deviceType==2){//睡眠
                                SleepBeanImpl sleep = new SleepBeanImpl();
                                int deepSleep= object.optInt("deepSleep",0);
                                int lightSleep = object.optInt("lightSleep",0);
                                int effectDuration = object.optInt("effectDuration",0);
                                int duration = object.optInt("duration",0);
                                int takeOff = object.optInt("takeOff",0);
                                String start_at = object.optString("start_at");
                                String end_at = object.optString("end_at");
                                sleep.setEffect_duration(effectDuration);
                                sleep.setDuration(duration);
                                sleep.setDeep_time(deepSleep);
                                sleep.setLight_time(lightSleep);
                                sleep.setStart_at(start_at);
                                sleep.setEnd_at(end_at);
                                sleep.setDate_time(TimeSlotUtil.formatTimestamp(""+System.currentTimeMillis(),"yyyy-MM-dd"));
                                // Unlike the other beans, which are stamped with the current time,
                                // this measure time comes from the payload's startMinutes value,
                                // or 0 when that is absent.
                                sleep.setMeasure_time(object.optLong("startMinutes"));
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_SLEEP,sleep);
                            }else if(deviceType==3){//血压计
                                BloodPressureBeanImpl press = new BloodPressureBeanImpl();
                                press.setHigh_press(object.optInt("gaoya",0));
                                press.setLow_press(object.optInt("diya",0));
                                press.setHeart_rate(object.optInt("xinlv",0));
                                press.setMeasure_time(System.currentTimeMillis());
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_BLOOD_PRESSURE,press);
                            }else if(deviceType==4){//血糖仪
                                // optDouble without a fallback returns NaN for a missing value;
                                // NaN < 1000 is false, so a missing glucose value is dropped just
                                // like one of 1000 or more.
                                float glucoseValue = (float)object.optDouble("glucoseValue");
                                //数值太大抛弃
                                if(glucoseValue<1000){
                                    BloodGlucoseBeanImpl glucose = new BloodGlucoseBeanImpl();
                                    glucose.setGlucose_value(glucoseValue);
                                    glucose.setMeasure_time(System.currentTimeMillis());
                                    // The part of day is derived from the time of receipt through
                                    // TimeSlotUtil.
                                    glucose.setPart_of_day(TimeSlotUtil.getTimeSlot(System.currentTimeMillis()));
                                    connectListener.onBleDataResponse(DataTypeEnum.DATA_BLOOD_GLUCOSE,glucose);
                                }
                            }else if(deviceType==5){//體溫儀
                                TemperatureBeanImpl temperature = new TemperatureBeanImpl();
                                temperature.setTemperature((float) object.optDouble("temperature",0f));
                                temperature.setMeasure_time(System.currentTimeMillis());
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_TEMPERATURE,temperature);
                            }else if(deviceType==7){//减肥仪
                                // A missing operationType defaults to -1, so only readings that
                                // carry 0, 1 or 2 produce a DATA_SLIMMING callback.
                                int operationType = object.optInt("operationType",-1);
                                if(operationType==0 || operationType==1 || operationType==2){
                                    SlimmingBeanImpl slimming = new SlimmingBeanImpl();
                                    slimming.setBone_mass((float) object.optDouble("bone",0f));
                                    slimming.setFat_ratio((float) object.optDouble("inFat",0f));
                                    // The payload's bodyFat is shifted up by one, so bodyFat 2 is
                                    // stored as fat scale 3 and a missing value as 1.
                                    slimming.setFat_scale(object.optInt("bodyFat",0)+1);
                                    slimming.setOperationType(operationType);
                                    slimming.setMoisture((float) object.optDouble("water",0f));
                                    double weight = object.optDouble("weight",0f);
                                    // Rounds weight to two decimals; Locale.US keeps '.' as the
                                    // decimal separator so parseDouble can read the text back,
                                    // e.g. 65.456 becomes "65.46" and then 65.46.
                                    DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                    slimming.setWeight(Double.parseDouble(df.format(weight)));
                                    slimming.setMuscle((float) object.optDouble("muscle",0f));
                                    slimming.setMetabolism((float) object.optDouble("bmr",0f));
                                    slimming.setBmi((float) object.optDouble("bmi",0f));
                                    slimming.setMeasure_time(System.currentTimeMillis());
                                    connectListener.onBleDataResponse(DataTypeEnum.DATA_SLIMMING,slimming);
                                }
                            }else if(deviceType==8){//呼吸心率
                                HeartBeanImpl heart = new HeartBeanImpl();
                                heart.setHeart_rate(object.optInt("HeartRate"));
                                heart.setBreath_times(object.optInt("breath_times"));
                                heart.setMeasure_time(System.currentTimeMillis());
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_HEART,heart);
                            }else if(deviceType==9){//血氧
                                // Marks an SpO2 session so a later disconnect emits the buffered
                                // average.
                                isSpo2ing = true;
                                SPO2BeanImpl spo2 = new SPO2BeanImpl();
                                spo2.setBlood_oxygen(object.optInt("spO2"));
                                spo2.setHeart_rate(object.optInt("heartRate"));
                                spo2.setMeasure_time(System.currentTimeMillis());

                                spo2Datas.add(spo2);
                                // Keeps at most the 10 newest readings: the 11th reading removes
                                // the oldest.
                                if(spo2Datas.size()>10){
                                    spo2Datas.remove(0);
                                }
                                // Each reading is also delivered immediately as DATA_SPO2; the
                                // averaged SEND_DATA_SPO2 only follows on disconnect.
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_SPO2,spo2);
                            }else if(deviceType==10){//尿檢儀
                                UrinalysisBeanImpl urinalysis = new UrinalysisBeanImpl();
                                // No payload fields are read for urinalysis; the bean carries only
                                // the receipt time.
                                urinalysis.setMeasure_time(System.currentTimeMillis());
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_URINALYSIS,urinalysis);
                            }else if(deviceType==11){// PRO sleep
                                // Missing numeric fields become 0 and missing start_at or end_at
                                // become empty strings through optString.
                                int deepSleep= object.optInt("deepSleep",0);
                                int deepPercent = object.optInt("deep_percent",0);
                                int lightSleep = object.optInt("lightSleep",0);
                                int lightPercent = object.optInt("light_percent",0);
                                int effectDuration = object.optInt("effectDuration",0);
                                int duration = object.optInt("duration",0);
                                String start_at = object.optString("start_at");
                                String end_at = object.optString("end_at");

                                int awakeDuration = object.optInt("awake_duration",0);
                                int awakePercent = object.optInt("awake_percent",0);
                                int moderateDuration = object.optInt("moderate_duration",0);
                                int moderatePercent = object.optInt("moderate_percent",0);
                                int avg_heart_rate = object.optInt("avg_heart_rate",0);
                                int avg_breath = object.optInt("avg_breath",0);
                                int apnea_times = object.optInt("apnea_times",0);
                                int apnea_duration = object.optInt("apnea_duration",0);
                                int movement_times = object.optInt("movement_times",0);


                                SleepBeanProImpl sleepPro = new SleepBeanProImpl();
                                sleepPro.setEffect_duration(effectDuration);
                                sleepPro.setDuration(duration);
                                sleepPro.setDeep_duration(deepSleep);
                                sleepPro.setDeep_percent(deepPercent);
                                sleepPro.setLight_duration(lightSleep);
                                sleepPro.setLight_percent(lightPercent);
                                sleepPro.setStart_at(start_at);
                                sleepPro.setEnd_at(end_at);

                                sleepPro.setAwake_duration(awakeDuration);
                                sleepPro.setAwake_percent(awakePercent);
                                sleepPro.setModerate_duration(moderateDuration);
                                sleepPro.setModerate_percent(moderatePercent);

                                sleepPro.setAvg_heart_rate(avg_heart_rate);
                                sleepPro.setAvg_breath(avg_breath);
                                sleepPro.setApnea_times(apnea_times);
                                sleepPro.setApnea_duration(apnea_duration);
                                sleepPro.setMovement_times(movement_times);
                                sleepPro.setDate_time(TimeSlotUtil.formatTimestamp(""+System.currentTimeMillis(),"yyyy-MM-dd"));
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_SLEEP_PRO,sleepPro);
                            }else if(deviceType==12){//胎心仪
                                FetalBeanImpl fetal = new FetalBeanImpl();
                                fetal.setHeart_rate(object.optInt("fetal_hr"));
                                fetal.setMeasure_time(System.currentTimeMillis());
                                connectListener.onBleDataResponse(DataTypeEnum.DATA_FETAL_HR,fetal);
                            }else if(deviceType==-1){
                                // A payload that declares deviceType -1 is reported as a data
                                // error instead of a reading.
                                Log.e(TAG,"onBleDataErr:deviceType="+deviceType);
                                connectListener.onBleDataErr();
                            }
                        }catch (Exception e){
                            // The try also covers the listener's own onBleDataResponse, so an
                            // exception thrown inside that callback is likewise reported through
                            // onBleDataErr.
                            e.printStackTrace();
                            connectListener.onBleDataErr();
                        }
                    }
                    break;
                case 7:
                    boolean isOpen = (boolean) map.get("isOpen");
                    break;
                case 9:
                    if(null!= connectListener){
                        // Device messages are forwarded unchanged; "code" must be an Integer or
                        // the unboxing cast throws.
                        int code = (int) map.get("code");
                        String msg = (String) map.get("msg");
                        connectListener.onBleDeviceMsg(code,msg);
                    }
                    break;
                case 8:
                    // A bound device is reported as a one-element list whose name and mac are both
                    // set to its "id", sent through the same scan callback as scan results.
                    HashMap<String,String> mapBindDevice = (HashMap<String, String>) map.get("result");
                    String bindDeviceSbn = mapBindDevice.get("id");
                    log("绑定设备 "+bindDeviceSbn);
                    ArrayList<HashMap<String, String>> bindDevices = new ArrayList<>();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("name",bindDeviceSbn);
                    hashMap.put("mac",bindDeviceSbn);
                    bindDevices.add(hashMap);
                    if(null!= scanListener)
                        scanListener.onScanbleResponse(bindDevices);
                    break;
            }
        }
    }




}
