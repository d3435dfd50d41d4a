/*
 * Decodes one real-time sample from a byte buffer: a heart rate, a breath rate and a status pair.
 * Setters also allow building one by hand. parse is the only method that reads bytes, and it never
 * fills sleepFlag or wakeFlag, so they stay 0 unless set.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;
import java.nio.ByteBuffer;

public class RealTimeBean extends BaseDevice {

    private static final long serialVersionUID = 1L;
    private short heartRate;
    private short breathRate;
    private byte status;
    private int statusValue;
    private int sleepFlag;
    private int wakeFlag;

    /**
     * Reads 9 bytes from the buffer's current position in the buffer's own byte order and advances
     * the position; if fewer than 9 remain, it throws BufferUnderflowException.
     */
    public static RealTimeBean parse(ByteBuffer data) {
        RealTimeBean real = new RealTimeBean();
        data.getInt(); //跳过前 4 个字节
        // Masked to unsigned, so byte 0xC8 gives 200; breathRate on the next line keeps the sign,
        // so the same byte there gives -56.
        real.heartRate = (short) (data.get() & 0xFF);
        real.breathRate = data.get();
        real.status = data.get();
        // Two bytes are read as a signed short and then widened, so 0xFFFF gives -1.
        real.statusValue = data.getShort();
        return real;
    }

    public short getBreathRate() {
        return breathRate;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    public void setBreathRate(short breathRate) {
        this.breathRate = breathRate;
    }

    public byte getStatus() {
        return status;
    }

    public void setSleepFlag(int sleepFlag) {
        this.sleepFlag = sleepFlag;
    }

    public void setHeartRate(short heartRate) {
        this.heartRate = heartRate;
    }

    public int getStatusValue() {
        return statusValue;
    }

    public void setWakeFlag(int wakeFlag) {
        this.wakeFlag = wakeFlag;
    }

    public short getHeartRate() {
        return heartRate;
    }

    public int getSleepFlag() {
        return sleepFlag;
    }

    public int getWakeFlag() {
        return wakeFlag;
    }

    @Override
    public String toString() {
        return "RealTimeBean [heartRate=" + heartRate + ", breathRate="
                + breathRate + ", status=" + status + ", statusValue="
                + statusValue + ", sleepFlag=" + sleepFlag + ", wakeFlag="
                + wakeFlag + "]";
    }

}
