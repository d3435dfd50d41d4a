/*
 * Unlike UMeng's UMShareAPI, get ignores its context, and sign-in here reads none of the keys kept
 * by PlatformConfig.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for UMeng share/sign-in (com.umeng.socialize, not served). Sign-in asks the platform's client app
 * (action AUTH_ACTION, for result AUTH_REQUEST); the client's answer comes back through onActivityResult (or the
 * WeChat callback activity) as string extras, which are handed to the listener as the user's platform info.
 */
public class UMShareAPI {
    public static final String AUTH_ACTION = "com.umeng.socialize.AUTH";
    public static final int AUTH_REQUEST = 10103;
    private static UMShareAPI instance;
    private UMAuthListener pendingListener;
    private SHARE_MEDIA pendingMedia;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        pendingListener = listener;
        pendingMedia = media;
        listener.onStart(media);
        Intent intent = new Intent(AUTH_ACTION).setPackage(media.getClientPackage());
        try {
            activity.startActivityForResult(intent, AUTH_REQUEST);
        } catch (Exception e) {
            pendingListener = null;
            listener.onError(media, 2, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST || pendingListener == null) {
            return;
        }
        UMAuthListener listener = pendingListener;
        pendingListener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel(pendingMedia, 2);
            return;
        }
        Map<String, String> info = new HashMap<>();
        Bundle extras = data.getExtras();
        for (String key : extras.keySet()) {
            info.put(key, String.valueOf(extras.get(key)));
        }
        listener.onComplete(pendingMedia, 2, info);
    }
}
