package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Stand-in for UMeng share/sign-in (com.umeng.socialize, not served): the WeChat client calls this activity back;
 * its extras are the sign-in answer, handed on to UMShareAPI like an activity result.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(UMShareAPI.AUTH_REQUEST, getIntent().getExtras() != null ? RESULT_OK : RESULT_CANCELED, getIntent());
        finish();
    }
}
