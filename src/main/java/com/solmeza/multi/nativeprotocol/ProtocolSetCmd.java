/*
 * Builds setting and notice commands for the band. Each public setter serializes its argument with
 * Gson, turns the text into bytes and calls the native write with the event's index, returning
 * whatever that write returns. Alarms take three steps that must come in order: clear the buffer,
 * add each alarm, then end, which writes the whole buffer as a single list. The buffer is shared
 * state of the single, lazily created instance.
 */
package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.LongSit;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setting commands: each setting goes to the band as its JSON under its SET_CMD event code,
 * through the native library's WriteJsonData. Alarms are gathered and sent together at the end.
 */
public class ProtocolSetCmd {
    private static ProtocolSetCmd instance;
    private final List<AlarmNotify> alarms = new ArrayList<AlarmNotify>();

    /**
     * Synchronized so that two first calls on different threads cannot each create their own
     * instance.
     */
    public static synchronized ProtocolSetCmd getInstance() {
        if (instance == null) {
            instance = new ProtocolSetCmd();
        }
        return instance;
    }

    /**
     * Shared by every command; the returned int is the native write's result, passed through
     * unchanged.
     */
    private int send(Object value, ProtocolEvt event) {
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(value)), event.toIndex());
    }

    public int ProtocolSetUserInfo(Userinfos user) { return send(user, ProtocolEvt.SET_CMD_USER_INFO); }
    public int ProtocolSetTime(SystemClock clock) { return send(clock, ProtocolEvt.SET_CMD_TIME); }
    public int ProtocolSetGoal(Goal goal) { return send(goal, ProtocolEvt.SET_CMD_SPORT_GOAL); }
    public int ProtocolSetAntiLoast(AntilostInfos infos) { return send(infos, ProtocolEvt.SET_CMD_LOST_FIND); }
    public int ProtocolSetLongSit(LongSit longSit) { return send(longSit, ProtocolEvt.SET_CMD_LONG_SIT); }
    public int ProtocolSetFindPhoneOnOff(FindPhoneOnOff onOff) { return send(onOff, ProtocolEvt.SET_CMD_FIND_PHONE); }
    public int ProtocolSetDoNotDisturb(DoNotDisturb mode) { return send(mode, ProtocolEvt.SET_CMD_DO_NOT_DISTURB); }
    public int ProtocolSetHandParam(HandParam hand) { return send(hand, ProtocolEvt.SET_CMD_HAND); }
    public int ProtocolSetDispLayMode(DisplayMode mode) { return send(mode, ProtocolEvt.SET_CMD_DISPLAY_MODE); }
    public int ProtocolSetMusicOnoff(MusicOnoff onOff) { return send(onOff, ProtocolEvt.SET_CMD_MUSIC_ONOFF); }
    public int ProtocolSetOneKeySos(OneKeySos sos) { return send(sos, ProtocolEvt.SET_CMD_ONEKEY_SOS); }
    public int ProtocolRealTimeSensorDataStatus(RealTimeSensorDataStatus status) { return send(status, ProtocolEvt.SET_CMD_REAL_TIME_SENSOR_DATA); }

    /**
     * Null number or name bytes become empty strings through text instead of failing.
     */
    public int ProtocolSetCallEvt(byte[] number, byte[] name) {
        Map<String, String> call = new HashMap<String, String>();
        call.put("number", text(number));
        call.put("name", text(name));
        return send(call, ProtocolEvt.SET_NOTICE_CALL);
    }

    public int ProtocolSetNoticeEvt(int type, byte[] title, byte[] from, byte[] message) {
        Map<String, Object> notice = new HashMap<String, Object>();
        // type is written into the JSON as a number, and the three texts as strings.
        notice.put("type", type);
        notice.put("title", text(title));
        notice.put("from", text(from));
        notice.put("message", text(message));
        return send(notice, ProtocolEvt.SET_NOTICE_MSG);
    }

    /**
     * Only empties the local buffer; nothing is sent to the band.
     */
    public synchronized int ProtooclCleanAlarm() {
        alarms.clear();
        return ProtocolEvt.SUCCESS;
    }

    /**
     * Alarms are kept in call order, so the same alarm added twice is sent twice.
     */
    public synchronized int ProtocolSetAlarm(AlarmNotify alarm) {
        alarms.add(alarm);
        return ProtocolEvt.SUCCESS;
    }

    /** Sends the alarms gathered since the last clean, as one list. */
    public synchronized int ProtocolSetAlarmEnd() {
        // An empty buffer is still sent, as an empty JSON list.
        int ret = send(alarms, ProtocolEvt.SET_CMD_ALARM);
        // The buffer is emptied whatever the write returned, so after a failed send the alarms
        // must be added again before retrying.
        alarms.clear();
        return ret;
    }

    private static String text(byte[] bytes) {
        // Decodes the whole array as UTF-8.
        return bytes == null ? "" : new String(bytes, Charset.forName("UTF-8"));
    }
}
