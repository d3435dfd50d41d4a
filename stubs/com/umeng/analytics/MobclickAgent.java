package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for UMeng's analytics service (the served SDK's bytecode fails the JVM verifier on the Robolectric
 * host): the members the app calls; page and session events are not reported anywhere.
 */
public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
