/*
 * Parses a second binary framing whose bodies are protobuf messages and answers the requests it
 * carries. parseByte walks the stream through sync bytes FE 01, a big-endian total length, a
 * command id and a sequence number, then collects the body. dispatch decodes the body for the
 * matched request and replies through ResultNotifier with the frame's sequence number, or starts
 * authentication. Parser state is static and shared across calls, so one stream feeds it.
 */
package com.dortano.protocol;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dortano.proto.InitMessage;
import com.dortano.proto.SendDataMessage;
import com.dortano.util.ByteUtils;
import com.dortano.util.Logger;
import com.dortano.upload.GlucoseDatabase;
import com.dortano.upload.UploadRequests;

/**
 * dispatch acts only on the three request codes; response, push and unknown ids are parsed and
 * then ignored.
 */
public enum ProtoCommand {

    //请求
    REQ_AUTH(0x2711),            //请求token
    REQ_SENDDATA(0x2712), //请求数据上传
    REQ_INIT(0x2713),      //请求初始化配置

    //反馈
    RESQ_AUTH(0x4E21),      //返回token反馈
    RESQ_SENDDATA(0x4E22),  //返回数据已传上反馈
    RESQ_INIT(0x4E23),//返回初始化配置

    //推送
    ECI_PUSH_DATA(0x7531),  //推送数据


    VALID_COMMAND(0xffff);
    private int code;
    private static ProtoParseState parseState = ProtoParseState.SYN_FE;
    /**
     * Body storage; the length check rejects frames whose body would exceed its 200 bytes.
     */
    private static byte[] frameBuffer = new byte[200];

    ProtoCommand(int code) {
        this.code = code;
    }

    private static ProtoCommand fromCode(int code) {
        for (ProtoCommand test : values()) {
            if (code == test.getCode()) {
                return test;
            }
        }
        return VALID_COMMAND;
    }

    /**
     * Counts bytes within each two-byte field and then indexes the body; each state resets it to 0
     * when done.
     */
    private static int byteCount = 0;
    private static int frameLength = 0;
    private static int seqNo = 0;
    private static ProtoCommand currentCommand = ProtoCommand.VALID_COMMAND;

    /**
     * The length counts the 8 header bytes too, so a length of 10 means a 2-byte body and a length
     * of 8 means none.
     */
    public static void parseByte(byte b) {
        switch (parseState) {
            case SYN_FE:
                if (b != (byte) 0xFE)
                    return;
                parseState = ProtoParseState.SYN_VR;
                break;
            case SYN_VR:
                if (b != (byte) 0x01) {
                    parseState = ProtoParseState.SYN_FE;

                    return;
                }
                parseState = ProtoParseState.LEN;
                break;
            case LEN:  //长度2个
                byteCount++;
                if (byteCount == 1) {
                    frameLength = b & 0xff;
                    return;
                } else if (byteCount == 2) {
                    byteCount = 0;
                    frameLength = ((frameLength & 0xff) << 8) + (b & 0xff);
                    // Lengths below 8, or with a body over 200 bytes, send the parser back to
                    // waiting for FE.
                    if (frameLength < 8 || frameLength - 8 > frameBuffer.length) {
                        parseState = ProtoParseState.SYN_FE;
                        return;
                    }
                    parseState = ProtoParseState.CMDID;
                } else {
                    return;
                }
                break;
            case CMDID:  //命令2个
                byteCount++;
                if (byteCount == 1) {
                    // seqNo briefly holds the command id's high byte and is cleared before the
                    // sequence field reuses it.
                    seqNo = b & 0xff;
                    return;
                } else if (byteCount == 2) {
                    byteCount = 0;
                    int cmdId = ((seqNo & 0xff) << 8) + (b & 0xff);
                    seqNo = 0;
                    currentCommand = ProtoCommand.fromCode(cmdId);
                    parseState = ProtoParseState.NSEQ;
                } else {
                    return;
                }
                break;
            case NSEQ: //序列号2个
                byteCount++;
                if (byteCount == 1) {
                    seqNo = b & 0xff;
                    return;
                } else if (byteCount == 2) {
                    byteCount = 0;
                    seqNo = ((seqNo & 0xff) << 8) + (b & 0xff);
                    byteCount = 0;
                    // A header-only frame is dispatched at once with length 0.
                    if (frameLength == 8) {
                        parseState = ProtoParseState.SYN_FE;
                        dispatch(frameBuffer, 0);
                    } else {
                        parseState = ProtoParseState.PBODY;
                    }
                } else {
                    return;
                }
                break;
            case PBODY:   //包体
                frameBuffer[byteCount++] = b;
                if (byteCount == (frameLength - 8)) {  //净长度
                    parseState = ProtoParseState.SYN_FE;
                    dispatch(frameBuffer, byteCount);
                    byteCount = 0;
                }

                break;
        }

    }


    private static void dispatch(byte[] data, int length) {

        switch (currentCommand) {

            case REQ_INIT:
                try {
                    byte[] body = new byte[length];
                    System.arraycopy(data, 0, body, 0, length);
                    // A body that fails to parse is printed and gets no reply.
                    InitMessage initMessageRequest = InitMessage.parseFrom(body);
                    int resaultCode = initMessageRequest.getHeader().getResultCode();
                    ResultNotifier.sendInitResponse(resaultCode, seqNo);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case REQ_AUTH:

                Logger.log("SN_ReceiveProtobufLib", ByteUtils.toHexString(data));

                // With a valid token the request is answered at once; otherwise authentication
                // starts and is handed the sequence number.
                if (GlucoseDatabase.isTokenValid()) {
                    ResultNotifier.sendResponse(seqNo);
                } else {
                    UploadRequests.authenticate(seqNo);
                }

                break;

            case REQ_SENDDATA:

                try {
                    byte[] body = new byte[length];
                    System.arraycopy(data, 0, body, 0, length);
                    SendDataMessage netBeanRequest = SendDataMessage.parseFrom(body);
                    // Any body that parses is acknowledged with the sequence number.
                    ResultNotifier.sendResponse(seqNo);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case VALID_COMMAND:

                break;


        }
    }

    public int getCode() {
        return code;
    }
}
