/*
 * Pulls only the result code out of an AirSync protobuf request. The top level is walked for field
 * 1 as a length-delimited header, which is opened as a nested stream to read its varint field 1.
 * SendDataMessage reuses this Header parsing.
 */
package com.dortano.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/** The AirSync init request (protobuf): field 1 is the base header, whose field 1 is the result code. */
public class InitMessage {
    private final Header header;

    InitMessage(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return header;
    }

    public static InitMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new InitMessage(Header.fromMessage(data));
    }

    public static class Header {
        private int resultCode;

        public int getResultCode() {
            return resultCode;
        }

        /** The header of a message; other fields are skipped. */
        static Header fromMessage(byte[] data) throws InvalidProtocolBufferException {
            Header h = new Header();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                // readTag returns 0 at the end of input, so empty data, or data without a header,
                // gives result code 0.
                for (int tag; (tag = in.readTag()) != 0; ) {
                    // 0x0A is field 1 with wire type 2; the 0x08 below is field 1 as a varint. A
                    // repeated field overwrites the earlier value.
                    if (tag == 0x0A) {
                        CodedInputStream head = CodedInputStream.newInstance(in.readByteArray());
                        for (int t; (t = head.readTag()) != 0; ) {
                            if (t == 0x08) h.resultCode = head.readInt32();
                            else head.skipField(t);
                        }
                    } else {
                        in.skipField(tag);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // InvalidProtocolBufferException is itself an IOException, so it is rethrown here
                // before the wider catch could wrap it again.
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return h;
        }
    }
}
