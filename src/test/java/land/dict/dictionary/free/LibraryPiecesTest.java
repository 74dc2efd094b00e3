/*
 * Checks, under Robolectric, library pieces the app builds on: Ogg Opus extraction through
 * ExoPlayer's OggExtractor, Bundle2 serialization and its Base64 carriage by Codec, the caches
 * CacheFactory hands out, and the index accessors of Segments and Timings. The Ogg test
 * hand-builds one page per packet with page() and wraps the bytes with input(). Out collects the
 * format and the sample times, acting as both the extractor output and its only track.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Format;
import com.sdk.core.cache.Cache;
import com.sdk.core.cache.CacheFactory;
import com.sdk.core.cache.ContextCache;
import com.sdk.core.cache.MemoryCache;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.almefen.codec.Bundle2;
import org.almefen.codec.Codec;
import org.almefen.text.Segment;
import org.almefen.text.Segments;
import org.almefen.timing.Span;
import org.almefen.timing.Timings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Opus identification header that the test expects to yield two channels, 48000 Hz and a
     * pre-skip of 312 samples. In page(), only this array gets the beginning-of-stream flag, found
     * by comparing references.
     */
    private static final byte[] HEAD = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd', 1, 2, 0x38, 0x01,
            (byte) 0x80, (byte) 0xBB, 0, 0, 0, 0, 0};

    @Test
    public void oggExtractorReadsOpusThroughTheProjectsOpusReader() throws Exception {
        // verifyBitstreamType: "OpusHead" only, nothing shorter or different.
        assertTrue(new OggExtractor().sniff(ogg(HEAD)));
        // "OpusHea" is seven bytes, one short of the eight-byte magic, and "OpusHeaX" differs in
        // its last byte, so both must be rejected.
        assertFalse(new OggExtractor().sniff(ogg("OpusHea".getBytes())));
        assertFalse(new OggExtractor().sniff(ogg("OpusHeaX".getBytes())));

        // After the head, OpusTags is a header ("Opus"); the audio packets' TOC bytes give their
        // durations: SILK 10 ms x1, SILK 60 ms x2 (code 1), hybrid 20 ms x2 (code 2),
        // CELT 2.5 ms x5 (code 3), CELT 20 ms.
        ByteArrayOutputStream ogg = new ByteArrayOutputStream();
        // Six audio packets follow the two header packets, and their summed durations are what
        // out.times checks.
        byte[][] packets = {HEAD, "OpusTags\0\0\0\0\0\0\0\0".getBytes(), {0x00, 1}, {0x19, 1}, {0x6A, 1},
                {(byte) 0x83, 5, 1}, {(byte) 0xF8, 1}, {(byte) 0xF8, 1}};
        for (byte[] p : packets) ogg.write(page(p));
        Out out = new Out();
        OggExtractor extractor = new OggExtractor();
        extractor.init(out);
        ExtractorInput input = input(ogg.toByteArray());
        // read returns 0 while more input remains, so the loop stops at end of input or on any
        // other result, by which time every page has been consumed.
        while (extractor.read(input, new PositionHolder()) == 0) { }
        assertEquals("audio/opus", out.format.sampleMimeType);
        assertEquals(2, out.format.channelCount);
        assertEquals(48000, out.format.sampleRate);
        assertArrayEquals(HEAD, out.format.initializationData.get(0));
        // Pre-skip 312 samples = 6.5 ms, seek pre-roll 80 ms, in nanoseconds.
        assertEquals(6_500_000L, ByteBuffer.wrap(out.format.initializationData.get(1)).order(ByteOrder.nativeOrder()).getLong());
        assertEquals(80_000_000L, ByteBuffer.wrap(out.format.initializationData.get(2)).order(ByteOrder.nativeOrder()).getLong());
        // Each time is the sum of the packet durations before it, in microseconds: 0, then +10 ms
        // gives 10000, +2x60 ms gives 130000, +2x20 ms gives 170000, +5x2.5 ms gives 182500, +20
        // ms gives 202500.
        assertEquals(List.of(0L, 10000L, 130000L, 170000L, 182500L, 202500L), out.times);
        // It was the project's reader (the build keeps it over the library's own OpusReader).
        Class.forName("com.google.android.exoplayer2.extractor.ogg.OpusReader").getDeclaredMethod("parseTocDuration", byte[].class);
    }

    @Test
    public void bundle2SerializesSizeCountAndLengthPrefixedEntriesThatCodecCarries() throws Exception {
        Bundle2 b = new Bundle2();
        // putString returns the previous value's bytes, or null when the key is new.
        assertNull(b.putString("clé", "old"));
        assertArrayEquals("old".getBytes(), (byte[]) b.putString("clé", "pomme"));
        b.putString("n", "");
        byte[] bytes = b.serialize();
        // Codec.encode must produce standard Base64 that decodes back to exactly the serialized
        // bytes.
        assertArrayEquals(bytes, java.util.Base64.getDecoder().decode(Codec.encode(bytes)));

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        // The leading int is the size of everything after itself. Here that is a 2-byte count,
        // "clé" (2+4 UTF-8 bytes) with "pomme" (2+5), and "n" (2+1) with an empty value (2+0),
        // which makes 20, so the array holds 24 bytes.
        assertEquals(bytes.length - 4, in.readInt());
        Map<String, String> read = new HashMap<>();
        // The count, key lengths and value lengths are all big-endian shorts, which is how
        // DataInputStream reads them.
        for (int n = in.readShort(); n > 0; n--) {
            byte[] key = new byte[in.readShort()];
            in.readFully(key);
            byte[] value = new byte[in.readShort()];
            in.readFully(value);
            read.put(new String(key, "UTF-8"), new String(value, "UTF-8"));
        }
        // Only two entries remain, because the second put on "clé" replaced the first instead of
        // adding a duplicate.
        assertEquals(Map.of("clé", "pomme", "n", ""), read);
        // No bytes may follow the last entry.
        assertEquals(-1, in.read());
    }

    @Test
    public void cacheFactoryGivesAContextCacheOrANewMemoryCache() {
        assertTrue(CacheFactory.create(RuntimeEnvironment.getApplication()) instanceof ContextCache);
        Cache cache = CacheFactory.createDefault();
        assertTrue(cache instanceof MemoryCache);
        // createDefault builds a new MemoryCache on every call instead of sharing one.
        assertNotSame(cache, CacheFactory.createDefault());
    }

    @Test
    public void segmentsAndTimingsReadTheirItems() {
        Segments segments = new Segments();
        // The vector is assigned directly, and getLength is end minus start: 9 - 4 = 5.
        segments.segments = new Vector<>(List.of(new Segment("pomme", 4, 9)));
        assertEquals("pomme", segments.getText(0));
        assertEquals(5, segments.getLength(0));
        assertEquals(0, segments.getLastIndex());
        Timings timings = new Timings();
        // getTime returns the span's first value, and getDuration is end minus start: 1650 - 1000
        // = 650. With a single item, getLastIndex is 0.
        timings.items = new Vector<>(List.of(new Span(120, 1000, 1650)));
        assertEquals(120, timings.getTime(0));
        assertEquals(650, timings.getDuration(0));
        assertEquals(0, timings.getLastIndex());
    }

    private static ExtractorInput ogg(byte[] packet) throws Exception {
        return input(page(packet));
    }

    /**
     * Builds one minimal Ogg page holding a single packet: the 27-byte header, one lacing byte and
     * the packet, hence 28 + length. The granule position is 0, the serial number 1, and the
     * sequence number and CRC field are 0. The one lacing value is the packet length, so a packet
     * must stay under 255 bytes, since 255 would mark it as continuing.
     */
    private static byte[] page(byte[] packet) {
        ByteBuffer b = ByteBuffer.allocate(28 + packet.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("OggS".getBytes()).put((byte) 0).put((byte) (packet == HEAD ? 2 : 0)).putLong(0).putInt(1)
                .putInt(0).putInt(0).put((byte) 1).put((byte) packet.length).put(packet);
        return b.array();
    }

    /**
     * Wraps bytes as an ExtractorInput at position 0 with length -1, meaning unknown. The reader
     * passes byte counts through and turns end of stream into -1.
     */
    private static ExtractorInput input(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        return new DefaultExtractorInput((buf, off, len) -> { int n = in.read(buf, off, len); return n < 0 ? -1 : n; }, 0, -1);
    }

    private static class Out implements ExtractorOutput, TrackOutput {
        Format format;
        List<Long> times = new ArrayList<>();
        /**
         * Returns this same object for every track id, so the Opus track's format and sample times
         * land in the two fields above.
         */
        public TrackOutput track(int id, int type) { return this; }
        public void endTracks() { }
        public void seekMap(SeekMap seekMap) { }
        public void format(Format f) { format = f; }
        /**
         * Reads and discards the sample bytes so the input advances past each sample.
         */
        public int sampleData(DataReader in, int length, boolean allowEnd, int part) throws java.io.IOException {
            return in.read(new byte[length], 0, length);
        }
        public void sampleData(ParsableByteArray data, int length, int part) { data.skipBytes(length); }
        /**
         * Keeps only each sample's timestamp in microseconds, in arrival order.
         */
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData crypto) { times.add(timeUs); }
    }
}
