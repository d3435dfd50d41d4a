/*
 * Every public method turns one event and its arguments into a line of text and hands it to the
 * private stat helper, which writes it through LogUtil.writeInfo prefixed with stat:. Arguments
 * are joined with single spaces and no escaping, so text containing spaces runs into the following
 * words, and a null string prints as null.
 */
package com.solmeza.multi.event.stat;

import com.solmeza.multi.util.LogUtil;

/** Connection, sync and bind statistics of the band SDK, kept in its log. */
public class EventStat {
    /**
     * Single funnel for all events; for example onConnectSuccess(12) writes stat: connect_success
     * 12, and onTest with name x and false writes stat: test x false.
     */
    private static void stat(String event) {
        LogUtil.writeInfo("stat: " + event);
    }

    public static void onInit() { stat("init"); }
    public static void onConnectSuccess(long seconds) { stat("connect_success " + seconds); }
    public static void onConnectFailed() { stat("connect_failed"); }
    public static void onConnectFailedEffectCause(String cause) { stat("connect_failed_cause " + cause); }
    public static void onConnectBreak(String cause) { stat("connect_break " + cause); }
    public static void onOnlineTime(long seconds) { stat("online_time " + seconds); }
    public static void onTest(String name, boolean ok) { stat("test " + name + " " + ok); }
    public static void onSyncFailed(String type, String error) { stat("sync_failed " + type + " " + error); }
    public static void onSyncSuccess(String type) { stat("sync_success " + type); }
    public static void onBindFailed(String error) { stat("bind_failed " + error); }
    public static void onBindSuccess() { stat("bind_success"); }
    public static void onUnbindFailed(String error) { stat("unbind_failed " + error); }
    public static void onUnbindSuccess() { stat("unbind_success"); }
}
