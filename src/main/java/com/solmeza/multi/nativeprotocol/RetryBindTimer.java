/*
 * Sends bind requests to the connected device every five seconds, starting at once, on a Timer
 * made for each run. Each tick stops the timer if the link is unavailable, the bind result is
 * already stored or the bind was refused. After three sent requests the next tick cancels the
 * timer and reports a connection timeout through BleManager.
 */
package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class RetryBindTimer {

	private static final int RETRY_MAX_COUNT = 3;
	
	private static final long delay = 0;//delay in milliseconds  
    private static final long period = 5000;//循环间隔时间.
    
    /**
     * Each call creates its own Timer and task, so calling this twice runs two separate retry
     * loops with separate counters.
     */
    public static void startBind() {
    	Timer timer = new Timer();
    	timer.schedule(new BindTimerTask(timer), delay, period);
    }
    
    private static class BindTimerTask extends TimerTask {

    	private int tryCount = 0;
    	private Timer timer;
    	
    	public BindTimerTask(Timer timer) {
    		this.timer = timer;
    	}
    	
    	private void tryBind() {
    		DeviceBind bindInfo = new DeviceBind();
			bindInfo.os_type = 1;
			bindInfo.os_version = 2;
			bindInfo.is_clean_data = 1;
			bindInfo.bind_version = 1;
			ProtocolUtils.getInstance().setBind(bindInfo);
    	}
    	
		@Override
		public void run() {
			
			// The stop checks come before the count check, so a success or refusal ends the loop
			// without raising the timeout callback.
			if (ProtocolUtils.getInstance().isAvailable() != ProtocolUtils.SUCCESS) {
				timer.cancel();
				return;
			}
			
			if (BleSharedPreferences.getInstance().getBindCmdRequestResult()) {
				timer.cancel();
				return;
			}
			
			if (ProtocolUtils.getInstance().isRefused) {
				timer.cancel();
				return;
			}
			
			// Requests go out at 0 s, 5 s and 10 s, which brings tryCount to 3. The tick at 15 s
			// then cancels the timer and reports the timeout.
			if (tryCount >= RETRY_MAX_COUNT) {
				timer.cancel();
				BleManager.getInstance().callOnBleConnectOutTime();
				return;
			}
			
			tryCount ++;
			tryBind();
		}
    	
    }
	
}
