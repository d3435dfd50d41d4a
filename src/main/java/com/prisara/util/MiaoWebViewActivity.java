package com.prisara.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Host of the device-store web page (MiaoWebViewFragment). Extras: "url" and "opensecret" (the fragment's
 * arguments), "title_layout_color" (a colour resource id for the title bar) and "show_close_button".
 * Back goes back in the page's history until the page reports its top level, then leaves.
 */
public class MiaoWebViewActivity extends AppCompatActivity implements MiaoWebViewFragment.OnLevelChangeListener {
    private MiaoWebViewFragment fragment;
    private boolean isTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = new Bundle();
        arguments.putString("url", getIntent().getStringExtra("url"));
        arguments.putString("opensecret", getIntent().getStringExtra("opensecret"));
        fragment = new MiaoWebViewFragment();
        fragment.setArguments(arguments);
        fragment.setTitleLayoutColor(getIntent().getIntExtra("title_layout_color", 0));
        fragment.setCloseButtonEnable(getIntent().getBooleanExtra("show_close_button", false));
        fragment.setTitleLayoutEnable(true);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onLevelChange(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public void onBackPressed() {
        if (isTop) {
            super.onBackPressed();
        } else {
            fragment.goBackJump();
        }
    }
}
