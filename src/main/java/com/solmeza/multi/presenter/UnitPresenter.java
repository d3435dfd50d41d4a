/*
 * Builds the unit settings sent to the device: mode, distance, stride, language, time format,
 * temperature and weight. It stores them as JSON under Unit_KEY and sends them with the
 * SET_CMD_UINT command. Every setter funnels into setUnit(Units, boolean), which recomputes the
 * language with getLanguage and aligns mode and distance with the device's function info before
 * saving and sending.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.solmeza.multi.config.Constants;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.SPUtils;

import java.util.Locale;

public class UnitPresenter extends BasePresenter {
    public static final String Unit_KEY = "Unit_KEY";
    private void setUnitSpUtils(String units) {
        SPUtils.put(Unit_KEY, units);
    }

    /**
     * 0：未设置 1：中文 2：英文 3：法语 4：德语 5：意大利语 6:西班牙语 7:日本语 9:捷克 10:罗马尼亚语 11：立陶宛 12：荷兰 13:斯洛文尼亚 14:匈牙利
     * <p>
     * 已保存的语言不为0时直接使用；否则按手机语言选择，中文为中文，未匹配的语言为英文
     */
    public  int getLanguage(){
        // A saved non-zero language wins. Otherwise the phone locale's language code picks the
        // value, and unlisted languages fall back to 2. Example: saved 0 with locale fr gives 3,
        // and locale pt gives 2. No branch returns 8.
        int language = BleSharedPreferences.getInstance().getLanguage();
        boolean isSupportMoreLanguage = isSupportMoreLanguage();
        String androidLocal = Locale.getDefault().getLanguage();

        if(isSupportMoreLanguage){
            if(language != 0){
                return language;
            }
            if(androidLocal.equals("zh"))
                return 1;
            if(androidLocal.equalsIgnoreCase("en"))
                return 2;
            if(androidLocal.equalsIgnoreCase("fr"))
                return 3;
            if(androidLocal.equalsIgnoreCase("de"))
                return 4;
            if(androidLocal.equalsIgnoreCase("it"))
                return 5;
            if(androidLocal.equalsIgnoreCase("es"))
                return 6;
            if(androidLocal.equalsIgnoreCase("ja"))
                return 7;
            if(androidLocal.equalsIgnoreCase("cs")){
                return 9;
            }
            if(androidLocal.equalsIgnoreCase("ro")){
                return 10;
            }
            if(androidLocal.equalsIgnoreCase("lt")){
                return 11;
            }
            if(androidLocal.equalsIgnoreCase("nl")){
                return 12;
            }
            if(androidLocal.equalsIgnoreCase("sl")){
                return 13;
            }
            if(androidLocal.equalsIgnoreCase("hu")){
                return 14;
            }
            return 2;
        }else{
            if(language != 0){
                return language;
            }
            if(androidLocal.equals("zh")){
                return 1;
            }
            return 2;
        }
    }

    public String getUnitSpUtils() {
        return (String) SPUtils.get(Unit_KEY, "");
    }

    /**
     * An empty store yields a default Units; otherwise GsonUtil parses the stored JSON.
     */
    public Units getUnits() {
        String unitJson = getUnitSpUtils();
        if (TextUtils.isEmpty(unitJson)) {
            return new Units();
        }
        return GsonUtil.analysisJsonToObject(unitJson, Units.class);
    }


    public void removeUnit() {
        remove(Unit_KEY);
    }

    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 始终支持多语言
     */
    public boolean isSupportMoreLanguage() {
        return true;
    }

    @Deprecated
    public int setUint(int flag) {
        // Mode and distance both take flag here, and setUnit then settles them again from the
        // device's function info.
        Units units = new Units();
        units.setMode(flag);
        units.setDist(flag);
        units.setTimeMode(is24HourFormat()?1:2); // 1、2
        units.setLanguage(getLanguage());
        return setUnit(units, true);
    }

    public int setUint(int flag, int stride, int longitfude, int latude) {
        Units units = new Units();
        units.setMode(flag);
        units.setDist(flag);
        units.setStride(stride);
        units.setLanguage(getLanguage());
        units.setTimeMode(is24HourFormat()?1:2); // 1、2
        return setUnit(units, true);
    }

    public int setUnit() {
        return setUnit(ProtocolUtils.getInstance().getUnits(), true);
    }

    /**
     * The language in units is ignored and recomputed. Without function info, both mode and dist
     * take units.mode; with fineTImeControl off, dist copies mode, and with it on, mode copies
     * dist. Example: mode 1 and dist 2 give 1 and 1 when off, and 2 and 2 when on.
     */
    public int setUnit(Units units, boolean isSend) {
        Units newUnits = new Units();
        newUnits.setLanguage(getLanguage());
        newUnits.setDist(units.dist);
        newUnits.setMode(units.mode);
        newUnits.setStride(units.stride);
        newUnits.temp = units.temp;
        FunctionInfos functionInfos = protocolUtils.getFunctionInfosByDb();
        if(functionInfos != null) {
            if(!functionInfos.fineTImeControl) {
                newUnits.setDist(units.mode);
            }else{
            	//公里/英里 用dist
            	newUnits.setMode(units.dist);
            }
        }else {
            newUnits.setDist(units.mode);
            newUnits.setMode(units.mode);
        }

        // A saved time format of 0 means following the phone: 1 for 24-hour and 2 for 12-hour. Any
        // other saved value keeps units.timeMode.
        if(BleSharedPreferences.getInstance().getTimeFormat() == 0) {
            newUnits.setTimeMode(is24HourFormat()?1:2); //时制 1  2
        }else {
            newUnits.setTimeMode(units.timeMode);
        }
        newUnits.weight = units.weight; //对应体重单位
        // The result is stored before the availability check, so the saved units change even when
        // nothing is sent.
        setUnitSpUtils(GsonUtil.toJson(newUnits));
        DebugLog.d("setUnit-------" + newUnits.toString() + ",isSend:" + isSend + ",isAvailable():" + isAvailable());
        // Returns the sendCmd result, the isAvailable() code when the device is unavailable, or 0
        // when isSend is false.
        if (isSend) {
            if (isAvailable() == SUCCESS) {
                DebugLog.d("发送设置单位的命令-------------Send cmd---设置的语言==" + newUnits.getLanguage());
                return sendCmd(newUnits, ProtocolEvt.SET_CMD_UINT.toIndex());
            } else {
                return isAvailable();
            }
        }
        return 0;

    }

    public void setDefaultUnit() {
        Units units = getUnits();
        // The locale-based defaults are built only when the stored JSON parses to null, since an
        // empty store already gives a fresh Units from getUnits. Either way, the units are then
        // sent.
        if (units == null) {
            units = new Units();
            String androidLocal = Locale.getDefault().getLanguage();
            boolean isZH = androidLocal.equals("zh");
            units.mode = isZH ? 1 : 2;
            units.stride = 75;
            units.language = isZH ? 1 : 2;
            units.temp = isZH ? Constants.TEMP_C : Constants.TEMP_F;
            units.dist = isZH ? 1 : 2;
        }
        setUnit(units, true);
    }
}
