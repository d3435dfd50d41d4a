package com.solmeza.multi.presenter;

/** Base of the presenters that take sport data the band hands over piece by piece. */
public class SwitchDataBasePresenter extends DataBasePresenter {
    /** Time the last piece arrived; 0 before the first. */
    protected long lastDataTime;

    /** A piece arrived: the hand-over is alive again. */
    protected void setReset() {
        lastDataTime = System.currentTimeMillis();
    }
}
