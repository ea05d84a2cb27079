/*
 * Feeds the clip extractor a file with an audio and a video track from Robolectric's shadow
 * extractor and checks, through its listener, what it delivers: both formats, every sample byte in
 * order, and a single finish with its interrupted flag. The listener copies samples into byte
 * streams and can be held at points set by videoGate, onFirstFinish and secondRun. With these a
 * test can stop a run midway, start a second run from inside the finish callback, and keep that
 * second run waiting until the first one's threads are gone. finishes counts finish calls from any
 * thread, and awaitFinishes polls it.
 */
package com.valrovo.media.shortvideo.combine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoClipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
    private final MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
    /**
     * 10340 bytes of audio and 614400 of video, filled with seeded random bytes by extractor().
     */
    private final byte[] audio = new byte[5120 * 2 + 100];
    private final byte[] video = new byte[600 * 1024];

    private final ByteArrayOutputStream audioOut = new ByteArrayOutputStream();
    private final ByteArrayOutputStream videoOut = new ByteArrayOutputStream();
    /**
     * The formats are set on the extract threads and read by the test only after a finish has been
     * seen.
     */
    private MediaFormat audioSeen;
    private MediaFormat videoSeen;
    private final AtomicInteger finishes = new AtomicInteger();
    /**
     * volatile because onExtractFinish writes it on an extract thread and the test thread reads
     * it.
     */
    private volatile boolean interrupted;
    /**
     * Counted down by every finish, but it opens at the first.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    /** when set, the video thread waits on it after each sample */
    private CountDownLatch videoGate;
    /** when set, run by the first onExtractFinish */
    private Runnable onFirstFinish;
    /** when set, the second run's threads wait on it after reading their formats */
    private CountDownLatch secondRun;

    private final VideoClipExtractor.VideoClipExtractorListener listener = new VideoClipExtractor.VideoClipExtractorListener() {
        @Override
        public void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            copy(buffer, info, audioOut);
        }

        @Override
        public void onVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            copy(buffer, info, videoOut);
            try {
                // Blocking here holds the video thread after it has copied a sample.
                if (videoGate != null) videoGate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onAudioFormat(MediaFormat format) {
            audioSeen = format;
            // Once the first finish has been counted, format callbacks belong to the second run
            // and wait on secondRun when it is set.
            if (finishes.get() == 1) pass(secondRun);
        }

        @Override
        public void onVideoFormat(MediaFormat format) {
            videoSeen = format;
            if (finishes.get() == 1) pass(secondRun);
        }

        @Override
        public void onExtractFinish(boolean wasInterrupted) {
            interrupted = wasInterrupted;
            // Counting before onFirstFinish runs means the second run's format callbacks already
            // see finishes at 1.
            if (finishes.incrementAndGet() == 1 && onFirstFinish != null) onFirstFinish.run();
            finished.countDown();
        }
    };

    private static void copy(ByteBuffer buffer, MediaCodec.BufferInfo info, ByteArrayOutputStream to) {
        if (info.size > 0) {
            // Reads info.size bytes from info.offset of the buffer's backing array, so the buffer
            // must be array-backed.
            to.write(buffer.array(), info.offset, info.size);
        }
        buffer.clear(); // the shadow extractor writes at the buffer's position, a device's at offset 0
    }

    /** The host's release does nothing; this one counts it and leaves the extractor without tracks. */
    @Implements(MediaExtractor.class)
    public static class ReleasingExtractor extends ShadowMediaExtractor {
        /**
         * Static, so it counts across tests; a reader compares the count before and after the call
         * it cares about.
         */
        public static final AtomicInteger releases = new AtomicInteger();

        @Implementation
        protected void release() {
            releases.incrementAndGet();
            // Emptying the shadow's tracks list means anything still reading through this
            // extractor after release finds no tracks.
            ReflectionHelpers.setField(this, "tracks", new ArrayList<>());
        }
    }

    private static void pass(CountDownLatch gate) {
        try {
            // A null gate passes straight through; otherwise it waits at most 5 seconds and
            // carries on.
            if (gate != null) gate.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void awaitFinishes(int n) throws InterruptedException {
        // Polls for about 5 seconds; the equality check also fails if more finishes than expected
        // have arrived.
        for (int i = 0; i < 500 && finishes.get() < n; i++) Thread.sleep(10);
        assertEquals(n, finishes.get());
    }

    private VideoClipExtractor extractor(boolean withVideo) throws Exception {
        // Seeded fills give the same bytes on every call, which the byte comparisons check the
        // copies against.
        new Random(1).nextBytes(audio);
        new Random(2).nextBytes(video);
        // Each call uses a new temporary file, so tracks registered for earlier paths do not mix
        // in.
        String path = tmp.newFile().getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audioFormat, audio);
        if (withVideo) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), videoFormat, video);
        }
        VideoClipExtractor extractor = new VideoClipExtractor();
        extractor.setPath(path);
        extractor.setListener(listener);
        return extractor;
    }

    @Test
    public void formatsAndEverySampleReachListenerThenFinishOnce() throws Exception {
        VideoClipExtractor extractor = extractor(true);
        // start runs only after prepare has reported no error.
        assertEquals(VideoClipExtractor.NO_ERROR, extractor.prepare());

        extractor.start();

        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertFalse(interrupted);
        assertEquals(1, finishes.get());
        assertEquals(audioFormat, audioSeen);
        assertEquals(videoFormat, videoSeen);
        // The sample bytes, joined in order, must equal the registered track data exactly.
        assertArrayEquals(audio, audioOut.toByteArray());
        assertArrayEquals(video, videoOut.toByteArray());
    }

    @Test
    public void stopInterruptsExtraction() throws Exception {
        VideoClipExtractor extractor = extractor(true);
        // The video thread stops after its first sample until the gate opens.
        videoGate = new CountDownLatch(1);
        extractor.prepare();
        extractor.start();

        // stop runs on its own thread because it waits for the extract threads, and the video
        // thread cannot end while the test holds the gate.
        Thread stopper = new Thread(extractor::stop);
        stopper.start();
        // stop() sets the flag, then waits in join() for the extract threads
        for (int i = 0; i < 1000 && stopper.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(5);
        }
        // Opening the gate once stop is waiting lets the video thread see the stop and end early.
        videoGate.countDown();
        stopper.join(5000);

        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertTrue(interrupted);
        // Less video than was registered shows that the run ended before reading everything.
        assertTrue(videoOut.size() < video.length);
    }

    @Test
    public void prepareNeedsPathAndAtLeastOneTrack() throws Exception {
        VideoClipExtractor extractor = new VideoClipExtractor();
        // No path has been set yet.
        assertEquals(VideoClipExtractor.ERROR_PATH, extractor.prepare());
        extractor.setPath(tmp.newFile().getPath());
        // An empty file with no registered tracks.
        assertEquals(VideoClipExtractor.ERROR_NO_TRACK, extractor.prepare());
        // A single audio track is enough.
        assertEquals(VideoClipExtractor.NO_ERROR, extractor(false).prepare());
    }

    @Test
    public void secondRunOnVideoOnlyFileExtractsVideoAlone() throws Exception {
        VideoClipExtractor extractor = extractor(true);
        extractor.prepare();
        extractor.start();
        // The same extractor is then reused for a second path.
        awaitFinishes(1);

        String videoOnly = tmp.newFile().getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(videoOnly), videoFormat, video);
        extractor.setPath(videoOnly);
        assertEquals(VideoClipExtractor.NO_ERROR, extractor.prepare());
        // This file has no audio track, so a second finish shows the run did not wait for audio.
        extractor.start();
        awaitFinishes(2);
    }

    @Test
    @Config(shadows = ReleasingExtractor.class)
    public void listenerMayStartTheNextRunFromFinish() throws Exception {
        VideoClipExtractor extractor = extractor(true);
        secondRun = new CountDownLatch(1);
        // The second run is prepared and started from inside the first onExtractFinish.
        onFirstFinish = () -> {
            extractor.prepare();
            extractor.start();
        };
        extractor.prepare();
        extractor.start();
        awaitFinishes(1);
        Thread.sleep(100); // the first run's threads have ended
        // Only now may the second run get past its format callbacks.
        secondRun.countDown();
        awaitFinishes(2);
        // Both runs must deliver all their audio; if the first run's ending released the extractor
        // the second run uses, ReleasingExtractor would have emptied its tracks and the total
        // would fall short.
        assertEquals(2 * audio.length, audioOut.size());
    }
}
