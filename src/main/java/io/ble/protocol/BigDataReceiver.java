/*
 * Reassembles one large transfer sent as numbered chunks and answers each segment with a 20-byte
 * reply through the listener. An init packet (pack[2] == 0) gives the total and segment lengths
 * and resets chunk state. storeChunk then files each chunk by its sequence byte and marks it in a
 * bitmask. An end packet (pack[2] == 1) either checks the segment's CRC and appends it to the
 * payload, or asks for the chunks still missing. When the payload reaches the total length, it is
 * prefixed with the header bytes from parseHeader and handed out as an event or a status.
 */
package io.ble.protocol;

import android.annotation.SuppressLint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

class BigDataReceiver {
  private static final String TAG = BigDataReceiver.class.getSimpleName();
  private static final int HEADER_SIZE = 2;  // CRC bytes following the data
  private static final int CHUNK_SIZE = 19;
  private HashMap<Integer, byte[]> chunks;    // hashmap<packet sequence no, packet data>
  private byte[] prefix;
  /**
   * totalLength is the byte count for the whole transfer; subLength is the data bytes in the
   * current segment, not counting its two CRC bytes.
   */
  private int totalLength;
  private int subLength;
  private String label;
  /**
   * Grows across segments and is not reset by init, so it holds every verified segment received so
   * far.
   */
  private byte[] payload = new byte[0];

  private byte[] responsePacket;
  /**
   * 16 bytes give 128 bits, one for each sequence number 0 to 127; bit seq%8 of byte seq/8 marks
   * chunk seq.
   */
  private byte[] receivedMask;  // for resending missing packets

  private ReceiveListener listener;

  interface ReceiveListener {
    void onAck(byte[] data);
    void onEvent(byte[] data);  // CMD_EVENT_NOTIFY
    void onStatus(byte[] data);  // CMD_STATUS_NOTIFY
    void onProgress(int progress);  // percent
    void onTransferComplete();
  }

  BigDataReceiver(ReceiveListener listener) {
    this.listener = listener;
  }

  public byte[] getPayload() {
    return payload;
  }

  public byte[] getPrefix() {
    return prefix;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Must run before the transfer completes, since the final data is built as prefix followed by
   * payload.
   */
  void parseHeader(int[] pack) {
    prefix = ByteUtils.intToBytes(pack[3]);
    label = ResponseParser.getMonitorStopReason(pack[4]);
  }

  @SuppressLint({"DefaultLocale", "UseSparseArrays"})
  void handlePacket(int[] pack) {
    if (pack[2] == 0) {
      // init
      totalLength = (pack[3] << 24) | pack[4]<<16 | pack[5]<<8 | pack[6];
      // Segment length from bytes 7 and 8; for example 0x01, 0x2C gives 300.
      subLength = pack[7]<<8 | pack[8];
      Logger.logDebug(TAG, String.format("Total length: %d, sub length: %d", totalLength, subLength));

      chunks = new HashMap<>();
      receivedMask = new byte[16];  // one bit per received chunk
    } else if (pack[2] == 1) {
      // Chunks needed for the segment plus its CRC, at 19 bytes each: subLength 300 gives ceil(302
      // / 19) = 16.
      int total = (int) Math.ceil((subLength + HEADER_SIZE) / (double)CHUNK_SIZE);
      // Count of chunks not yet stored; zero means the segment is complete.
      int toFix = total - chunks.size();

      responsePacket = new byte[20];
      // The reply echoes the first two bytes of the end packet.
      responsePacket[0] = (byte) pack[0];
      responsePacket[1] = (byte) pack[1];

      if (toFix == 0) {
        verifyAndAssemble(pack);
      } else {
        requestResend(toFix);
      }
    }
  }

  void storeChunk(byte[] pack) {
    // A chunk that arrives before any init packet is dropped, because the mask and the map only
    // exist after init.
    if (receivedMask == null) {
      Logger.logWarn(TAG, "Big data receive warning: Notify comes ahead of indicate, app_report_pack_misspart has not been initiated");
      return;
    }
    if (pack == null || pack.length < 1) {
      return;
    }
    // The sequence byte is read unsigned, so 0xFF becomes 255 and is then rejected as beyond bit
    // 127.
    int seq = pack[0] &0xff;
    if (seq / 8 >= receivedMask.length) {
      Logger.logWarn(TAG, "Big data receive warning: packet sequence out of range: " + seq);
      return;
    }

    // A repeated sequence number keeps the first copy and leaves the mask unchanged.
    if (!chunks.containsKey(seq)) {
      chunks.put(seq, Arrays.copyOfRange(pack, 1, pack.length));
      receivedMask[seq/8] |= (1<<(seq%8));
    }
  }

  private void verifyAndAssemble(int[] pack) {
    // Joins the stored chunk bodies, then splits them into subLength data bytes and the two
    // trailing CRC bytes.
    byte[] buf = ByteUtils.concatMapValues(chunks);
    byte[] usefulBytes = ByteUtils.copyRange(buf, 0, subLength);
    byte[] targetCRC = ByteUtils.copyRange(buf, subLength, HEADER_SIZE);

    // The CRC is stored big-endian: bytes 0x12, 0x34 give 0x1234.
    int bleCRC = ((targetCRC[0] & 0xff) << 8) | ((targetCRC[1] & 0xff));
    int myCRC = Crc16.crc16(usefulBytes);
    Logger.logDebug(TAG, String.format("blecrc: %d, mycrc: %d", bleCRC, myCRC));

    if (myCRC == bleCRC) {
      // Byte 2 set to 1 marks the segment as accepted.
      responsePacket[2] = 1;
      listener.onAck(responsePacket);

      payload = ByteUtils.concatArrays(payload, usefulBytes);

      if (totalLength <= 0) {
        return;
      }
      // Percent of the whole transfer: 300 of 1000 bytes gives 30, with integer division rounding
      // down.
      int currentProgress = (payload.length * 100) / totalLength;
      listener.onProgress(currentProgress);
      Logger.logDebug(TAG, "receiving data, progress "+currentProgress);



      if (totalLength > 0 && totalLength == payload.length) {
        byte[] data = ByteUtils.concatArrays(prefix, payload);

        if (Logger.isDebugMode()) {
          LogFileWriter.saveLogFile(data);
        }

        // pack[0] must hold the unsigned command code for these comparisons to match; any other
        // code gets no data callback.
        if (pack[0] == BleConstants.CMD_EVENT_NOTIFY) {
          listener.onEvent(data);
          // onTransferComplete fires one second after onEvent, on a new Timer thread rather than
          // the caller's thread.
          new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
              listener.onTransferComplete();
            }
          }, 1000);
        } else if (pack[0] == BleConstants.CMD_STATUS_NOTIFY) {
          listener.onStatus(data);
        }
      }

    } else {
      Logger.logError(TAG, "crc wrong!");

      // On a CRC mismatch the reply carries 0 in byte 2 and 0xFF in byte 3, and the segment is not
      // appended.
      responsePacket[2] = (byte) BleConstants.STATUS_OK;
      responsePacket[3] = -0x01;
      listener.onAck(responsePacket);
    }
  }

  /**
   * Reply layout: byte 2 is STATUS_OK, byte 3 the count of missing chunks, and bytes 4 to 19 the
   * 16-byte received mask, which fills the 20-byte reply exactly.
   */
  private void requestResend(int toFix) {
    responsePacket[2] = (byte) BleConstants.STATUS_OK;
    responsePacket[3] = (byte) toFix;
    System.arraycopy(receivedMask, 0, responsePacket, 4, receivedMask.length);
    listener.onAck(responsePacket);
  }
}
