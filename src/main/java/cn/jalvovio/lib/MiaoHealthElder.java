/*
 * Contract for elder-care calls on one device. Every method takes the device serial and number
 * first and a listener last, and returns void, so results arrive only through the listener. Reads
 * (the get methods) report through MiaoElderDataLinstener. Changes (add, update, delete,
 * encourage) report through MiaoElderLinstener. Binding and unbinding each have a listener type of
 * their own.
 */
package cn.jalvovio.lib;

import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

/**
 * Elder-care services of a bound elder device (reminders, contacts, reports, positions, alerts).
 */
public interface MiaoHealthElder {

    void EncourageElder(String deviceSn, String deviceNo, int type, MiaoElderLinstener listener);

    /**
     * Creates a contact from a name and mobile number. Each later update or delete names its
     * target by an int relation_id instead.
     */
    void addEdlerContact(String deviceSn, String deviceNo, String name, String mobile, MiaoElderLinstener listener);

    void addFamilyReminder(String deviceSn, String deviceNo, String start_at, String start_time, int remind_type,
                           int repeat_type, String content, MiaoElderLinstener listener);

    /**
     * The only method here that takes a name, a nickname and a mobile number for the device
     * itself, and it answers through MiaoBindListener.
     */
    void bindDevice(String deviceSn, String deviceNo, String name, String nickname, String mobile, MiaoBindListener listener);

    void deleteEdlerContact(String deviceSn, String deviceNo, int relation_id, MiaoElderLinstener listener);

    void deleteFamilyRemind(String deviceSn, String deviceNo, int remind_id, MiaoElderLinstener listener);

    void getDailyPaper(String deviceSn, String deviceNo, String report_day, MiaoElderDataLinstener listener);

    void getEdlerContacts(String deviceSn, String deviceNo, MiaoElderDataLinstener listener);

    void getElderAlert(String deviceSn, String deviceNo, MiaoElderDataLinstener listener);

    void getElderPosition(String deviceSn, String deviceNo, MiaoElderDataLinstener listener);

    void getFamilyReminderList(String deviceSn, String deviceNo, MiaoElderDataLinstener listener);

    void getWearInfo(String deviceSn, String deviceNo, String wear_day, MiaoElderDataLinstener listener);

    void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener listener);

    /**
     * Takes the same name and mobile as addEdlerContact, plus relation_id to pick the contact to
     * change.
     */
    void updateEdlerContact(String deviceSn, String deviceNo, int relation_id, String name, String mobile,
                            MiaoElderLinstener listener);

    /**
     * Takes the same reminder fields as addFamilyReminder, in the same order, plus remind_id to
     * pick the reminder to change.
     */
    void updateFamilyRemind(String deviceSn, String deviceNo, int remind_id, String start_at, String start_time,
                            int remind_type, int repeat_type, String content, MiaoElderLinstener listener);
}
