/*
 * Unlike UMeng's, this ShareAction ignores setDisplayList, opens the system chooser instead of
 * UMeng's share board, and reports onResult as soon as the activity starts, not when sharing ends.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng share/sign-in (com.umeng.socialize, not served): shares a web page as a text intent to the
 * platform's client app (share) or through the system chooser (open).
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    private Intent sendIntent() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.getUrl());
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(sendIntent().setPackage(platform.getClientPackage()));
            if (listener != null) listener.onResult(platform);
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, e);
        }
    }

    public void open() {
        activity.startActivity(Intent.createChooser(sendIntent(), web.getTitle()));
    }
}
