/*
 * Counts 60 s down in 1 s steps after start() is called. Each tick writes the seconds left on the
 * text view in waitColor; at the end it restores readyColor and a retry label. isfinish lets a
 * caller avoid restarting while a count is running.
 */
package com.health.mirror.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60 s wait before a verify code can be asked for again, counted down on the button's text.
 */
public class MyCountTimer extends CountDownTimer {
    private final TextView textView;
    private final int readyColor;
    private final int waitColor;
    /**
     * True before the first start, so an unused timer reads as finished; it turns false on the
     * first tick.
     */
    private boolean finished = true;

    public MyCountTimer(TextView textView, int readyColor, int waitColor) {
        super(60_000, 1000);
        this.textView = textView;
        this.readyColor = readyColor;
        this.waitColor = waitColor;
    }

    public boolean isfinish() {
        return finished;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        finished = false;
        textView.setTextColor(waitColor);
        // Whole seconds, rounded down: 45,300 ms left shows 45.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        finished = true;
        textView.setTextColor(readyColor);
        textView.setText("重新获取");
    }
}
