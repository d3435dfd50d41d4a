/*
 * Keeps a single shared gate for connecting to and disconnecting from the one current device, and
 * switches that device to fast mode. switchToFastMode first starts a disconnect on a worker thread
 * and waits up to 6 s for a FastModeDisconnectEvent. It then reconnects with speed mode 1 and
 * waits up to 30 s for a FastModeRunningEvent. The waits and the event-bus handlers share each
 * flag-and-condition pair: a handler sets the flag and signals, and the waiter reads the flag and
 * resets it to false before unlocking.
 */
package com.garbebex.sharkey.connection;

import com.garbebex.sharkey.connection.device.DeviceConnectionManager;
import com.garbebex.sharkey.connection.device.model.Device;
import com.garbebex.sharkey.connection.device.control.link.DisconnectCommand;
import com.garbebex.sharkey.event.ble.FastModeDisconnectEvent;
import com.garbebex.sharkey.event.ble.FastModeRunningEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {

	private static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class.getSimpleName());

	private static final Object instanceLock = new Object();

	private static volatile ConnectionManager instance;

	private final Lock connectLock = new ReentrantLock();
	private final Condition connectCondition = connectLock.newCondition();
	private boolean disconnected = false;

	private final Lock fastModeLock = new ReentrantLock();
	private final Condition fastModeCondition = fastModeLock.newCondition();
	private boolean fastModeOn = false;

	private DeviceConnectionManager deviceManager;

	/**
	 * Registers with the default EventBus so the two onEventAsync handlers receive the fast-mode
	 * events.
	 */
	private ConnectionManager() {
		deviceManager = DeviceConnectionManager.getInstance();
		EventBus.getDefault().register(this);
	}

	/**
	 * Double-checked locking: the volatile field makes the unsynchronised first read see a fully
	 * built instance.
	 */
	public static ConnectionManager getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new ConnectionManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Wakes every thread waiting on the condition; the caller sets the matching flag first so the
	 * woken waiter sees it.
	 */
	private void lockIt(Lock connectLock, Condition connectCondition) {
		connectLock.lock();

		try {
			connectCondition.signalAll();
		} finally {
			connectLock.unlock();
		}
	}

	/**
	 * Callers already hold the lock, so this second lock() only raises the hold count; await
	 * releases every hold, which lets the event thread enter lockIt and signal. It returns on
	 * signal, timeout or interrupt alike, so callers decide success from the flag, not from this
	 * method.
	 */
	private void onLockIt(Lock lock, Condition connectCondition,
			long timeout) {
		lock.lock();

		try {
			connectCondition.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			logger.error("lockIt InterruptedException", e);
		} finally {
			lock.unlock();
		}
	}

	private boolean waitForFastMode(final Device device) {
		device.setSpeedMode(1);

		fastModeLock.lock();
		try {
			Thread connThread = new Thread(new Runnable() {
				@Override
				public void run() {
					connect(device);
				}
			});
			connThread.start();

			// Waits up to 30 s; fastModeOn is true only if the running event arrived in that
			// window.
			onLockIt(fastModeLock, fastModeCondition, 30000);

			return fastModeOn;
		} finally {
			// Resets the flag under the lock so the next switch starts from false.
			fastModeOn = false;
			fastModeLock.unlock();
		}
	}

	private boolean waitForDisconnect(final Device device) {
		device.setSpeedMode(1);

		connectLock.lock();
		try {
			Thread disconnThread = new Thread(new Runnable() {
				@Override
				public void run() {
					disconnect();
				}
			});
			disconnThread.start();

			// Waits up to 6 s for the disconnect event to set disconnected.
			onLockIt(connectLock, connectCondition, 6000);

			return disconnected;
		} finally {
			disconnected = false;
			connectLock.unlock();
		}
	}

	/**
	 * Only connects when getConnectedCount reports 0; otherwise it logs and returns false without
	 * touching the device.
	 */
	public boolean connect(Device device) {
		int connectedCount = getConnectedCount();

		if (connectedCount == 0) {
			deviceManager.connect(device);
			return true;
		} else {
			logger.error("SharkeyConn connected one device, cannot connect another!");
			return false;
		}
	}

	public Device getDevice() {
		Device device = DeviceConnectionManager.getCurrentDevice();
		if (device == null) {
			return null;
		} else {
			return device;
		}
	}

	public void disconnect() {
		if (deviceManager == null) {
			deviceManager = DeviceConnectionManager.getInstance();
		}
		int connectedCount = getConnectedCount();

		if (connectedCount != 0) {
			deviceManager.execute(new DisconnectCommand());
		} else {
			logger.info("SharkeyConn No device connect!No need to disconnect!");
		}
	}

	/**
	 * Returns 0 when there is no current device, otherwise the device's own connect state value.
	 */
	public int getConnectedCount() {
		Device device = DeviceConnectionManager.getCurrentDevice();
		if (device == null) {
			return 0;
		}
		return device.getConnectState();
	}

	/**
	 * 切换成高速模式
	 * @return 是否处于快速模式中
	 */
	public boolean switchToFastMode() {

		// The switch is attempted only when the connect state equals exactly 1.
		if (getConnectedCount() != 1) {
			return false;
		}

		final Device device = getDevice();

		if (device == null) {
			return false;
		}

		// 先断开连接
		if (!waitForDisconnect(device)) {
			// When the disconnect was not confirmed, reconnects in the background with speed mode
			// 0 and reports failure at once.
			Thread d_c_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 设置成普通模式
					device.setSpeedMode(0);
					connect(device);
				}
			});
			d_c_thread.start();
			return false;
		} else {
			// 连接并等待高速模式
			if (waitForFastMode(device)) {
				return true;
			}
		}

		return false;
	}

	public void onEventAsync(FastModeDisconnectEvent event) {
		logger.debug("FastModeDisconn got!");

		try {
			// Pauses 1 s before signalling, so the waiting switch resumes only after this delay.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}// 延迟一下

		disconnected = true;
		lockIt(connectLock, connectCondition);
	}

	public void onEventAsync(FastModeRunningEvent event) {
		logger.debug("FastModeRunning got!");
		fastModeOn = true;
		lockIt(fastModeLock, fastModeCondition);
	}
}
