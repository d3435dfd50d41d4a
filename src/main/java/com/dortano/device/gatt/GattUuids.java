/*
 * Holds the GATT UUIDs that DeviceManager matches services and characteristics against. The
 * standard ones are 16-bit Bluetooth SIG numbers placed in the base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb. The three custom ones are full 128-bit values.
 */
package com.dortano.device.gatt;

import java.util.UUID;

public class GattUuids {

    /**
     * These are the SIG numbers 0x2A51 Glucose Feature, 0x1808 Glucose service, 0x2A52 Record
     * Access Control Point, 0x2A18 Glucose Measurement and 0x2A34 Glucose Measurement Context. For
     * type code 0x02, DeviceManager subscribes to the last three and writes to the control point.
     */
    public static final UUID GLUCOSE_FEATURE = UUID.fromString("00002A51-0000-1000-8000-00805f9b34fb");
    public static final UUID GLUCOSE_SERVICE = UUID.fromString("00001808-0000-1000-8000-00805F9B34FB");
    public static final UUID RECORD_ACCESS_CONTROL = UUID.fromString("00002A52-0000-1000-8000-00805f9b34fb");
    public static final UUID GLUCOSE_MEASUREMENT = UUID.fromString("00002A18-0000-1000-8000-00805F9B34FB");
    public static final UUID GLUCOSE_MEASUREMENT_CONTEXT =  UUID.fromString("00002A34-0000-1000-8000-00805F9B34FB");
    
    /**
     * A vendor service with its own write and notify characteristics, cached by DeviceManager
     * under TRIVIDIA_CUSTOM_SERVICE.
     */
    public static final UUID TRIVIDIA_SERVICE = UUID.fromString("00A215BD-9B02-4E5A-9A65-98F1095F4755");
    public static final UUID TRIVIDIA_WRITE = UUID.fromString("D6D556B-CFD1-4C5C-9FEC-417CF023A6CA");
    public static final UUID TRIVIDIA_NOTIFY = UUID.fromString("448AF2D8-36A2-42A1-86B5-F51207C36760");
    
    /**
     * The SIG-assigned 0x180A Device Information service.
     */
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
   
    //Service 组 180A   
    public static final UUID MANUFACTURER_NAME   = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
    /**
     * Each is a standard Device Information characteristic in the same base UUID, ranging from
     * 0x2A23 System ID to 0x2A50 PnP ID.
     */
    public static final UUID MODEL_NUMBER        = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER       = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION   = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION   = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION   = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    public static final UUID SYSTEM_ID           = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");
    public static final UUID IEEE_CERTIFICATION  = UUID.fromString("00002A2A-0000-1000-8000-00805f9b34fb");
    public static final UUID PNP_ID              = UUID.fromString("00002A50-0000-1000-8000-00805f9b34fb");
}
