/*
 * Generic result carrier that holds a status code, a short type tag and a payload of type T.
 */
package com.f.a.protocol;

/**
 * @des 回调的基类
 */
public class CallbackData<T> {

    private int status;
    /**
     * Stays null when no payload was set.
     */
    private T result;
    private short type;

    public CallbackData() {
        // Starts at 1, so a new instance reports failure, and isSuccess becomes true only after
        // setStatus(0).
        status = 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setType(short type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }

    public short getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CallbackData{ " +
                "status=" + status +
                ", type=" + type +
                ", result=" + result +
                '}';
    }
}
