/*
 * Turns a raw PCM file into a WAV file by reading the source twice. The first pass only counts
 * bytes so the header sizes can be filled in. The second pass copies the audio after the 44-byte
 * header. The header always declares 16-bit mono linear PCM at 16000 Hz, whatever the source
 * holds.
 */
package com.lanralix.qsleeplib.d;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * PCM 转 WAV
 */
public class PcmToWavConverter {

    public void convertPcmToWav(String src_name, String dst_name_one) throws Exception {

        FileInputStream in = new FileInputStream(src_name);
        FileOutputStream out = null;
        try {
        out = new FileOutputStream(dst_name_one);

        byte[] buffer = new byte[1024 * 1000];

        int length = in.read(buffer);
        int byteCount = 0;

        // The first pass only totals the bytes read; the buffer contents are discarded.
        while (length != -1) {
            byteCount += length;
            length = in.read(buffer);
        }
        in.close();

        // create the wav header
        WavHeader wh = new WavHeader();
        // The RIFF size is the data size plus the 36 header bytes after the size field, so a
        // 32000-byte source gives 32036.
        wh.chunkSize = byteCount + 36;
        wh.subchunk1Size = 16;
        wh.bitsPerSample = 16;
        wh.numChannels = 1;
        wh.audioFormat = 1;
        wh.sampleRate = 16000;
        // With one channel of 16 bits, blockAlign is 1*16/8 = 2 bytes, and byteRate is 2*16000 =
        // 32000 bytes per second.
        wh.blockAlign = (short) (wh.numChannels * wh.bitsPerSample / 8);
        wh.byteRate = wh.blockAlign * wh.sampleRate;
        wh.dataSize = byteCount;

        // write the header
        byte[] headerBytes = wh.toByteArray();
        assert headerBytes.length == 44;
        out.write(headerBytes, 0, headerBytes.length);

        in = new FileInputStream(src_name);
        int length1 = in.read(buffer);
        while (length1 != -1) {
            out.write(buffer, 0, length1);
            length1 = in.read(buffer);
        }
        in.close();
        out.close();
        } finally {
            // Closing a FileInputStream or FileOutputStream a second time has no effect, so the
            // finally block can close both even after the normal path has closed them.
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
