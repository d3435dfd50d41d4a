/*
 * Models one device command and its lifecycle: building the wire packet, queueing it on the shared
 * CmdTransceiver, timed resends, and completion with a result code and typed response. The
 * transceiver's run loop moves it into the single in-flight slot and calls startSending, then
 * sendOnce. A matching reply comes back through dispatchResponse, which stops the resend timer and
 * fires the callback. sendSync blocks on a lock condition that this callback and startSending both
 * signal, while sendAsync only queues. Failure paths end in finish, which clears the response and
 * fires the callback once.
 */
package com.garbebex.sharkey.cmd;

import android.os.SystemClock;

import com.garbebex.sharkey.connection.device.cmd.response.ActiveReport;
import com.garbebex.sharkey.util.HexUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseCommand<T extends BaseResponse> {

    /**
     * See success with resultCode = 0
     **/
    public static final int RESULT_OK = 0;
    /**
     * Any other fail error Reason
     **/
    public static final int ERR_UNKNOWN = -1000;
    /**
     * sharkey, device error.
     **/
    public static final int ERR_DEVICE = -1001;
    /**
     * Sending queue in memory is full, error.
     */
    public static final int ERR_QUEUE_FULL = -1002;
    /**
     * sending cmd, timeout, error.
     **/
    public static final int ERR_TIMEOUT = -1003;
    /**
     * BLE Disconnected, error.
     **/
    public static final int ERR_NOT_CONNECTED = -1004;
    /**
     * sending cmd, sharkey cmd exp error.
     **/
    public static final int ERR_EXCEPTION = -1005;
    /**
     * cancelled, error.
     */
    public static final int ERR_CANCELED = -2000;
    protected static final byte DEFAULT_TYPE = (byte) 0x00;
    private static final Logger LOG = LoggerFactory.getLogger(BaseCommand.class
            .getSimpleName());
    // bit0 of getFlags(): is OTA command ? 1:0
    private static final int OTA_FLAG = 1;

    private final Lock lock = new ReentrantLock();

    private final Condition condition = lock.newCondition();
    /**
     * When true, sendSync does not block, and sendOnce completes the command once the link accepts
     * it.
     */
    protected boolean async;
    protected byte commandId;
    protected byte cmdType;
    protected byte subCode;
    protected byte[] data;
    protected byte extFlag;
    /**
     * Resends left; the resend timer decrements it, which shrinks the waits derived from it.
     */
    protected int retries;
    protected int timeout;
    protected int totalTimeout;
    private String tag;
    private Link link;
    private ResponseCallback callback;
    private ResponseDataListener responseListener;
    private int resultCode;
    private T response;
    private CmdTransceiver transceiver;
    private Timer resendTimer;
    private volatile boolean sent;
    /**
     * -1000 means not stamped yet; CmdWatcher skips negative times.
     */
    private long sendStartTime;
    private long queueTime;
    /**
     * Set by the sendSync callback and checked under the lock, so a reply that came before the
     * wait is not waited for.
     */
    private boolean responded;

    /**
     * getCmdType, getExtFlag and createResponseListener run here, before subclass field
     * initialisers, so overrides must not rely on subclass fields. Each command takes a fresh id
     * from CmdIdGenerator.
     */
    protected BaseCommand() {

        resultCode = ERR_UNKNOWN;
        retries = 2;
        timeout = 5000;
        totalTimeout = 60000;
        sent = false;
        sendStartTime = -1000;
        queueTime = -1000;
        responded = false;
        extFlag = 0;
        transceiver = CmdTransceiver.getInstance();
        commandId = generateId();
        cmdType = getCmdType();
        extFlag = getExtFlag();
        responseListener = createResponseListener();
        if (responseListener == null && this instanceof ResponseDataListener) {
            responseListener = (ResponseDataListener) this;
        }

    }

    private byte generateId() {
        return CmdIdGenerator.nextId();
    }

    protected ResponseDataListener createResponseListener() {
        return null;
    }

    private BaseCommand<T> getSelf() {
        return this;
    }

    /**
     * Re-checked at send time because subclasses can assign timeout directly and so bypass
     * setTimeout.
     */
    private void checkTimeout() {
        if (timeout <= 3000) {
            throw new IllegalArgumentException("timeout must more than 3000ms!");
        }
    }

    private void notifyWaiters() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns 0 when queued, 1 when the queue is full, and -1 when refused or when enqueue threw.
     * queueTime is stamped only after the command is already queued, hence CmdWatcher's skip for a
     * negative time.
     */
    private int addToSendQueue() {
        int result = -1;
        try {
            result = transceiver.enqueue(this);
            if (0 == result) {
                setQueueTime(SystemClock.elapsedRealtime());
            }
        } catch (Exception e) {
            LOG.warn("cmd add to send queue exp!", e);
        }
        return result;
    }

    private void failNotSent() {
        setResultCode(ERR_QUEUE_FULL);
        finish();
    }

    /**
     * setResponse(null) leaves the response null and skips the data listener. The callback is
     * nulled so it fires at most once.
     */
    private void finish() {
        setResponse(null);
        if (callback != null) {
            callback.onResponse(response);
            callback = null;
        }
    }

    private void finishQuietly() {
        finish();
    }

    /**
     * Requires the exact class from getResponseClass; even a subclass of it yields null.
     */
    private T castResponse(BaseResponse resp) {
        if (resp == null) {

            return null;
        }
        if (resp.getClass() != getResponseClass()) {
            LOG.error("Resp class[{}] no expect[{}]!", resp.getClass().getName(),
                    getResponseClass().getName());
            return null;
        }
        @SuppressWarnings("unchecked")
        T castResp = (T) resp;
        return castResp;
    }

    /**
     * Returns at once if a reply is already recorded. The wait also ends when startSending
     * signals, so returning does not mean a reply arrived. An interrupt ends the wait with the
     * flag restored.
     */
    private void waitResponse(long timeout) {
        lock.lock();
        try {
            if (!responded) {
                condition.await(timeout, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            LOG.error("sendSync InterruptedException", e);
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The finally always frees the sent-queue slot, so the next command can move in.
     */
    private void failWith(int errorCode) {
        try {
            cancelTimer();
            setResultCode(errorCode);
            finish();
        } finally {
            removeFromQueue(this);
        }
    }

    private void removeFromQueue(BaseCommand<?> cmd) {
        CmdTransceiver transceiver = this.transceiver;
        if (transceiver == null) {
            return;
        }
        transceiver.removeSent(cmd);
    }

    public abstract byte getCmdType();

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    void setSendStartTime(long time) {
        sendStartTime = time;
    }

    void setResponse(BaseResponse resp) {
        response = castResponse(resp);
        if (this.responseListener != null && response != null) {
            this.responseListener.onResponseData(response.getData());
        }
    }

    void setTransceiver(CmdTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    void setLink(Link link) {
        this.link = link;
    }

    /**
     * On refusal the callback fires at once with null. On a fresh command resultCode is then
     * ERR_NOT_CONNECTED or ERR_QUEUE_FULL as set by enqueue. It stays ERR_UNKNOWN when enqueue
     * refused while cancelling or in OTA mode, or threw.
     */
    public void sendAsync(ResponseCallback callback) {
        this.callback = callback;
        int result = addToSendQueue();
        if (result == 0) {
            LOG.debug("sendAnsync ADD COMMAND SUCC!");
        } else {
            LOG.warn("sendAnsync ADD COMMAND fail! code:{}", result);
            finishQuietly();
        }

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public byte getCommandId() {
        return commandId;
    }

    public void setSubCode(byte subCode) {
        this.subCode = subCode;
    }

    public void setTimeout(int timeout) {
        if (timeout <= 3000) {
            throw new IllegalArgumentException("timeout must more than 3000ms!");
        }
        this.timeout = timeout;
    }

    void setQueueTime(long time) {
        queueTime = time;
    }

    public byte getExtFlag() {
        return 0;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }

    public byte getPadFlag() {
        return 0;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public abstract byte[] getData();

    public byte getSubCode() {
        return subCode;
    }

    public int getRetries() {
        return retries;
    }

    public int getTimeout() {
        return timeout;
    }

    public T getResponse() {
        return response;
    }

    protected abstract Class<T> getResponseClass();

    /**
     * The timer's first tick comes one timeout after the initial send. Each tick with retries left
     * spends one and resends under a fresh id, so a late reply to an earlier attempt no longer
     * pairs. With none left, the tick fails the command with ERR_TIMEOUT. With defaults (2
     * retries, 5000 ms), resends go out at 5000 and 10000 ms and the timeout hits at 15000 ms.
     */
    void startSending() {
        checkTimeout();
        sent = true;
        sendStartTime = SystemClock.elapsedRealtime();
        notifyWaiters();
        if (resendTimer == null) {
            resendTimer = new Timer();
            resendTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (retries > 0) {
                        try {
                            retries--;
                            LOG.info("Resend: {}", getSelf().getClass().getSimpleName());
                            commandId = generateId();
                            sendOnce();
                        } catch (Exception e) {
                            LOG.error("startToSend timer exp!", e);
                        }
                    } else {
                        try {
                            LOG.info("Time out: {}", getSelf().getClass().getSimpleName());
                            setResultCode(ERR_TIMEOUT);
                            finish();
                            cancelTimer();
                        } finally {
                            removeFromQueue(getSelf());
                        }
                    }
                }
            }, timeout, timeout);
        }
    }

    void sendOnce() {
        if (link.getState() != Link.STATE_OK) {
            cancelSending();
            return;
        }
        // Once the link accepts an async packet, an ActiveReport goes through dispatchResponse in
        // place of a device reply.
        if (async) {
            if (link.accept(this)) {
                this.resultCode = RESULT_OK;
                this.transceiver.dispatchResponse(new ActiveReport());
            }
        } else {
            link.accept(this);
        }
    }

    void cancelTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    /**
     * cancelSending reports ERR_CANCELED for a link lost at send, watcher timeouts and resets.
     * cancelWaiting reports ERR_NOT_CONNECTED when the transceiver aborts on a bad link state.
     */
    void cancelSending() {
        failWith(ERR_CANCELED);
    }

    void cancelWaiting() {
        failWith(ERR_NOT_CONNECTED);
    }

    public int getTotalTimeout() {
        return totalTimeout;
    }

    /**
     * The header is type, id, extFlag and a zero byte, then the payload length. Up to 248 bytes
     * the length is one byte. From 249 to 268 it is 0xff plus HexUtil.intToBytes(length) reversed,
     * and anything longer throws. A 10-byte payload gives type, id, ext, 0, 0x0A and the data, 15
     * bytes in all. A null payload is sent as empty.
     */
    public byte[] buildPacket() {
        data = getData();
        byte[] p = ArrayUtils.addAll(new byte[] {cmdType}, commandId, extFlag, (byte) 0);
        if (data == null) {
            data = new byte[0];
        }
        if (0 == data.length) {
            p = ArrayUtils.add(p, (byte) data.length);
        } else if (data.length < 0xF9) {
            p = ArrayUtils.add(p, (byte) data.length);
        } else if (data.length > 0x010C) {
            throw new IllegalArgumentException("data length must less than 268!");
        } else {
            p = ArrayUtils.add(p, (byte) 0xff);
            byte[] dlen = HexUtil.intToBytes(data.length);
            ArrayUtils.reverse(dlen);
            p = ArrayUtils.addAll(p, dlen);
        }
        p = ArrayUtils.addAll(p, data);
        return p;
    }

    /**
     * Returns null on any failure, so check getResultCode. The callback installed here replaces
     * any set earlier.
     */
    public T sendSync() {
        try {
            if (!async) {
                callback = new ResponseCallback() {
                    // I receive the cmd's response.
                    @Override
                    public void onResponse(BaseResponse response) {
                        responded = true;
                        notifyWaiters();
                    }
                };
            }
            int result = addToSendQueue();
            if (async) {
                if (0 != result) {
                    LOG.error("sendSync add to send queue fail, res:{}", result);
                    finishQuietly();
                }
            } else {
                if (result == 0) {
                    // Covers pending time plus every attempt: with defaults 60000 + 3 * 5000 =
                    // 75000 ms. The wait ends early once sending starts.
                    waitResponse(totalTimeout + ((retries + 1) * timeout));
                    if (!responded) {
                        if (!sent) {
                            LOG.warn("sendSync not send to dev!");
                            failNotSent();
                        } else {
                            // Started but unanswered: wait (retries + 2) * timeout, the same limit
                            // CmdWatcher uses.
                            waitResponse((retries + 2) * timeout);
                        }
                    }
                } else {
                    LOG.error("sendSync add to send queue fail, res:{}", result);
                    finishQuietly();
                }
            }
        } catch (Exception e) {
            LOG.error("sendSync cmd error!", e);
            setResultCode(ERR_EXCEPTION);
            return null;
        }
        return response;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public int getResultCode() {
        return resultCode;
    }

    long getSendStartTime() {
        return sendStartTime;
    }

    long getQueueTime() {
        return queueTime;
    }

    public String getTag() {
        return tag;
    }

    public int getFlags() {
        return 0;
    }

    /**
     * In OTA mode, enqueue refuses commands without this bit.
     */
    public boolean isFlagged() {
        return ((getFlags() & OTA_FLAG) != 0);
    }

    public ResponseDataListener getResponseListener() {
        return responseListener;
    }

}
