/*
 * An abstract layer over BaseProtocol that exposes its request, result and login calls under other
 * names and builds frames only through createPacket, which subclasses implement. BaseProtocol's
 * own createCommand hook is disabled. Each public sendRequest overload supplies the defaults it
 * lacks (a timeout of 3000, login required, an empty body) and ends in the private overload. That
 * overload refuses when login is required and the manager is logged out. Otherwise it builds a
 * packet with type byte 2 and passes it to exchange with the timeout.
 */
package com.vendor.sdk.protocol.base;

import android.content.Context;

import com.f.a.protocol.CallbackData;
import com.f.a.protocol.packet.BasePacket;
import com.f.sdk.protocol.base.BaseProtocol;
import com.f.sdk.protocol.base.Command;
import com.f.sdk.protocol.core.Packet;
import com.ixreno.sdk.callback.Message;

/**
 * The SleepDot side of the sleep-device link: BaseProtocol's connection and request exchange,
 * under the names the SleepDot manager uses, with frames made by createPacket.
 */
public abstract class BaseDeviceManager extends BaseProtocol {

    private static final int DEFAULT_TIMEOUT = 3000;

    public BaseDeviceManager(Context context) {
        super(context);
    }

    public abstract BasePacket createPacket(byte type, byte code, BasePacket.Payload body);

    @Override
    public Message getMessage() {
        // The manager itself serves as the Message object.
        return this;
    }

    @Override
    public Command createCommand(byte type, byte cmd, Packet.Payload payload) {
        // Calling this throws; frames for this manager come only from createPacket.
        throw new UnsupportedOperationException("SleepDot frames are made by createPacket");
    }

    public boolean canSend(short type) {
        return canRequest(type);
    }

    public void dispatchCallback(CallbackData data) {
        sendResult(data);
    }

    public void setLoginState(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public CallbackData sendRequest(byte code, BasePacket.Payload body) {
        return sendRequest(code, body, DEFAULT_TIMEOUT, true);
    }

    public CallbackData sendRequest(byte code, BasePacket.Payload body, boolean needLogin) {
        return sendRequest(code, body, DEFAULT_TIMEOUT, needLogin);
    }

    public CallbackData sendRequest(byte code, BasePacket.Payload body, int timeout) {
        return sendRequest(code, body, timeout, true);
    }

    /**
     * Overloads without a body send a new, empty Payload.
     */
    public CallbackData sendRequest(byte code, boolean needLogin) {
        return sendRequest(code, new BasePacket.Payload(), DEFAULT_TIMEOUT, needLogin);
    }

    public CallbackData sendRequest(byte code, int timeout) {
        return sendRequest(code, new BasePacket.Payload(), timeout, true);
    }

    private CallbackData sendRequest(byte code, BasePacket.Payload body, int timeout, boolean needLogin) {
        if (needLogin && !isLoggedIn()) {
            // When refused, nothing is sent and a fresh, empty CallbackData is returned instead of
            // null.
            return new CallbackData();
        }
        // The body and code go into createPacket, and exchange gets the caller's timeout or the
        // default of 3000.
        return exchange(createPacket((byte) 2, code, body), timeout);
    }
}
