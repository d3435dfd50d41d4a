/*
 * Fixed-size circular byte buffer: write appends at writeIndex and read consumes from readIndex,
 * and both indexes wrap modulo the array length.
 */
package com.f.a.protocol;

/**
 * @des 环形缓冲区
 */
public class RingBuffer {
    public byte[] buffer;
    public int readIndex;
    public int writeIndex;
    private byte[] separator;
    private int capacity;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        buffer = new byte[capacity];
        separator = "$_@-".getBytes();
    }

    public byte peekAt(int offset) {
        return buffer[(readIndex + offset) % getCapacity()];
    }

    public int getCapacity() {
        return buffer != null ? buffer.length : 0;
    }

    /**
     * 写入字节
     */
    public void write(byte b) {
        // A byte written while the buffer is full is dropped without notice.
        if (!isFull()) {
            buffer[writeIndex] = b;
            writeIndex = (writeIndex + 1) % getCapacity();
        }
    }

    /**
     * 清除缓冲区的数据
     */
    public void clear() {
        writeIndex = readIndex = 0;
        for (int i = 0, len = getCapacity(); i < len; i++) {
            buffer[i] = 0;
        }
    }

    public boolean isFull() {
        // One slot is always kept empty so that full can be told from empty. Capacity 4 therefore
        // holds 3 bytes: after three writes writeIndex is 3, and (3+1)%4 equals readIndex 0.
        return (writeIndex + 1) % getCapacity() == readIndex;
    }

    public boolean isEmpty() {
        return writeIndex == readIndex;
    }

    /**
     * 读取一个无符号字节，缓冲区为空时返回 65535
     */
    public int read() {
        if (!isEmpty()) {
            byte b = buffer[readIndex];
            readIndex = (readIndex + 1) % getCapacity();
            return b & 0xff;
        } else {
            // 65535 lies outside 0 to 255, so callers can tell an empty buffer from any data byte.
            return 65535;
        }
    }
}
