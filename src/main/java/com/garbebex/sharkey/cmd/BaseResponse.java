/*
 * Parses one device reply frame and serialises it back. Each subclass supplies a header byte and
 * parseData. parse checks the length and the direction byte, fills the fixed fields when the
 * header matches, and otherwise hands the whole frame to its parent. These parent links form the
 * chain that ResponseParser2 builds.
 */
package com.garbebex.sharkey.cmd;

import com.garbebex.sharkey.util.HexUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseResponse {

    protected static final byte DEFAULT_FLAG = (byte) 0x01;
    private static final Logger LOG = LoggerFactory.getLogger(BaseResponse.class
            .getSimpleName());
    protected byte header;
    /**
     * Next stage tried when byte 0 does not match this header; null ends the chain.
     */
    protected BaseResponse parent;
    protected byte cmdType;
    protected byte commandId;
    protected byte status;
    protected byte[] data;
    protected byte[] extData;

    protected BaseResponse() {
        header = getHeaderType();
    }

    public static byte getDirection() {
        return DEFAULT_FLAG;
    }

    public abstract byte getHeaderType();

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    public void setParent(BaseResponse parent) {
        this.parent = parent;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getCmdType() {
        return cmdType;
    }

    /**
     * The frame is header, cmdType, commandId, direction (must be DEFAULT_FLAG), status, then
     * payload. A frame under 5 bytes or with the wrong direction returns null at once, without
     * trying the parent. Status 0xff marks an extended length: the first two payload bytes,
     * swapped, go through HexUtil and must equal the remaining payload length, or null is
     * returned.
     */
    public BaseResponse parse(byte[] resp) {
        if (resp == null || resp.length < 5) {
            LOG.error("cmd resp too short! cmd:{}",
                    resp == null ? null : HexUtil.bytesToHex(resp));
            return null;
        }
        if (DEFAULT_FLAG != resp[3]) {
            LOG.error("cmd resp dir error! cmd:{}", HexUtil.bytesToHex(resp));
            return null;
        }
        if (resp[0] == header) {
            cmdType = resp[1];
            commandId = resp[2];
            status = resp[4];
            if (resp.length > 5) {
                data = ArrayUtils.subarray(resp, 5, resp.length);
                if (status == (byte) 0xff) {
                    if (data.length < 2) {
                        LOG.error("extendsLen error!");
                        return null;
                    }
                    extData = new byte[] {data[1], data[0]};
                    data = ArrayUtils.subarray(data, 2, data.length);
                    if (data.length != HexUtil.hexToInt(HexUtil.bytesToHex(extData))) {
                        LOG.error("extendsLen error!");
                        return null;
                    }
                    // Reversed back here, so extData keeps the two bytes in arrival order for
                    // toBytes.
                    ArrayUtils.reverse(extData);
                }
                // parseData runs only when a payload exists; a bare 5-byte frame leaves data null.
                parseData(data);
            }
            return this;
        } else {
            if (parent != null) {
                return parent.parse(resp);
            } else {
                LOG.error("UNKNOW COMMAND TYPE: {};raw: {}", HexUtil.byteToHex(resp[0]),
                        HexUtil.bytesToHex(resp));
                return null;
            }
        }
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public abstract void parseData(byte[] data);

    public void setExtData(byte[] extData) {
        this.extData = extData;
    }

    public byte getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }

    public BaseResponse getParent() {
        return parent;
    }

    /**
     * Rebuilds the frame in the layout parse reads, with extData, if present, between status and
     * payload.
     */
    public byte[] toBytes() {
        byte[] response = ArrayUtils.addAll(new byte[] {header}, cmdType, commandId, DEFAULT_FLAG,
                status);
        if (ArrayUtils.isNotEmpty(extData)) {
            response = ArrayUtils.addAll(response, extData);
        }
        response = ArrayUtils.addAll(response, data);
        return response;
    }

    public byte[] getExtData() {
        return extData;
    }

}
