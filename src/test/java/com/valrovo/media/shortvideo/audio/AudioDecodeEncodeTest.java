/*
 * Runs the audio transcoder on Robolectric's shadow extractor and codecs: a track registered for a
 * temporary file's path is what the extractor reads, the decoder passes PCM through, and the
 * encoder shrinks each chunk to a quarter. The tests check that a full run writes ADTS frames
 * whose payloads add up to a quarter of the input. They also check that stop during decoding ends
 * in onInterrupted, that prepare maps bad paths, missing tracks and failing codecs to error codes,
 * and that an output folder that does not exist interrupts the run. Listener callbacks must arrive
 * on the main looper, which awaitOnMain keeps draining while it waits.
 */
package com.valrovo.media.shortvideo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioDecodeEncodeTest {
    private static final String AAC = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Size of the input sample data; the output payload expected from it is 10000 / 4 = 2500
     * bytes.
     */
    private static final int PCM_BYTES = 10000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each latch counts down once, so a test can also check that the other one never fired.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private final CountDownLatch interrupted = new CountDownLatch(1);
    private final AudioDecodeEncode.AudioDecodeEncodeListener listener = new AudioDecodeEncode.AudioDecodeEncodeListener() {
        @Override
        public void onFinished() {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            finished.countDown();
        }

        @Override
        public void onInterrupted() {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            interrupted.countDown();
        }
    };

    private String audioFile() throws Exception {
        String path = tmp.newFile("in.m4a").getPath();
        // The extractor serves these 10000 bytes as the only track, AAC at 44.1 kHz stereo, of the
        // file at this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(AAC, 44100, 2), new byte[PCM_BYTES]);
        return path;
    }

    /** Pass-through decoder, then an "AAC" encoder whose frame is a quarter of its PCM chunk. */
    private static void addCodecs(CodecConfig.Codec decoder) {
        // CodecConfig gives each codec its input and output buffer sizes: 4096 for the decoder and
        // 1024 for the encoder.
        ShadowMediaCodec.addDecoder(AAC, new CodecConfig(4096, 4096, decoder));
        ShadowMediaCodec.addEncoder(AAC, new CodecConfig(1024, 1024, (in, out) -> {
            out.put(new byte[in.remaining() / 4]);
            // Moving the input to its limit marks the whole chunk as consumed.
            in.position(in.limit());
        }));
    }

    static void awaitOnMain(CountDownLatch latch) throws InterruptedException {
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, about 5 seconds,
        // because the listener runs on the main looper; the final assertion fails if the latch
        // never reached zero.
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, latch.getCount());
    }

    /** Sum of the payloads of AAC-LC 44.1 kHz stereo ADTS frames, -1 if the file is not made of them. */
    private static int adtsPayloadBytes(File file) throws Exception {
        byte[] d = Files.readAllBytes(file.toPath());
        int pos = 0;
        int payload = 0;
        // A frame is read only while seven header bytes still fit and the first three match the
        // fixed pattern for this format; anything else ends the scan.
        while (pos + 7 <= d.length && (d[pos] & 0xFF) == 0xFF && d[pos + 1] == (byte) 0xF1 && d[pos + 2] == 0x50) {
            // The 13-bit frame length spans bytes 3 to 5 and includes the 7-byte header, so a
            // length of 263 adds 256 payload bytes and moves pos to the next frame.
            int length = ((d[pos + 3] & 3) << 11) | ((d[pos + 4] & 0xFF) << 3) | ((d[pos + 5] & 0xFF) >> 5);
            payload += length - 7;
            pos += length;
        }
        // Trailing bytes that are not a whole frame, or a frame that runs past the end, make the
        // result -1.
        return pos == d.length ? payload : -1;
    }

    @Test
    public void transcodesToAdtsAacFile() throws Exception {
        addCodecs((in, out) -> out.put(in));
        File output = new File(tmp.getRoot(), "out.aac");
        AudioDecodeEncode transcoder = new AudioDecodeEncode(audioFile(), output.getPath());
        transcoder.setListener(listener);

        // prepare must succeed before start.
        assertEquals(AudioDecodeEncode.NO_ERROR, transcoder.prepare());
        transcoder.start();

        awaitOnMain(finished);
        // 10000 bytes through the pass-through decoder and the quarter-size encoder leave 2500
        // payload bytes.
        assertEquals(PCM_BYTES / 4, adtsPayloadBytes(output));
    }

    @Test
    public void stopMidwayInterrupts() throws Exception {
        CountDownLatch decoding = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        // The decoder signals when it first runs and then waits on gate, so stop is called while
        // decoding is under way.
        addCodecs((in, out) -> {
            decoding.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.put(in);
        });
        AudioDecodeEncode transcoder = new AudioDecodeEncode(audioFile(), tmp.getRoot() + "/out.aac");
        transcoder.setListener(listener);
        transcoder.prepare();
        transcoder.start();
        assertTrue(decoding.await(5, TimeUnit.SECONDS));

        // stop comes before the gate opens; opening it first could let decoding run to the end
        // before the stop.
        transcoder.stop();
        gate.countDown();

        awaitOnMain(interrupted);
        // onFinished must not have fired as well.
        assertEquals(1, finished.getCount());
    }

    @Test
    public void prepareReportsPathTrackAndCodecErrors() throws Exception {
        String out = tmp.getRoot() + "/out.aac";
        // An empty path and a path with no file behind it are both path errors.
        assertEquals(AudioDecodeEncode.ERROR_PATH, new AudioDecodeEncode("", out).prepare());
        assertEquals(AudioDecodeEncode.ERROR_PATH, new AudioDecodeEncode(tmp.getRoot() + "/missing.m4a", out).prepare());
        // An empty file with no registered track has nothing to decode.
        assertEquals(AudioDecodeEncode.ERROR_NO_TRACK, new AudioDecodeEncode(tmp.newFile().getPath(), out).prepare());

        String path = audioFile();
        // This decoder fails when it is configured, which prepare must report as a decode error.
        ShadowMediaCodec.addDecoder(AAC, failingCodec());
        assertEquals(AudioDecodeEncode.ERROR_DECODE, new AudioDecodeEncode(path, out).prepare());
        // Working codecs are registered again, and then only the encoder registered after them
        // fails.
        addCodecs((in, o) -> o.put(in));
        ShadowMediaCodec.addEncoder(AAC, failingCodec());
        assertEquals(AudioDecodeEncode.ERROR_ENCODE, new AudioDecodeEncode(path, out).prepare());
    }

    /** A codec the device cannot configure. */
    private static CodecConfig failingCodec() {
        return new CodecConfig(1024, 1024, new CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Throwing from onConfigured makes configuring this codec fail.
                throw new IllegalStateException("no codec");
            }
        });
    }

    @Test
    public void outputFolderMissingInterrupts() throws Exception {
        addCodecs((in, out) -> out.put(in));
        // The output goes into a folder that does not exist; prepare still succeeds, so the
        // failure shows only once the run has started.
        AudioDecodeEncode transcoder = new AudioDecodeEncode(audioFile(), tmp.getRoot() + "/no/out.aac");
        transcoder.setListener(listener);
        assertEquals(AudioDecodeEncode.NO_ERROR, transcoder.prepare());
        transcoder.start();

        awaitOnMain(interrupted);
        assertEquals(1, finished.getCount());
    }
}
