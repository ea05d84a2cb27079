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
    private static final int PCM_BYTES = 10000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Fake AAC encoder: each PCM chunk becomes a frame a quarter of its size. */
    private static final ShadowMediaCodec.CodecConfig QUARTER_ENCODER = new ShadowMediaCodec.CodecConfig(1024, 1024,
            (in, out) -> {
                out.put(new byte[in.remaining() / 4]);
                in.position(in.limit());
            });

    private String audioFile() throws Exception {
        String path = tmp.newFile("in.m4a").getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(AAC, 44100, 2), new byte[PCM_BYTES]);
        return path;
    }

    private static class Listener implements AudioDecodeEncode.AudioDecodeEncodeListener {
        final CountDownLatch finished = new CountDownLatch(1);
        final CountDownLatch interrupted = new CountDownLatch(1);
        boolean onMainLooper;

        @Override
        public void onFinished() {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            finished.countDown();
        }

        @Override
        public void onInterrupted() {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            interrupted.countDown();
        }
    }

    private static void awaitOnMain(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, latch.getCount());
    }

    /** Sum of ADTS payloads, or -1 while the file is not a whole run of AAC-LC 44.1 kHz stereo frames. */
    private static int adtsPayloadBytes(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        int pos = 0;
        int payload = 0;
        while (pos + 7 <= data.length) {
            if ((data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xFF) != 0xF1 || (data[pos + 2] & 0xFF) != 0x50) {
                return -1;
            }
            int length = ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xFF) >> 5);
            payload += length - 7;
            pos += length;
        }
        return pos == data.length ? payload : -1;
    }

    @Test
    public void transcodesToAdtsAacFile() throws Exception {
        ShadowMediaCodec.addDecoder(AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(AAC, QUARTER_ENCODER);
        File output = new File(tmp.getRoot(), "out.aac");
        AudioDecodeEncode transcoder = new AudioDecodeEncode(audioFile(), output.getPath());
        Listener listener = new Listener();
        transcoder.setListener(listener);

        assertEquals(AudioDecodeEncode.NO_ERROR, transcoder.prepare());
        transcoder.start();

        awaitOnMain(listener.finished);
        assertTrue(listener.onMainLooper);
        long end = System.currentTimeMillis() + 5000;
        while (adtsPayloadBytes(output) != PCM_BYTES / 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(PCM_BYTES / 4, adtsPayloadBytes(output));
    }

    @Test
    public void stopMidwayInterrupts() throws Exception {
        CountDownLatch decoding = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        ShadowMediaCodec.addDecoder(AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            decoding.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.put(in);
        }));
        ShadowMediaCodec.addEncoder(AAC, QUARTER_ENCODER);
        AudioDecodeEncode transcoder = new AudioDecodeEncode(audioFile(), new File(tmp.getRoot(), "out.aac").getPath());
        Listener listener = new Listener();
        transcoder.setListener(listener);
        assertEquals(AudioDecodeEncode.NO_ERROR, transcoder.prepare());
        transcoder.start();
        assertTrue(decoding.await(5, TimeUnit.SECONDS));

        transcoder.stop();
        gate.countDown();

        awaitOnMain(listener.interrupted);
        assertTrue(listener.onMainLooper);
        assertEquals(1, listener.finished.getCount());
    }

    @Test
    public void prepareReportsPathTrackAndCodecErrors() throws Exception {
        String out = new File(tmp.getRoot(), "out.aac").getPath();
        assertEquals(AudioDecodeEncode.ERROR_PATH, new AudioDecodeEncode("", out).prepare());
        assertEquals(AudioDecodeEncode.ERROR_PATH, new AudioDecodeEncode(tmp.getRoot() + "/missing.m4a", out).prepare());
        assertEquals(AudioDecodeEncode.ERROR_NO_TRACK, new AudioDecodeEncode(tmp.newFile("none.m4a").getPath(), out).prepare());

        String path = audioFile();
        ShadowMediaCodec.addDecoder(AAC, failingCodec());
        assertEquals(AudioDecodeEncode.ERROR_DECODE, new AudioDecodeEncode(path, out).prepare());

        ShadowMediaCodec.addDecoder(AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, o) -> o.put(in)));
        ShadowMediaCodec.addEncoder(AAC, failingCodec());
        assertEquals(AudioDecodeEncode.ERROR_ENCODE, new AudioDecodeEncode(path, out).prepare());
    }

    private static ShadowMediaCodec.CodecConfig failingCodec() {
        return new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalStateException("codec not available");
            }
        });
    }
}
