package com.dortano.proto;

import com.google.protobuf.InvalidProtocolBufferException;

/** The AirSync send-data request (protobuf): field 1 is the base header with the result code. */
public class SendDataMessage {
    private final InitMessage.Header header;

    private SendDataMessage(InitMessage.Header header) {
        this.header = header;
    }

    public InitMessage.Header getHeader() {
        return header;
    }

    public static SendDataMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new SendDataMessage(InitMessage.Header.fromMessage(data));
    }
}
