package com.lanralix.qsleeplib.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * WAV文件头
 */

public class WavHeader {

    // RIFF Chunk
    public final char chunkId[] = new char[]{'R', 'I', 'F', 'F'};    // Contains the letters "RIFF"
    public int chunkSize;               // 36 + SubChunk2Size

    public char format[] = new char[]{'W', 'A', 'V', 'E'};           // Contains the letters "WAVE"

    // Format Subchunk
    public char subchunk1Id[] = new char[]{'f', 'm', 't', ' '};      // Contains the letters "fmt "
    public int subchunk1Size;            // 16 for PCM.  This is the size of the rest of the Subchunk which follows this number.
    public short audioFormat ;           // PCM = 1(Linear quantization) Values
    // other than 1 indicate some form of compression.
    public short numChannels ;           // Mono = 1, Stereo = 2, etc.
    public int sampleRate ;              // 8000 = 8000 samples/s, 16000 = 16000 samples/s, etc.
    public int byteRate ;                // [SampleRate * NumChannels * BitsPerSample/8]

    public short blockAlign ;         // [NumChannels * BitsPerSample/8]
    public short bitsPerSample ;          // 8 bits = 8, 16 bits = 16, etc.

    // Data Subchunk
    public char subchunk2Id[] = new char[]{'d', 'a', 't', 'a'};      // Contains the letters "data"
    public int dataSize;              // [NumSamples * NumChannels * BitsPerSample/8] - size of the next chunk that will follow this number

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Write the wave file header
        writeChars(bytes, chunkId);
        writeInt(bytes, chunkSize);
        writeChars(bytes, format);

        // Write the "fmt " sub-chunk
        writeChars(bytes, subchunk1Id);
        writeInt(bytes, subchunk1Size);
        writeShort(bytes, audioFormat);
        writeShort(bytes, numChannels);
        writeInt(bytes, sampleRate);
        writeInt(bytes, byteRate);
        writeShort(bytes, blockAlign);
        writeShort(bytes, bitsPerSample);

        // Write the data sub-chunk header
        writeChars(bytes, subchunk2Id);
        writeInt(bytes, dataSize);

        bytes.flush();
        byte[] ret = bytes.toByteArray();
        bytes.close();
        return ret;
    }

    private void writeChars(ByteArrayOutputStream b, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            b.write(chars[i]);
        }
    }

    private void writeInt(ByteArrayOutputStream b, int val) throws IOException {
        byte[] buffer = new byte[4];
        buffer[3] = (byte) (val >> 24);
        buffer[2] = (byte) ((val << 8) >> 24);
        buffer[1] = (byte) ((val << 16) >> 24);
        buffer[0] = (byte) ((val << 24) >> 24);
        b.write(buffer);
    }

    private void writeShort(ByteArrayOutputStream b, int val) throws IOException {
        byte[] buffer = new byte[2];
        buffer[1] = (byte) ((val << 16) >> 24);
        buffer[0] = (byte) ((val << 24) >> 24);
        b.write(buffer);
    }
}
