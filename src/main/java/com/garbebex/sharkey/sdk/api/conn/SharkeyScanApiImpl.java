/*
 * Runs a Bluetooth LE scan for supported Sharkey device models and reports the results to one
 * IScanListener. scan builds a filter map from each DeviceModel whose type the provider supports,
 * then starts a BleScanner that calls back into this object. Found devices are converted to
 * Sharkey and reported with code 1, scan statuses 1, 2 and 3 report null with code 0, and other
 * statuses are ignored. create returns a new instance on every call.
 */
package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.ble.callback.ScanCallback;
import com.garbebex.sharkey.ble.connection.device.Device;
import com.garbebex.sharkey.ble.connection.device.DeviceModel;
import com.garbebex.sharkey.ble.BleScanner;
import com.garbebex.sharkey.config.DefaultDeviceTypeProvider;
import com.garbebex.sharkey.config.DeviceTypeProvider;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharkeyScanApiImpl implements ScanCallback, ISharkeyScanApi{
	
	private DeviceTypeProvider deviceTypes = new DefaultDeviceTypeProvider();
	private BleScanner scanner;
	private IScanListener scanListener;
	
	public static ISharkeyScanApi create() {
		return new SharkeyScanApiImpl();
	}
	
	/**
	 * byte[] keys use identity equality, so two models whose filter bytes are equal but held in
	 * separate arrays stay separate entries.
	 */
	private Map<byte[], Integer> buildFilterMap() {
		Map<byte[], Integer> serviceAndType = new HashMap<byte[], Integer>();
		List<DeviceModel> devices = DeviceModel.getAll();
		List<Integer> supportedTypes = deviceTypes.getSupportedTypes();
        for (DeviceModel d : devices) {
        	if (supportedTypes.contains(d.getType())) {
        		// add devices by type
        		serviceAndType.put(d.getFilterData(), d.getType());
        	}
        }
		return serviceAndType;
	}

	@Override
	public void onScanStatus(int status) {
		switch(status){
		case 1: 
		case 2:
		case 3:
			// 通知终止
			scanListener.onScan(null, 0);
		}
	}

	@Override
	public void onDeviceFound(Device device) {
		// 通知搜索到了设备
		scanListener.onScan(SharkeyConverter.toSharkey(device), 1);
	}

	@Override
	public void scan(IScanListener listener) {
		if (listener == null){
			throw new IllegalArgumentException("IScanListener is null!");
		}
		// The listener is stored before scanning starts, so callbacks from the scanner find it
		// set.
		this.scanListener = listener;
		this.scanner = new BleScanner(buildFilterMap(), listener.exceptMac(), this);
		this.scanner.startScan();
	}
	
}
