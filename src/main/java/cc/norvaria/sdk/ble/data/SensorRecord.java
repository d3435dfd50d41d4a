/*
 * Cuts one record out of a packet: the byte at startIndex is the kind, the next two bytes an
 * offset in milliseconds, then length payload bytes copied into data. time adds the offset's
 * absolute value to lastTimestamp; with lastTimestamp 16000 and offset 250, time is 16250 and
 * dateText is "16.250", the whole seconds coming from long division. size() counts the 3 header
 * bytes, which parseRecords uses to step to the next record.
 */
package cc.norvaria.sdk.ble.data;

import cc.norvaria.sdk.ble.util.ByteUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SensorRecord {
    public byte kind;
    public String dateText;
    public byte[] data;
    public long time;

    public SensorRecord(long lastTimestamp, byte[] data, int startIndex, int length, int type) {
        DecimalFormat df = new DecimalFormat("######0.000");
        int offset = 0;
        this.kind = data[startIndex + offset];
        offset++;
        byte[] msBytes = new byte[2];
        System.arraycopy(data, startIndex + offset, msBytes, 0, msBytes.length);
        offset += msBytes.length;
        int ms = Math.abs(ByteUtils.bytesToShort(msBytes));
        this.time = ((long) ms) + lastTimestamp;
        this.dateText = df.format(((lastTimestamp) / 1000) + (((double) ms) / 1000.0d));
        this.data = new byte[length];
        System.arraycopy(data, startIndex + offset, this.data, 0, this.data.length);
    }

    public int size() {
        return this.data.length + 3;
    }

    @Override
    public String toString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd,hh:mm:ss.SSS");
        return "[item=" + this.kind + ", data.length=" + this.data.length + ", date=" + simpleDateFormat.format(new Date(this.time)) + "]";
    }
}
