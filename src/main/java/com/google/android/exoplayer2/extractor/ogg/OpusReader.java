/*
 * Parses Opus audio carried in Ogg packets for a StreamReader. verifyBitstreamType checks that the
 * data starts with an eight-byte signature. readHeaders builds the audio Format from the first
 * header packet and only checks the start of later ones. preparePayload turns each audio packet's
 * table-of-contents byte into a duration, which it passes to convertTimeToGranule. The headersRead
 * flag links these steps: it picks the branch readHeaders takes, and reset clears it only at end
 * of input.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OpusReader extends StreamReader {
    /**
     * Signature compared byte for byte with the start of the data in verifyBitstreamType.
     */
    private static final byte[] opusHead = new byte[]{79, 112, 117, 115, 72, 101, 97, 100};
    /**
     * Seek pre-roll in samples at 48000 Hz; addCodecDelay turns 3840 into 3840 * 1000000000 /
     * 48000 = 80,000,000 ns.
     */
    private static final int DEFAULT_SEEK_PRE_ROLL_SAMPLES = 3840;
    private static final int OPUS_CODE = Util.getIntegerCodeForString("Opus");
    /**
     * Becomes true once readHeaders has parsed a header packet; while it stays true, readHeaders
     * only checks packets against OPUS_CODE.
     */
    private boolean headersRead;

    public static boolean verifyBitstreamType(ParsableByteArray data) {
        // With fewer bytes than the signature this returns false and reads nothing; otherwise the
        // read moves data's position forward by eight bytes.
        if (data.bytesLeft() < opusHead.length) {
            return false;
        } else {
            byte[] header = new byte[opusHead.length];
            data.readBytes(header, 0, opusHead.length);
            return Arrays.equals(header, opusHead);
        }
    }

    @Override
    protected void reset(boolean isEndOfInput) {
        super.reset(isEndOfInput);
        if (isEndOfInput) {
            this.headersRead = false;
        }

    }

    @Override
    protected long preparePayload(ParsableByteArray packet) {
        return this.convertTimeToGranule(parseTocDuration(packet.getData()));
    }

    @Override
    protected boolean readHeaders(ParsableByteArray packet, long position, StreamReader.SetupData setupData) {
        if (!this.headersRead) {
            // Copies only up to limit, so spare bytes after the packet are not stored. The channel
            // count is byte 9, and the pre-skip is a little-endian 16-bit value at bytes 10 and
            // 11: 0x38 then 0x01 gives 56 + 256 = 312 samples.
            byte[] headerBytes = Arrays.copyOf(packet.getData(), packet.limit());
            int channelCount = headerBytes[9] & 255;
            int preSkipSamples = headerBytes[10] & 255 | (headerBytes[11] & 255) << 8;
            // The order matters: header bytes, then pre-skip in nanoseconds, then seek pre-roll in
            // nanoseconds.
            List initializationData = new ArrayList(3);
            initializationData.add(headerBytes);
            this.addCodecDelay(initializationData, preSkipSamples);
            this.addCodecDelay(initializationData, DEFAULT_SEEK_PRE_ROLL_SAMPLES);
            setupData.format = Format.createAudioSampleFormat(null, "audio/opus", null, Format.NO_VALUE, Format.NO_VALUE, channelCount, 48000, initializationData, null, 0, null);
            this.headersRead = true;
            return true;
        } else {
            // For later packets the first four bytes are compared with the integer code of "Opus",
            // and the position is rewound so the packet can be read again from its start.
            boolean headerOk = packet.readInt() == OPUS_CODE;
            packet.setPosition(0);
            return headerOk;
        }
    }

    private void addCodecDelay(List<byte[]> initializationData, int codecDelayInSamples) {
        // The long literal makes the product long, so large sample counts do not overflow int; 312
        // samples gives 6,500,000 ns.
        long codecDelayInNanos = codecDelayInSamples * 1000000000L / 48000L;
        initializationData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(codecDelayInNanos).array());
    }

    private long parseTocDuration(byte[] data) {
        // The two low bits pick the frame count: 0 gives one frame, 1 or 2 give two, and 3 takes
        // the count from the low six bits of the second byte.
        int toc = data[0] & 255;
        int frameCount;
        switch (toc & 3) {
            case 0:
                frameCount = 1;
                break;
            case 1:
            case 2:
                frameCount = 2;
                break;
            default:
                frameCount = data[1] & 63;
        }

        // The top five bits pick the frame length. For toc 0xFC: config 31, frameSize 3, 2500 << 3
        // = 20000, one frame, so 20000 microseconds.
        int config = toc >> 3;
        int frameSize = config & 3;
        int frameSizeUs;
        if (config >= 16) {
            frameSizeUs = 2500 << frameSize;
        } else if (config >= 12) {
            frameSizeUs = 10000 << (frameSize & 1);
        } else if (frameSize == 3) {
            frameSizeUs = 60000;
        } else {
            frameSizeUs = 10000 << frameSize;
        }

        return (long) frameCount * frameSizeUs;
    }
}
