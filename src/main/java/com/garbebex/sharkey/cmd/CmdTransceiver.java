/*
 * Serialises command traffic with the device through one shared instance. Commands enter a pending
 * queue of 50. The run loop moves each into a sent queue of capacity one, so put blocks and only
 * one command is in flight until removeSent frees the slot. Raw link data is parsed through the
 * ResponseParser chain and paired with the in-flight command by header and id; unmatched replies
 * are posted as UnpairedResponseEvent. A link state other than OK, read on each enqueue, loop pass
 * and BleEvent, cancels everything queued. The cancelling flag keeps new work out while the queues
 * drain.
 */
package com.garbebex.sharkey.cmd;

import com.garbebex.sharkey.connection.device.DeviceConnectionManager;
import com.garbebex.sharkey.connection.device.cmd.response.ActiveReport;
import com.garbebex.sharkey.connection.device.cmd.response.ErrorResponse;
import com.garbebex.sharkey.event.ble.BleEvent;
import com.garbebex.sharkey.event.ble.UnpairedResponseEvent;
import com.garbebex.sharkey.util.HexUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdTransceiver implements DataListener, Runnable {

    public static final int STATE_INVALID = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    private static final Logger LOG = LoggerFactory.getLogger(CmdTransceiver.class
            .getSimpleName());
    private static CmdTransceiver instance = null;
    private static int sendQueueSize = 1;
    private static BlockingQueue<BaseCommand<?>> pendingQueue = new LinkedBlockingQueue<>(50);
    private static BlockingQueue<BaseCommand<?>> sentQueue = new LinkedBlockingQueue<>(
            sendQueueSize);
    private static Link link;
    private volatile int state;
    private ResponseParser parser;
    /**
     * Raised while queues are being drained. During that time enqueue refuses and the run loop
     * skips taking commands.
     */
    private AtomicBoolean cancelling;

    private Thread thread;

    private CmdTransceiver() {
        state = STATE_CONNECTED;
        parser = new ResponseParser2();
        cancelling = new AtomicBoolean(false);
        thread = new Thread(new CmdWatcher(this));
        thread.start();
    }

    /**
     * Lazily creates the instance, registers it on the EventBus for BleEvent and attaches it as
     * the link's data listener. Creating it also starts the CmdWatcher thread.
     */
    public static CmdTransceiver getInstance() {
        if (instance == null) {
            instance = new CmdTransceiver();
            EventBus.getDefault().register(instance);
            link = DeviceConnectionManager.getInstance();
            link.setListener(instance);
        }
        return instance;
    }

    /**
     * Every non-OK read aborts all queued commands with ERR_NOT_CONNECTED.
     */
    private void setState(int state) {
        this.state = state;
        if (this.state != Link.STATE_OK) {
            abortAll();
        }
    }

    static BlockingQueue<BaseCommand<?>> getPendingQueue() {
        return pendingQueue;
    }

    private void reportUnpaired(BaseResponse resp) {
        LOG.warn("Resp cannot pair any req!");
        UnpairedResponseEvent event = new UnpairedResponseEvent(resp);
        EventBus.getDefault().post(event);
    }

    static BlockingQueue<BaseCommand<?>> getSentQueue() {
        return sentQueue;
    }

    /**
     * Abort and fail differ only in the code each command gets. Abort uses cancelWaiting
     * (ERR_NOT_CONNECTED); the fail methods use cancelSending (ERR_CANCELED).
     */
    private void abortAll() {
        cancelling.set(true);
        try {
            cancelPending();
            cancelSent();
        } finally {
            cancelling.set(false);
        }
    }

    private void cancelSent() {
        if (sentQueue.isEmpty()) {
            return;
        }
        // Each command's cancel also removes it from the sent queue; the clear afterwards empties
        // whatever remains.
        for (BaseCommand<?> cmd : sentQueue) {
            cmd.cancelWaiting();
        }
        sentQueue.clear();
    }

    private void cancelPending() {
        if (pendingQueue.isEmpty()) {
            return;
        }
        // Cancel does not remove pending commands, so the clear is what empties this queue.
        for (BaseCommand<?> cmd : pendingQueue) {
            cmd.cancelWaiting();
        }
        pendingQueue.clear();
    }

    private void failSent() {
        if (sentQueue.isEmpty()) {
            return;
        }
        for (BaseCommand<?> cmd : sentQueue) {
            cmd.cancelSending();
        }
        sentQueue.clear();
    }

    private void failPending() {
        if (pendingQueue.isEmpty()) {
            return;
        }
        for (BaseCommand<?> cmd : pendingQueue) {
            cmd.cancelSending();
        }
        pendingQueue.clear();
    }

    private int checkLinkState() {
        setState(link.getState());
        return state;
    }

    /**
     * Returns 0 when queued and 1 when the pending queue is full (ERR_QUEUE_FULL). Returns -1
     * while cancelling, when the link is not OK (ERR_NOT_CONNECTED), or when OTA mode meets an
     * unflagged command.
     */
    int enqueue(BaseCommand<?> cmd) {
        if (cancelling.get()) {
            LOG.warn("cancel cmd cannot send!");
            return -1;
        }
        if (checkLinkState() == Link.STATE_OK) {
            if (link.isOtaMode() && !cmd.isFlagged()) {
                LOG.warn("OTA MODE only accept ota related Cmd!");
                return -1;
            }
            if (!pendingQueue.offer(cmd)) {
                LOG.warn("SendQu full cannot send!");
                cmd.setResultCode(BaseCommand.ERR_QUEUE_FULL);
                return 1;
            }
            return 0;
        } else {
            LOG.warn("connect not ok, cannot send!");
            cmd.setResultCode(BaseCommand.ERR_NOT_CONNECTED);
            return -1;
        }
    }

    /**
     * Pairs a reply with the head of the sent queue, the only command in flight. The header must
     * equal the command type, except that a 0x88 header is let through. The reply's cmdType field,
     * byte 1 of the frame, must equal the command id. The exceptions are an ActiveReport, or a
     * 0x08 reply whose byte 1 is 0; these are stamped with the id. Anything else is reported
     * unpaired and the command keeps waiting.
     */
    void dispatchResponse(BaseResponse resp) {
        BaseCommand<?> cmd = sentQueue.peek();
        if (cmd == null) {
            LOG.error("Resp cannot pair any req, no sharkeyCmd sended!");
            UnpairedResponseEvent event = new UnpairedResponseEvent(resp);
            EventBus.getDefault().post(event);
            return;
        } else if (cmd.getCmdType() != resp.getHeaderType()) {
            if (resp.getHeaderType() == (byte) (0x88)) {
                LOG.debug("88 error get!");
            } else {
                LOG.warn("not 88 error, get active resp!");
                reportUnpaired(resp);
                return;
            }
        }
        // pair the response with the command by id.
        if (cmd.getCommandId() != resp.getCmdType()) {
            if (resp instanceof ActiveReport) {
                resp.setCmdType(cmd.getCommandId());
            } else {
                if (resp.getCmdType() == BaseCommand.DEFAULT_TYPE) {
                    if (resp.getHeaderType() != (byte) 0x08) {
                        LOG.warn("id is 0, but cmd not need to pair id!");
                        reportUnpaired(resp);
                        return;
                    }
                    // Special case
                    LOG.debug("cmd need to pair id!");
                    resp.setCmdType(cmd.getCommandId());
                } else {
                    reportUnpaired(resp);
                    return;
                }
            }
        }
        try {
            cmd.cancelTimer();
            // A device error completes the command with ERR_DEVICE, the error code in its tag and
            // a null response.
            if (resp instanceof ErrorResponse) {
                String errorCode = ((ErrorResponse) resp).getErrorCode();
                LOG.error("From sharkey: CMD {} error! error code is {}!",
                        HexUtil.byteToHex(cmd.getCmdType()), errorCode);
                cmd.setResultCode(BaseCommand.ERR_DEVICE);
                cmd.setTag(errorCode);
                resp = null;
            } else {
                cmd.setResultCode(BaseCommand.RESULT_OK);
                cmd.setResponse(resp);
            }
            if (cmd.getCallback() != null) {
                cmd.getCallback().onResponse(resp);
            }
        } finally {
            // Freeing the slot lets the run loop's blocked put move the next command in.
            removeSent(cmd);
        }
    }

    @Override
    public void onRawData(byte[] data) {
        LOG.debug("get cmd from ble");
        BaseResponse resp = parser.parseResponse(data);
        if (resp == null) {
            LOG.error("cannot convert to any SharkeyCmdResp!!!");
        } else {
            dispatchResponse(resp);
        }
    }

    void removeSent(BaseCommand<?> cmd) {
        try {
            sentQueue.remove(cmd);
        } catch (Exception e) {
            LOG.error("CmdTransceiver removeSend Exception!", e);
        }
    }

    public int getSendQueueSize() {
        return sendQueueSize;
    }

    public void resetAll() {
        cancelling.set(true);
        try {
            failPending();
            failSent();
        } finally {
            cancelling.set(false);
        }
    }

    void failSentOnly() {
        cancelling.set(true);
        try {
            failSent();
        } finally {
            cancelling.set(false);
        }
    }

    void failPendingOnly() {
        cancelling.set(true);
        try {
            failPending();
        } finally {
            cancelling.set(false);
        }
    }

    /**
     * EventBus delivers BleEvents here on a background thread. Re-reading the link state aborts
     * queued commands on a disconnect.
     */
    public void onEventAsync(BleEvent event) {
        LOG.debug("GET BleEvnent: {}", event.getClass().getSimpleName());
        checkLinkState();
    }

    /**
     * Takes one pending command at a time; the blocking put holds the next one until a reply,
     * timeout or cancel frees the sent slot. While cancelling is set, the loop repeats without
     * taking. Any exception fails every queued command through resetAll, and the loop continues.
     */
    @Override
    public void run() {
        LOG.info("CmdTransceiver running...");
        while (true) {
            try {
                if (cancelling.get()) {
                    LOG.warn("run... cancel cmd cannot sending!");
                    continue;
                } else {
                    BaseCommand<?> cmd = pendingQueue.take();
                    sentQueue.put(cmd);
                    if (checkLinkState() != Link.STATE_OK) {
                        LOG.warn("CmdTransceiver STATUS CONNECTED NOT OK..., " +
                                "cancel send!");
                        abortAll();
                    } else {
                        // Order matters: the link is set before startSending, and startSending
                        // arms the timer before the first sendOnce.
                        cmd.setLink(link);
                        cmd.startSending();
                        cmd.sendOnce();
                    }
                }
            } catch (Exception e) {
                resetAll();
                LOG.error("CmdTransceiver run Exception!", e);
            }
        }
    }
}
