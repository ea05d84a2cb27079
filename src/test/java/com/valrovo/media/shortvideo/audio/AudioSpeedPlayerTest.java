/*
 * Plays a one-second track from Robolectric's shadow extractor through the speed-adjustable player
 * and counts the PCM bytes that reach AudioTrack. setUp registers the track and a pass-through
 * decoder, hooks an AudioTrack listener that adds up written bytes, and gives the player its path
 * and completion latch. Each test then prepares, starts and waits, and checks speed, looping,
 * pause and seek, stop, error and release against that byte count and the listener latches.
 */
package com.valrovo.media.shortvideo.audio;

import static com.valrovo.media.shortvideo.audio.AudioDecodeEncodeTest.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.valrovo.media.shortvideo.combine.VideoClipExtractorTest.ReleasingExtractor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioSpeedPlayerTest {
    private static final String AAC = MediaFormat.MIMETYPE_AUDIO_AAC;
    /** 1 s of 8 kHz mono 16-bit PCM; the fake decoder passes it through */
    private static final int PCM_BYTES = 16000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AtomicInteger played = new AtomicInteger();
    private final CountDownLatch completed = new CountDownLatch(1);
    private final AudioSpeedPlayer player = new AudioSpeedPlayer();

    @Before
    public void setUp() throws Exception {
        String path = tmp.newFile("song.m4a").getPath();
        MediaFormat format = MediaFormat.createAudioFormat(AAC, 8000, 1);
        // The duration is in microseconds, so 1000000 is one second, matching the 16000 PCM bytes.
        format.setLong(MediaFormat.KEY_DURATION, 1000000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[PCM_BYTES]);
        ShadowMediaCodec.addDecoder(AAC, new CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // Every buffer written to any shadow AudioTrack is added to played.
        ShadowAudioTrack.addAudioDataListener((track, data, f) -> played.addAndGet(data.length));
        player.setDataSource(path);
        player.setOnCompleteListener(completed::countDown);
    }

    @Test
    public void playsPcmIntoAudioTrackUntilComplete() throws Exception {
        player.prepare();
        player.start();

        awaitOnMain(completed);
        // At normal speed all 16000 bytes reach the AudioTrack.
        assertEquals(PCM_BYTES, played.get());
        player.release();
    }

    @Test
    public void speedTwoHalvesPlayedLength() throws Exception {
        player.prepare();
        player.setSpeed(2f);
        player.start();

        awaitOnMain(completed);
        // At 8 kHz mono 16-bit, 40 ms is 320 samples, or 640 bytes of tolerance around 8000.
        assertEquals(PCM_BYTES / 2, played.get(), 640); // within one 40 ms SoundTouch sequence
        player.release();
    }

    @Test
    public void loopingCallsFinishListenerInsteadOfComplete() throws Exception {
        CountDownLatch finished = new CountDownLatch(2); // playback goes on past the first loop end
        player.setLooping(true);
        player.setOnFinishListener(finished::countDown);
        player.prepare();
        player.start();

        // Both finish calls must arrive within 5 seconds.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the main looper is drained, completion has not been reported.
        assertEquals(1, completed.getCount());
        player.release();
    }

    @Test
    public void pauseSeekResumeStopRelease() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        // Replaces the setUp decoder with one that holds every chunk until gate opens, so pause is
        // called while the first chunk is still held.
        ShadowMediaCodec.addDecoder(AAC, new CodecConfig(4096, 4096, (in, out) -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.put(in);
        }));
        player.prepare();
        player.start();
        player.pause();
        gate.countDown();
        // After the gate opens, 200 ms pass while paused; less than the whole track may have
        // played and no completion may arrive.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played.get() < PCM_BYTES);
        assertEquals(1, completed.getCount());
        // A paused player still reports isPlaying.
        assertTrue(player.isPlaying());

        player.seekTo(500);
        // The position reads back as 500 straight after the seek, before resume.
        assertEquals(500, player.getCurrentPosition());
        player.resume();
        // Resuming from there runs on to completion.
        awaitOnMain(completed);

        player.stop();
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void badPathCallsErrorListener() {
        CountDownLatch error = new CountDownLatch(1);
        player.setDataSource(tmp.getRoot() + "/missing.m4a");
        player.setOnErrorListener(error::countDown);
        player.prepare();
        // The error listener runs on the main looper, so the looper is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, error.getCount());
    }

    @Test
    @Config(shadows = ReleasingExtractor.class)
    public void releaseBeforeStartReleasesTheExtractor() {
        player.prepare();
        // Counting from after prepare means only releases done by release() are counted; the
        // counter is static and shared with other tests.
        int releases = ReleasingExtractor.releases.get();
        player.release();
        assertEquals(releases + 1, ReleasingExtractor.releases.get());
    }
}
