/*
 * Frames a binary protocol. Each frame is an 8-byte big-endian header, then a message, then a
 * 4-byte CRC32 of everything before it. The header holds two magic bytes, a 16-bit length,
 * version, header type, sequence and a CRC-8 of its first seven bytes. To send, the caller sets
 * message and calls build. build runs encode once to measure the frame, rewrites the header with
 * the real length, and stores the CRC32 in the last four bytes of the shared 2048-byte buffer. To
 * receive, decode reads the header, and PacketCodec.read uses the command byte and header type to
 * pick a nested payload class that parses the rest. A null anywhere in that read chain makes
 * decode and tryParse report failure, and verifyCrc checks the trailing CRC32 separately.
 */
package com.f.reston.packet;

import com.f.a.protocol.Crc8;
import com.f.sdk.protocol.core.Packet;
import com.f.a.util.DateUtils;
import com.f.a.util.LogConfig;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.zip.CRC32;

public class RestonPacket extends Packet {

	/**
	 * Header kept as public fields plus a private 8-byte scratch buffer; setFields and verify both
	 * go through that scratch buffer, so every call on one instance shares it.
	 */
	public  static class PacketHeader extends Packet.Header {

		public  byte[] magic = new byte[2];
		public  short  length;
		
		public byte  crc;
		/**
		 * Sized exactly for the 8-byte header; it holds the bytes summed for the CRC-8 and the
		 * bytes handed to verify.
		 */
		private ByteBuffer buffer8 = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
		
		public PacketHeader() {
			this.reset();
		}
	
		/**
		 * len is masked to 16 bits before narrowing, so 70000 is stored as 4464; the CRC-8 is
		 * computed from the given values.
		 */
		public  PacketHeader (int  len, byte type, byte sequence) {
			this.setFields((short)(len&0xffff), type, sequence);
		}
		
		/**
		 * crc is set to 0 here rather than computed, so a reset header carries no valid checksum
		 * until setFields runs.
		 */
		public  void reset() {
			magic[0] = (byte)0x12;
			magic[1] = (byte)0xef;
			length = 0;
			version = 0;
			type = 0;
			sequence= 0;
			crc = 0;
		}
		
		// CRC-8 over the first 7 header bytes
		private byte computeCrc() {
			// write rewinds the scratch buffer and fills all 8 bytes; the old crc byte lands in
			// the eighth slot but lies outside the 7 bytes summed.
			this.write(buffer8);
			return Crc8.crc8((byte)0, buffer8.array(), 7);
		}
		
		public  void  setFields(short length,byte type,byte sequence) {
			this.magic[0] = (byte)0x12;
			this.magic[1] = (byte)0xEF;
			this.length = length;
			this.version = 0;
			this.type = type;
			this.sequence = sequence;
			// crc is assigned last so the bytes it covers already hold the new magic, length,
			// version, type and sequence.
			this.crc = computeCrc();
		}
		
		/**
		 * build passes the measured frame size here, with the same 16-bit masking as the int
		 * constructor.
		 */
		public void setFieldsIndexed(int len, byte type, byte sequence) {
			this.setFields((short)(len&0xffff), type, sequence);
		}
		
		/**
		 * Accepts exactly 8 bytes and returns false for null or any other length without touching
		 * the fields; otherwise it loads every field from the input as a side effect, then
		 * compares the received crc byte with a CRC-8 recomputed over the first seven input bytes.
		 */
		public boolean verify (byte[] buffer) {
			if (buffer == null || buffer.length != 8) {
				return false;
			}
			buffer8.clear();
			buffer8.put(buffer);
			// read rewinds buffer8 first, which is what lets it read back the eight bytes just
			// put.
			this.read(buffer8);
			return (this.crc == Crc8.crc8((byte)0, buffer, 7));
		}

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			// Rewinding the scratch buffer only matters when it is also the source, as in verify;
			// any other source is read from its current position and advanced by 8 bytes.
			buffer8.position(0);
			this.magic[0] = buffer.get();
			this.magic[1] = buffer.get();
			this.length = buffer.getShort();
			this.version = buffer.get();
			this.type = buffer.get();
			this.sequence = buffer.get();
			this.crc = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			// Writes from absolute position 0 whatever the buffer's position was, so the header
			// sits at the start of the buffer and the position ends at 8.
			buffer.position(0);
			buffer.put(this.magic);
			buffer.putShort(this.length);
			buffer.put(this.version);
			buffer.put(this.type);
			buffer.put(this.sequence);
			buffer.put(this.crc);
			return buffer;
		}
		
