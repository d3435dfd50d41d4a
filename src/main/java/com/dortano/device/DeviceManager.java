/*
 * Sets up the connected BLE device for the current device type and later routes data to it.
 * getInstance fixes the type on its first call. enableNotifications then looks up the GATT
 * services at the address held by BleConnection, subscribes to notifications or indications and
 * picks the write characteristic; for type code 0x02 it also caches the services it finds by
 * ServiceKind. writeCharacteristic reads that cache, so it can succeed only after
 * enableNotifications has run. sendByte hands single bytes to the parser that matches the type.
 * The instance, type and cache are all static and shared by every caller.
 */
package com.dortano.device;

import com.dortano.bluetoothle.BleCharacteristic;
import com.dortano.bluetoothle.BleConnection;
import com.dortano.bluetoothle.BleService;
import com.dortano.device.gatt.GattUuids;
import com.dortano.device.gatt.ServiceKind;
import com.dortano.protocol.MachineCommand;
import com.dortano.protocol.ProtoCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceManager
{

    private DeviceManager()
    {

    }

    /**
     * Sets the static deviceType, so creating the instance also sets the type seen by every static
     * caller.
     */
    private DeviceManager(DeviceType type) {
		deviceType = type;
	}

	/**
	 * Creates the single instance on the first call only. Later calls return that instance and
	 * ignore type, so a new type has to go through setDeviceType.
	 */
	public static DeviceManager getInstance(DeviceType type) {

        if(instance == null)
        {
        	instance = new DeviceManager(type);
        }
       
        return instance;
    }

    /**
     * Changes the type only once getInstance has created the instance. Before that the call is
     * ignored, and getInstance's argument decides the type.
     */
    public static void setDeviceType(DeviceType type) {
        if(instance != null)
        {
        	deviceType = type;
        }
    }
    
    /**
     * Switches on the type code. 0x00 uses the FFE0 service, 0x02 uses the glucose, custom and
     * device-information services, and 0x03 uses the FEE7 service. 0x01 and any other code
     * configure nothing. The cache is cleared first, so a call for any type other than 0x02 leaves
     * writeCharacteristic with no services.
     */
    public void enableNotifications() 
    {
    	servicesByKind.clear();
       
        BleConnection conn = null;
        String mac = null;
        switch(deviceType.getCode())
        {
        case 0x00:
        	conn = BleConnection.getInstance();
        	mac = conn.getDeviceAddress();
        	List<BleService> ser = conn.getGattClient().getServices(mac);
        	for(BleService eachservice : ser)
        	{
        		if(eachservice.getUuid().equals(SERVICE_FFE0))
        		{
        			 BleCharacteristic cmdChar = eachservice.getCharacteristic(CHAR_FFE1);
        			 // Both start as FFE1, so unless the address begins with 'C' the same
        			 // characteristic both notifies and takes writes.
        			 BleCharacteristic cmdCharEx = eachservice.getCharacteristic(CHAR_FFE1);
        			 conn.prepare();
        			 // addresses starting with 'C' write through FFE2 instead of FFE1
        			 if(mac.charAt(0) == 'C')
        			 {
        				 cmdCharEx = eachservice.getCharacteristic(CHAR_FFE2);
        				 // In this branch the notification is enabled before the write
        				 // characteristic is set, which is the reverse of the other branch.
        				 conn.getGattClient().enableNotification(mac, cmdChar);
        				 conn.setWriteCharacteristic(cmdCharEx);
        			 }
        			 else
        			 {
        			    conn.setWriteCharacteristic(cmdCharEx);
        			    conn.getGattClient().enableNotification(mac, cmdChar);
        			    // Only the non-'C' branch issues an initial read of FFE1.
        			    conn.getGattClient().readCharacteristic(mac, cmdChar);
        			 }
        			 // Leaves the service loop at the first FFE0 match, not the switch; the break
        			 // after the loop leaves the switch.
        			 break;
        		}
        	}
        	break;
        // Type code 0x01 needs no GATT setup here.
        case 0x01:
        	break;	
        case 0x02:
        	conn = BleConnection.getInstance();
        	mac = conn.getDeviceAddress();
        	List<BleService> allServices = conn.getGattClient().getServices(mac);
        	// Every service is examined with no early exit, so the glucose, custom and
        	// device-information services can all be cached in one pass. A repeated UUID replaces
        	// the earlier cache entry.
        	for(BleService eachService : allServices)
        	{
        		if(eachService.getUuid().equals(GattUuids.GLUCOSE_SERVICE))
        		{ 
        			servicesByKind.put(ServiceKind.GLUCOSE, eachService);
        			
	        		BleCharacteristic gluceRecordControl = eachService.getCharacteristic(GattUuids.RECORD_ACCESS_CONTROL);
        			// prepare is called only when the glucose service is present. It runs before
        			// its three subscriptions: an indication on the record access control point
        			// and notifications on measurement and measurement context.
        			conn.prepare();
        			conn.getGattClient().enableIndication(mac, gluceRecordControl);
		    		
		    		BleCharacteristic gluceMeaserCha = eachService.getCharacteristic(GattUuids.GLUCOSE_MEASUREMENT);
		    		conn.getGattClient().enableNotification(mac, gluceMeaserCha);
		    		
		    		BleCharacteristic glueceContext = eachService.getCharacteristic(GattUuids.GLUCOSE_MEASUREMENT_CONTEXT);
		    		conn.getGattClient().enableNotification(mac, glueceContext);
        		}
        		
        		if(eachService.getUuid().equals(GattUuids.TRIVIDIA_SERVICE))
        		{
        			servicesByKind.put(ServiceKind.TRIVIDIA_CUSTOM_SERVICE, eachService);
        			
	        		BleCharacteristic gluceRecordControl = eachService.getCharacteristic(GattUuids.TRIVIDIA_WRITE);
	        		// Notification goes on TRIVIDIA_WRITE and indication on TRIVIDIA_NOTIFY;
	        		// writeCharacteristic later writes to TRIVIDIA_NOTIFY.
	        		conn.getGattClient().enableNotification(mac, gluceRecordControl);
		    		
		    		BleCharacteristic gluceMeaserCha = eachService.getCharacteristic(GattUuids.TRIVIDIA_NOTIFY);
		    		conn.getGattClient().enableIndication(mac, gluceMeaserCha);
        		}
	    		
        		//DeviceInfo Service
        		if(eachService.getUuid().equals(GattUuids.DEVICE_INFO_SERVICE))
        		{
        			// The service is cached with no subscription, and writeCharacteristic picks no
        			// characteristic for this kind.
        			servicesByKind.put(ServiceKind.DEVICEINFOMARTION, eachService);
        		}
        	}		
        	break;
        case 0x03:  
        	conn = BleConnection.getInstance();
            mac = conn.getDeviceAddress();
        	// Without a known address nothing is looked up, and the cache stays empty.
        	if(mac == null)
        		break;
        	
        	try
    		{
	        	List<BleService> services = conn.getGattClient().getServices(mac);
	        	for(BleService eachService : services)
	        	{
	        		if(eachService.getUuid().equals(SERVICE_FEE7))
	        		{
	        			// FEC8 receives indications and FEC7 takes writes. Any exception while
	        			// configuring is printed and not rethrown.
	        			BleCharacteristic cmdChar = eachService.getCharacteristic(SERVICE_FEC8);
	        			// FEC8 and FEC7 are looked up as characteristics inside the FEE7 service.
	        			BleCharacteristic recordChar = eachService.getCharacteristic(SERVICE_FEC7);
	        			
	        			conn.setWriteCharacteristic(recordChar);
	        			conn.prepare();
	        			conn.getGattClient().enableIndication(mac, cmdChar);
	        			break;
	        		}
	        	}
    		}catch(Exception e)	
    		{
    			e.printStackTrace();
    		}
        	break;	 
        default:
        	break;	
        }
    }

    /**
     * Dispatches one received byte by type: 0x00 goes to MachineCommand, and 0x01 and 0x03 go to
     * ProtoCommand. 0x02 and any other code drop the byte.
     */
    public void sendByte(byte b)
    {
    	switch(deviceType.getCode())
        {
        case 0x00:
        	MachineCommand.parseByte(b);
        	break;
        case 0x01:
        case 0x03:	
            ProtoCommand.parseByte(b);
        	break;
        default:
        	return;	
        }
    }

    /**
     * Returns false when kind has no cached service, when the kind has no write target
     * (DEVICEINFOMARTION), or when the write throws. True only means the write call returned
     * without an exception. Example: after enableNotifications for type 0x02 on a device with the
     * glucose service, writeCharacteristic(GLUCOSE, v) stores v on the record access control point
     * and writes it to the current address.
     */
    public boolean writeCharacteristic(ServiceKind kind, byte[] value)
    {
    	BleService ser = servicesByKind.get(kind);
    	if(ser == null)
    		return false;

    	BleCharacteristic cha = null;
    	switch(kind.getCode())
    	{
    	case 0x00:
    		cha = ser.getCharacteristic(GattUuids.RECORD_ACCESS_CONTROL);
    		break;
    	case 0x02:
    		cha = ser.getCharacteristic(GattUuids.TRIVIDIA_NOTIFY);
    		break;
    	case 0x01:
    	default:
    		break;
    	}
    	
    	if(cha == null)
    		return false;
    	
        try
		{
			// setValue comes first because the write call receives the characteristic, not value.
			cha.setValue(value);
			BleConnection conn = BleConnection.getInstance();
			conn.getGattClient().writeCharacteristic(conn.getDeviceAddress(), cha, "");
			return true;	
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
    }
    

    /**
     * Static and keyed by ServiceKind, so each kind holds at most one service. It is cleared at
     * the start of every enableNotifications and filled only for type code 0x02.
     */
    private static Map<ServiceKind, BleService> servicesByKind = new HashMap<ServiceKind, BleService>();
    
    private static DeviceManager instance = null;
    
    private static DeviceType deviceType = null;
    
    public static final UUID SERVICE_FEC8 = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_FEE7 = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb"); 
    public static final UUID SERVICE_FEC7 = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb"); 
    public static final UUID CHAR_FFE1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    
    /**
     * The upper-case hex does not affect matching. UUID.fromString parses hex in either case, and
     * equals compares the numeric value.
     */
    public static final UUID SERVICE_FFE0 = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHAR_FFE2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
}
