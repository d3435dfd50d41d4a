package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;

/**
 * Stand-in for NetEase IM UIKit's one-to-one chat screen (com.netease.nim.uikit, not served), with the static flag the
 * app's customised copy adds: whether leaving the chat returns to the doctor list.
 */
public class P2PMessageActivity extends Activity {
    public static boolean isShowList;
}