		@Override
		public String toString() {
			return "len:"+length+",ver:"+version+",type:"+type+",senquence:"+sequence;
		}
	}
	
	/**
	 * Message part after the header: unless the header type is 0, a command byte and a 16-bit
	 * sequence precede the payload, and on read the pair of command byte and header type selects
	 * the payload class.
	 */
	public static class PacketCodec extends Packet.Message {
		
		/**
		 * Shared by every instance and advanced only inside the synchronized nextSequence; being a
		 * byte widened to short, the returned values run 0 to 127, then -128 upward, repeating
		 * every 256 calls.
		 */
		private static byte _count = 0;
		public short sequence;
		
		public PacketCodec() {
		}
		
		public static synchronized short nextSequence() {
			short ret = _count;
			_count++;
			return ret;
		}
		
		public PacketCodec(byte type, short sequence, Payload payload) {
			super(type, payload);
			this.sequence = sequence;
		}
		
		@Override
		public ByteBuffer write (Header h, ByteBuffer buffer) {
			// A null header is treated like a nonzero type, so the command prefix is written;
			// header type 0 gets the bare payload, matching read, which expects no prefix in that
			// case.
			if (h == null || h.type != 0) {
				buffer.put(type);
				buffer.putShort(sequence);
			}
			// The result is whatever the payload's write returns, which TimedRangePayload makes
			// null when it has no usable layout.
			return payload.write(buffer);
		}
		
		@Override
		public String toString() {
			return	"type:" + type + ",senquence:" + sequence;
		}
				
		// Picks the payload class from the command type and the header's message kind
		@Override
		public ByteBuffer read(Header header, ByteBuffer buffer) {
			// Header type 0 carries no command byte or sequence, so the bytes after the header go
			// straight to a ResponsePayload.
			if (header.type == 0 ) {
				payload = new ResponsePayload();
			} else {
				type = buffer.get();
				sequence = buffer.getShort();
				Payload tmpPayload = null;
				// Each case accepts only the header types listed for it and returns null for any
				// other, as the default does for an unknown command; decode turns that null into a
				// failed parse. For example, command 11 with header type 2 gives
				// TimedRangePayload, with type 3 TimedRangeResponse, with type 1 null. Every
				// type-3 branch picks ResponsePayload or a subclass of it.
				switch (type) {
				case 0:
					if(header.type == 2 ) {
						tmpPayload = new DeviceRecordPayload();
					}else if (header.type == 3 ) {
						tmpPayload = new TimestampResponse();
					}else {
						return null;
					}					
					break;

				case 1:
					if(header.type == 2 ) {
						tmpPayload = new IntPayload();
					}else if (header.type == 3 ) {
						tmpPayload = new TimestampResponse();
					}else {
						return null;
					}					
					break;

				case 5:
					if(header.type == 1) {
						tmpPayload = new NestedPayload();
					}else {
						return null;
					}					
					break;

				case 6:
					if(header.type == 1) {
						tmpPayload = new ArrayPayload();
					}else {
						return null;
					}					
					break;

				case 7:
					if(header.type == 1) {
						tmpPayload = new TableRecordPayload();
					}else {
						return null;
					}					
					break;

				case 9:
					if(header.type == 2 ) {
						tmpPayload = new WrappedPayload();
					}else if (header.type == 3 ) {
						tmpPayload = new QueryResponse();
					}else {
						return null;
					}					
					break;

				case 11:
					if(header.type == 2) {
						tmpPayload = new TimedRangePayload();
					}else if (header.type == 3 ) {
						tmpPayload = new TimedRangeResponse();
					}else {
						return null;
					}
					break;

				case 16:
					if(header.type == 2 ) {
						tmpPayload = new PairListPayload();
					}else if (header.type == 3 ) {
						tmpPayload = new ResponsePayload();
					}else {
						return null;
					}					
					break;

				case 17:
					if(header.type == 2 ) {
						tmpPayload = new ByteArrayPayload();
					}else if (header.type == 3 ) {
						tmpPayload = new PairListResponse();
					}else {
						return null;
					}					
					break;

				case 20:
					if(header.type == 2 ) {
						tmpPayload = new Payload();
					}else if (header.type == 3 ) {
						tmpPayload = new VersionInfoResponse();
					}else {
						return null;
					}					
					break;

				case 21:
					if(header.type == 2 ) {
						tmpPayload = new Payload();
					}else if (header.type == 3 ) {
						tmpPayload = new CountResponse();
					}else {
						return null;
					}					
					break;
					
				case 25:
					if(header.type == 2 ) {
						tmpPayload = new IntByteRequest();
					}else if (header.type == 3 ) {
						tmpPayload = new ResponsePayload();
					}else {
						return null;
					}					
					break;

	            case 26:
	                if(header.type == 2) {
	                    tmpPayload = new Payload();
	                }else if (header.type == 3) {
	                    tmpPayload = new StatusResponse();
	                }else {
	                    return null;
	                }
	                break;

	            case 27:
	                if(header.type == 2) {
	                    tmpPayload = new ProductInfoResponse();
	                }else if (header.type == 3) {
	                    tmpPayload = new ProductInfoResponse();
	                }else {
	                    return null;
	                }
	                break;

				case 28:
					if(header.type == 2 ) {
						tmpPayload = new Payload();
					}else if (header.type == 3 ) {
						tmpPayload = new ByteTupleResponse();
					}else {
						return null;
					}					
					break;

	            case 29:
	                if(header.type == 1) {
	                    tmpPayload = new ShortArrayPayload();
	                }else {
	                    return null;
	                }
	                break;

	            case 30:
	                if(header.type == 2) {
	                    tmpPayload = new TogglePayload();
	                }else if (header.type == 3 ) {
	                    tmpPayload = new ResponsePayload();
	                }else {
	                    return null;
	                }
	                break;

	            case 32:
	                if(header.type == 2 ) {
		                tmpPayload = new FourBytePayload();
	                }else if (header.type == 3 ) {
	                    tmpPayload = new ResponsePayload();
	                }else {
	                    return null;
	                }
	                break;

	            case 34:
	                // Command 34 is the only case that does not look at the header type.
	                tmpPayload = new RawPayload();
	                break;
				default:
					return null;
				}
				
				payload = tmpPayload;
			}
			// A payload read that returns null, as QueryResponse and WrappedPayload do for an
			// unknown inner type, also ends up as a failed decode.
			return payload.read(buffer);
		}
	}
	
    public static class StatusResponse extends ResponsePayload {
        public byte status;
        
        public ByteBuffer read(ByteBuffer buffer) {
            rspCode = buffer.get();
            // The status byte follows only for response code 0; any other code consumes one byte
            // and leaves status at its previous value.
            if (rspCode == 0) {
                status = buffer.get();
            }
            return buffer;
        }
        
        @Override
        public String toString() {
          return ("[rspCode:"+rspCode+",status:"+status+"]");
        }
    }
    
    public static class IntByteRequest extends Payload {
        public int value;
        public byte flag;
        public IntByteRequest() {}
        public IntByteRequest(int value, byte flag) {
            this.value = value;
            this.flag = flag;
        } 
        /**
         * Encoded as 5 bytes: a big-endian int followed by one flag byte.
         */
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(value);
            buffer.put(flag);
            return buffer;
        }        
    }
    
    public static class PairArrayPayload extends Payload {
        
        public static class BytePair {
            public byte first;
            public byte second;
            public BytePair() {}
            
            public BytePair(byte first, byte second) {
                this.first = first;
                this.second = second;
            }
        }
        
        public byte count;
        public BytePair[] pairs;
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // Writes nothing at all, not even the count, when pairs is null or empty; count comes
            // from the field rather than pairs.length, so callers keep the two in step.
            if (pairs != null && pairs.length > 0) {
                buffer.put(count);
                for (BytePair b : pairs) {
                    buffer.put(b.first);
                    buffer.put(b.second);
                }
            }
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            count = buffer.get();
            // count is read as unsigned, so 0xFF on the wire gives 255 pairs of two bytes each,
            // 510 bytes after the count.
            pairs = new BytePair[(((int)count)&0xff)];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = new BytePair(buffer.get(), buffer.get());
            }
            return buffer;
        }
    }
    
    public static class NestedPayload extends Payload {
        public PairArrayPayload pairs;
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // write needs pairs to be set by the caller; read creates it on first use and reuses
            // it afterwards.
            pairs.write(buffer);
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            if (pairs == null) {
                pairs = new PairArrayPayload();
            }
            pairs.read(buffer);
            return buffer;
        }
    }
    
    public static class ByteIntPair {
        public byte kind;
        public int amount;
        public ByteIntPair() {}
        
        public ByteIntPair(byte kind, int amount) {
            this.kind = kind;
            this.amount = amount;
        }
    }
    
    public static class PairListPayload extends Payload {
        public byte count;
        public ByteIntPair[] entries;
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // Each entry takes 5 bytes, the kind byte then a big-endian int amount; a null or
            // empty array writes nothing, and the count byte comes from the field.
            if (entries != null && entries.length > 0) {
                buffer.put(count);
                for (ByteIntPair b : entries) {
                    buffer.put(b.kind);
                    buffer.putInt(b.amount);
                }
            }
            return buffer;
        }
    }
    
    public static class PairListResponse extends ResponsePayload {
        public byte count;
        public ByteIntPair[] entries;
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            rspCode = buffer.get();
            // Only response code 0 carries a body; its count is unsigned, so a count of 3 is
            // followed by 15 bytes of entries.
            if (rspCode == 0) {
                count = buffer.get();
                entries = new ByteIntPair[(((int)count)&0xff)];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = new ByteIntPair(buffer.get(), buffer.getInt());
                }
            }
            return buffer;
        }
    }
        
    public static class FourBytePayload extends Payload {
        
        // negative tag means nothing is written
        public byte tag = (byte)0xff;
        public byte major;
        public byte minor;
        public byte build;
        public byte revision;
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // The default tag 0xFF is -1 as a signed byte, so a fresh instance writes zero bytes
            // until tag is set to a value from 0 to 127.
            if (tag >= 0) {
                buffer.put(tag);
                buffer.put(major);
                buffer.put(minor);
                buffer.put(build);
                buffer.put(revision);
            }
            return buffer;
        }
    }
    
    public static class TogglePayload extends Payload {
        public byte enabled;
        public byte first;
        public byte second;
        public byte third;
        
        public TogglePayload() {}
        
        /**
         * Each int is narrowed to its low byte, so 300 becomes 44; enabled becomes 1 or 0.
         */
        public TogglePayload(boolean enabled, int first, int second, int third) {
            this.enabled = (byte) (enabled ? 1 : 0);
            this.first = (byte) first;
            this.second = (byte) second;
            this.third = (byte) third;
        }
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(enabled);
            buffer.put(first);
            buffer.put(second);
            buffer.put(third);
            return buffer;
        }
    }
    
    public static class CountResponse extends ResponsePayload {
        public short count;
        public ByteBuffer read(ByteBuffer buffer) {
            rspCode = buffer.get();
            if (rspCode == 0) {
                count = buffer.getShort();
            }
            return buffer;
        }
        
        @Override
        public String toString() {
          return ("rspCode:"+ rspCode + ",count:"+count);
        }
    }

    public static class ProductInfoResponse extends ResponsePayload {
        public byte hardwareMainVer;
        public byte hardwareMinorVer;
        public byte softwareMainVer;
        public byte softwareMinorVer;
        public int productTime;
        public String deviceId;
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // Defers entirely to the ResponsePayload write.
            return super.write(buffer);
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            // The rspCode check below uses whatever the superclass read leaves in rspCode.
            super.read(buffer);
            byte[] id = new byte[13];
            // For code 0 the body is 4 version bytes, a 4-byte productTime and a 13-byte id, 21
            // bytes in all; the id bytes are turned into text with the platform default charset.
            if(this.rspCode == 0) {
                this.hardwareMainVer = buffer.get();
                this.hardwareMinorVer = buffer.get();
                this.softwareMainVer = buffer.get();
                this.softwareMinorVer = buffer.get();
                this.productTime = buffer.getInt();
                buffer.get(id);
                this.deviceId = new String(id);
            }
            return buffer;
        }
        
        @Override
        public String toString() {
            return "MsgDeviceProductInfo [hardwareMainVer=" + hardwareMainVer + ", hardwareMinorVer="
                    + hardwareMinorVer + ", softwareMainVer=" + softwareMainVer + ", softwareMinorVer=" + softwareMinorVer
                    + ", productTime=" + productTime + ", deviceId=" + deviceId + "]";
        }

    }
    
    public static class BytePairArray extends Payload {
        public static class PairEntry {
            public byte first;
            public byte second;
            
            public PairEntry(byte first, byte second) {
                this.first = first;
                this.second = second;
            }
        }
        
        public byte  count;
        public PairEntry pairs[];
        
        public BytePairArray() {}
        /**
         * count is the array length masked to 8 bits, so 256 entries give a count of 0; a null
         * array leaves count at 0 and pairs null.
         */
        public BytePairArray(PairEntry[] pairs) {
            if (pairs != null) {
                count = (byte)(pairs.length&0xff);
                this.pairs = pairs;
            }
        }
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // Unlike PairArrayPayload, an empty non-null array still writes its count byte.
            if (pairs != null) {
                buffer.put(count);
                for (PairEntry pair : pairs) {
                    buffer.put(pair.first);
                    buffer.put(pair.second);
                }
            }
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            count = buffer.get();
            pairs = new PairEntry[(((int)count)&0xff)];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = new PairEntry(buffer.get(), buffer.get());
            }
            return buffer;
        }
    }
    
    /**
     * Rows of integers whose column widths come from a BytePairArray layout, after a timestamp,
     * flags and a 16-bit count.
     */
    public static class TableRecordPayload extends Payload {
        public int timestamp;
        public short flags;
        public short count;
        public BytePairArray layout;
        public int [][]values;
                
        // each column's width in bytes comes from the layout's second value
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(timestamp);
            buffer.putShort(flags);
            buffer.putShort(count);
            layout.write(buffer);
            // Only the low 8 bits of count size the rows on both write and read, so a count of 300
            // gives 44 rows; a width other than 1, 2 or 4 writes nothing for that column.
            if(count > 0) {
                for (int i = 0; i < (count&0xff); i++) {
                    for (int j = 0; j < (layout.count&0xff); j++) {
                        switch (layout.pairs[j].second) {
                        case 1:
                            buffer.put((byte)(values[i][j]&0xff));
                            break;
                        case 2:
                            buffer.putShort((short)(values[i][j]&0xffff));
                            break;
                        case 4:
                            buffer.putInt(values[i][j]);
                            break;
                        }
                    }
                }
            }
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            if (layout == null) {
                layout = new BytePairArray();
            }
            this.timestamp = buffer.getInt();
            this.flags = buffer.getShort();
            this.count = buffer.getShort();
            layout.read(buffer);
            if (this.count > 0) {
                values = new int[this.count&0xff][layout.count&0xff];
                for (int i = 0; i < values.length; i++) {
                    for (int j = 0; j < values[0].length; j++) {
                        switch (layout.pairs[j].second) {
                        case 1:
                            // 1- and 2-byte values are stored unsigned, so a byte 0xFF reads as
                            // 255 and a short 0xFFFF as 65535.
                            values[i][j] = (0xff&buffer.get());
                            break;
                        case 2:
                            values[i][j] = (0xffff&buffer.getShort());
                            break;
                        case 4:
                            values[i][j] = (buffer.getInt());
                            break;
                        }
                    }
                }
            }
            return buffer;
        }
    }
    
    public static class TimedRangePayload extends Payload {
        public int startTime;
        public int startIndex;
        public short count;
        public BytePairArray layout;
        
        public TimedRangePayload() {}
        
        public TimedRangePayload(int startTime, int startIndex, short count, BytePairArray layout) {
            this.startTime = startTime;
            this.startIndex = startIndex;
            this.count = count;
            this.layout = layout;
        }
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // Returns null without writing anything when there is no layout or its count is not
            // positive as a signed byte, which also covers layouts of 128 to 255 entries.
            if (layout == null || layout.count <= 0) {
                return null;
            }
            buffer.putInt(startTime);
            buffer.putInt(startIndex);
            buffer.putShort(count);
            layout.write(buffer);
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            if (layout == null) {
                layout = new BytePairArray();
            }
            startTime = buffer.getInt();
            startIndex = buffer.getInt();
            count = buffer.getShort();
            layout.read(buffer);
            return buffer;
        }
    }
    
    public static class TimedRangeResponse extends ResponsePayload {
        public int startTime;
        public int startIndex;
        public short count;
        public BytePairArray layout;
        public int[][] values;
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            if (layout == null) {
                layout = new BytePairArray();
            }
            rspCode = buffer.get();
            if (rspCode == 0) {
                startTime = buffer.getInt();
                startIndex = buffer.getInt();
                count = buffer.getShort();
                layout.read(buffer);
                // Here all 16 bits of count size the rows, so a count of 300 reads 300 rows, but
                // only when count is positive as a signed short.
                if (count > 0) {
                    values = new int[count & 0xffff][layout.count&0xff];
                    for (int i = 0; i < values.length; i++) {
                        for (int j = 0; j < values[0].length; j++) {
                            switch (layout.pairs[j].second) {
                            case 1:
                                // The byte and short casts sign-extend, so 0xFF and 0xFFFF are
                                // both stored as -1, unlike the unsigned values in
                                // TableRecordPayload.
                                values[i][j] = (byte) (buffer.get() & 0xff);
                                break;
                            case 2:
                                values[i][j] = (short) (buffer.getShort() & 0xffff);
                                break;
                            case 4:
                                values[i][j] = buffer.getInt();
                                break;
                            }
                        }
                    }
                    return buffer;
                }
                // A code-0 response with no rows clears values; a non-zero code leaves every field
                // as it was.
                values = null;
            }
            return buffer;
        }
        
        @Override
        public String toString() {
            return "[rspCode:" + rspCode + ",startTime:" + startTime + ",startIndex:" + startIndex + ",count:" + count + "]";
        }
    }
    
    public static class DeviceRecordPayload extends Payload {
        public byte[] deviceId = new byte[13];
        public int timestamp;
        public BytePairArray layout;
        public Object[] values;
        
        public DeviceRecordPayload() {}
        
        public DeviceRecordPayload(byte[] deviceId, int timestamp, BytePairArray layout, Object[] values) {
            this.deviceId = deviceId;
            this.timestamp = timestamp;
            this.layout = layout;
            this.values = values;
        }
        
        // kinds 0 and 1 are byte arrays, kinds 2 and 3 are ints
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(deviceId);
            buffer.putInt(timestamp);
            layout.write(buffer);
            // Values are walked by index with the kind of the same-index layout pair, so values
            // must not be longer than layout.pairs; a kind outside 0 to 3 writes nothing for that
            // slot.
            if (layout.count > 0) {
                for (int i = 0; i < values.length; i++) {
                    switch (layout.pairs[i].first) {
                    case 0:
                    case 1:
                        buffer.put((byte[]) values[i]);
                        break;
                    case 2:
                    case 3:
                        buffer.putInt(((Integer) values[i]).intValue());
                        break;
                    }
                }
            }
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            if (layout == null) {
                layout = new BytePairArray();
            }
            // The existing array's length decides how many id bytes are taken, 13 for a fresh
            // instance.
            buffer.get(deviceId);
            timestamp = buffer.getInt();
            layout.read(buffer);
            if (layout.count != 0) {
                values = new Object[layout.count&0xff];
                for (int i = 0; i < values.length; i++) {
                    switch (layout.pairs[i].first) {
                    case 0:
                    case 1:
                        // For byte-array kinds the pair's second byte is the array length, so a
                        // pair (0, 4) reads 4 raw bytes; any other kind leaves the slot null and
                        // consumes nothing.
                        values[i] = new byte[layout.pairs[i].second];
                        buffer.get((byte[]) values[i]);
                        break;
                    case 2:
                    case 3:
                        values[i] = buffer.getInt();
                        break;
                    }
                }
                return buffer;
            }
            // A layout count of 0 sets values to null.
            values = null;
            return buffer;
        }
    }
        
    public static class ShortArrayPayload extends Payload {
        
            public int timestamp;
            public short flags;
            public short count;
            public int[] values;

            @Override
            public ByteBuffer read(ByteBuffer buffer) {
                timestamp = buffer.getInt();
                flags = buffer.getShort();
                count = buffer.getShort();
                // Each value is an unsigned 16-bit number; a count not positive as a signed short
                // leaves values unchanged.
                if (count > 0) {
                    values = new int[count & 0xffff];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = (0xffff & buffer.getShort());
                    }
                }
                return buffer;
            }
        }
        
    public static class ArrayPayload extends Payload {
        
        public static class PairItem {
            public byte first;
            public byte second;
            
            public PairItem(byte first, byte second) {
                this.first = first;
                this.second = second;
            }
        }
        
        public byte count;
        public PairItem[] pairs;
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
        	// Same format as PairArrayPayload: nothing is written for a null or empty array,
        	// otherwise the count field and then two bytes per pair.
        	if (pairs == null || pairs.length <= 0) {
        		return buffer;
        	}
    		buffer.put(count);
    		for (PairItem e : pairs) {
    			buffer.put(e.first);
    			buffer.put(e.second);
    		}
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            count = buffer.get();
            pairs = new PairItem[(((int)count)&0xff)];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = new PairItem(buffer.get(), buffer.get());
            }
            return buffer;
        }
    }
    
    public static class ByteArrayPayload extends Payload {
        public byte prefix;
        public byte  []payload;
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // A null or empty array writes nothing, not even the prefix; otherwise the prefix byte
            // is followed by each payload byte.
            if (payload == null || payload.length <= 0) {
                return buffer;
            }
            buffer.put(prefix);
            for (byte b : payload) {
                buffer.put(b);
            }
            return buffer;
        }
    }
    
    
    public static class WrappedPayload extends Payload {
        public byte type;
        public Payload body;
        
        public WrappedPayload() {}
        public WrappedPayload(byte type, Payload body) {
            this.type = type;
            this.body = body;
        }
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            if (body != null) {
                buffer.put(type);
                body.write(buffer);
            }
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            type = buffer.get();
            // A body set before read is reused whatever type arrives; otherwise types 0 and 1 both
            // get an IntPairPayload, and any other type makes read return null, which fails the
            // whole decode.
            if (body == null) {
                switch (type) {
                case 0:
                    body = new IntPairPayload(); 
                    break;
                case 1:
                    body = new IntPairPayload();
                    break;
                default:
                    return null;
                }
            }
            body.read(buffer);
            return buffer;
        }
    }
    
    /**
     * Eight bytes on the wire: two big-endian ints.
     */
    public static class IntPairPayload extends Payload {
        public int timestamp;
        public int interval;
        public IntPairPayload() {}
        public IntPairPayload(int timestamp, int interval) {
            this.timestamp = timestamp;
            this.interval = interval;
        }
        
        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(timestamp);
            buffer.putInt(interval);
            return buffer;
        }
        
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            timestamp = buffer.getInt();
            interval = buffer.getInt();
            return buffer;
        }
    }
    
	public static class VersionInfoResponse extends ResponsePayload {	
		public Version hardwareVer;
		public Version softwareVer;
		public String versionText;

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(this.rspCode == 0) {
				if (hardwareVer == null) {
				    hardwareVer = new Version();
				}
				if (softwareVer == null) {
				    softwareVer = new Version();
				}
				hardwareVer.read(buffer);
				softwareVer.read(buffer);
			}
			// versionText is rebuilt whenever softwareVer exists, including after a non-zero code
			// on a reused object; minor is zero-padded to two digits, so bytes 2 and 5 give "2.05"
			// and bytes 1 and 200 give "1.200".
			if (softwareVer != null) {
				int major = 0xff&(int)(softwareVer.major);
				int minor =  0xff&(int)(softwareVer.minor);
				
				this.versionText = major + "." + String.format("%02d", minor);
			}
			return buffer;
		}
		
		@Override
		public String toString() {
			return "rspCode:" + this.rspCode + ",hwv:" + hardwareVer + ",swv:" + softwareVer;
		}
	}
	
	public static class IntPayload extends Payload {
	    public int value;
	    
	    @Override
	    public ByteBuffer write(ByteBuffer buffer) {
	        buffer.putInt(value);
	        return buffer;
	    } 
	    
	    @Override
	    public ByteBuffer read(ByteBuffer buffer) {
            this.value = buffer.getInt();
            return buffer;
        }
	}
	
	public static class TimestampResponse extends ResponsePayload {
	    public int timestamp;
	    
	    public ByteBuffer read(ByteBuffer buffer) {
	        rspCode = buffer.get();
	        // The 4-byte timestamp follows only for code 0; otherwise only the code byte is
	        // consumed.
	        if (rspCode == 0) {
	        	timestamp= buffer.getInt();
	        }
	        return buffer;
	    }
	    
	    @Override
	    public String toString() {
	      return ("[rspCode:"+ rspCode + ",timestamp:"+timestamp+"]");
	    }
	}
	
	/**
	 * Two raw bytes; read consumes both without checking them.
	 */
	public static class Version {
		public byte major;
		public byte minor;
		public Version() {}
		
		public ByteBuffer read (ByteBuffer buffer) {
			major = buffer.get();
			minor = buffer.get();
			return buffer;
		}
		
		@Override
		public String  toString() {
			return "major:" + major + ",minor:" + minor;
		}
	}
	
	public RestonPacket() {
		// Every frame is built in this one 2048-byte big-endian buffer; message is not created
		// here and must be set before build or encode.
		this.buffer = ByteBuffer.allocate(2048);
		this.buffer.order(ByteOrder.BIG_ENDIAN);
		this.header = new PacketHeader();
	}
	
	
	public static class QueryResponse extends ResponsePayload {
		public byte type;
		public int count; 
		public Payload[] records; 
		public QueryResponse() {
		}	
		
		@Override
		public ByteBuffer read (ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				this.type = buffer.get();
				// Subtype 0 is a list of 11-byte records with an unsigned 16-bit count; subtype 1
				// is a summary whose start and end times, in seconds, are multiplied by 1000 to
				// make dates for the log, and only its count is kept. Any other subtype returns
				// null and fails the decode.
				switch (this.type) {
				case 0:
					count = buffer.getShort();
					records = new RecordPayload[count&0xffff];
					for (int i = 0; i < records.length; i++) {
						records[i] = new RecordPayload();
						records[i].read(buffer);
					}
					break;
				case 1:
					short rc = buffer.getShort();
					this.count = buffer.getInt();
					int stime = buffer.getInt();
					int etime= buffer.getInt();
					LogConfig.log("query range rc:" + rc + ",dc:"+this.count + ",stime:" + stime + ",sdate:" + DateUtils.dateTimeFormat.format(new Date(1000*(long)stime)) + ",etime:" + etime + ",edate:" + DateUtils.dateTimeFormat.format(new Date(1000*(long)etime)));
					break;
				default:
					return null;
				}
			}
			return buffer;
		}	
		
		@Override
		public String  toString() {
			return  "[rspCode:"+rspCode+",type:"+type+",count:"+count+"]";  
		}
	}
	
	/**
	 * Eleven bytes on the wire: int key, short state, int count and one type byte, written and
	 * read in the same order.
	 */
	public static class RecordPayload extends Payload {
		public int key;
		public short state;
		public int count;
		public byte type;
		public RecordPayload() {			
		}
		
		@Override
		public ByteBuffer write (ByteBuffer buffer) {
			buffer.putInt(key);
			buffer.putShort(state);
			buffer.putInt(count);
			buffer.put(type);
			return buffer;
		}
		
		@Override
		public ByteBuffer read (ByteBuffer buffer) {
			key = buffer.getInt();
			state = buffer.getShort();
			count = buffer.getInt();
			type = buffer.get();
			return buffer;
		}
	}
	
	public static class ByteTupleResponse extends ResponsePayload {	
		public byte major;
		public byte minor;

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(this.rspCode == 0) {
				major = buffer.get();
				minor = buffer.get();
			}

			return buffer;
		}

	}  
	
	@Override
	public String  toString() {
		return "RestonPacket [TAG=" + TAG + ", head=" + header + ", msg=" + message + ", crc32=" + crc32 + ", buffer=" + buffer + "]";
	}
		
	// Encodes header and message, then stores a CRC32 of everything before the last 4 bytes there
	public boolean build(byte commandType, byte sequence) {
		PacketHeader header1 = null;
		// A header must hold length 0 before encode runs, so the first pass writes a provisional
		// header.
		if (this.header == null) {
			header1 = new PacketHeader(0, commandType, sequence);
			this.header = header1;
		} else {
			header1 = (PacketHeader) this.header;
			(header1).setFieldsIndexed(0, commandType, sequence);
		}
		// clear resets the position and the limit to the full capacity before measuring.
		this.buffer.clear();
		// encode leaves the position just past the 4-byte CRC placeholder, so that position is the
		// frame size: with a nonzero header type, the 8-byte header, the 3 prefix bytes, a 5-byte
		// IntByteRequest and the CRC give 20.
		header1.setFieldsIndexed(this.encode(buffer).position(), commandType, sequence);
		// The limit marks the end of the frame for whoever sends the buffer.
		this.buffer.limit(header1.length);
		this.buffer.position(0);
		
		// Rewrites the header at offset 0 with the real length and a fresh CRC-8; the message
		// bytes after it stay as encoded.
		header1.write(buffer);
		
		CRC32 crc = new CRC32();
		// The CRC32 covers the header and the message, the first length minus 4 bytes, so the
		// first 16 bytes of a 20-byte frame; the absolute put replaces the placeholder without
		// moving the position.
		crc.update(this.buffer.array(), 0, header1.length - 4);
		this.crc32 =(int) (crc.getValue() & 0xffffffffL);
		this.buffer.putInt(header1.length - 4, this.crc32);
		return true;
	}
	
	// The last 4 bytes hold the CRC32 of the bytes before them
	public boolean verifyCrc(ByteBuffer buffer) {
		if (buffer != null) {
			CRC32 crc = new CRC32();
			// Works on the backing array from index 0 to limit minus 4, ignoring the position, so
			// the frame must start at offset 0 of an array-backed buffer; a limit below 4 makes
			// the length negative and update throws.
			crc.update(buffer.array(), 0, buffer.limit() - 4);
			return ((int) (crc.getValue() & 0xffffffffL) == buffer
					.getInt(buffer.limit() - 4));
		} else {
			return false;
		}
	}
	
	public boolean tryParse(ByteBuffer buffer) {
		if (null != buffer) {
			// True only when decode read a known command and header kind.
			return this.decode(buffer) != null;
		}
		return false;
	}
	
	public ByteBuffer decode(ByteBuffer buffer) {
		// A fresh header and codec each call, so no field from an earlier decode carries over.
		this.header = new PacketHeader();
		this.message = new PacketCodec();
		
		// Consumes 8 header bytes from the current position; neither the header's CRC-8 nor its
		// length is checked here.
		header.read(buffer);
		
		if (this.message.read(header, buffer) == null) {
			return null;
		}
		// The trailing CRC32 is only stored, read by absolute index from the limit; checking it is
		// left to verifyCrc.
		this.crc32 = buffer.getInt(buffer.limit() - 4);
		return buffer;
	}
	
	public ByteBuffer encode(ByteBuffer buffer) {
		// Starting at 0 lets build take the final position as the frame size.
		buffer.position(0);
		header.write(buffer);
		this.message.write(this.header, buffer);
		// The current crc32 value only holds the place; build overwrites these four bytes with the
		// real checksum.
		buffer.putInt(this.crc32);
		return buffer;
	}
}
