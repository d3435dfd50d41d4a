/*
 * Runs two fixed-rate tasks on one Timer thread, which starts in the constructor: onPoll every 5 s
 * from 3 s, and onHeartbeat every 15 s from 7 s.
 */
package io.ble.protocol;

import java.util.Timer;
import java.util.TimerTask;

class PollScheduler {
  private static final int FAST_PERIOD_SECONDS = 5;
  private static final int SLOW_PERIOD_SECONDS = 15;
  private PollListener listener;
  private Timer timer;

  // Uses two different timer to satisfy fast and slow need
  PollScheduler(final PollListener listener) {
    this.listener = listener;
    schedule();
  }

  private void schedule() {
    timer = new Timer();

    TimerTask slow = new TimerTask() {
      @Override
      public void run() {
        listener.onHeartbeat();
      }
    };
    long delay1 = 7000;
    long period1 = SLOW_PERIOD_SECONDS * 1000;
    // Fixed rate means polls at 3, 8 and 13 s and heartbeats at 7, 22 and 37 s; a delayed run is
    // followed by quick catch-up runs.
    timer.scheduleAtFixedRate(slow, delay1, period1);

    TimerTask fast = new TimerTask() {
      @Override
      public void run() {
        listener.onPoll();
      }
    };
    long delay2 = 3000;
    long period2 = FAST_PERIOD_SECONDS * 1000;
    timer.scheduleAtFixedRate(fast, delay2, period2);
  }

  /**
   * Stops both tasks for good; a second call does nothing, because timer is then null.
   */
  void cancel() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  public interface PollListener {
    void onPoll();
    void onHeartbeat();
  }
}
