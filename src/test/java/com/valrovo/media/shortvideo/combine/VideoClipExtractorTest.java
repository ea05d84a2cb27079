package com.valrovo.media.shortvideo.combine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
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
    private final byte[] audio = random(5120 * 2 + 100);
    private final byte[] video = random(600 * 1024);

    private static byte[] random(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    private String clip(boolean withVideo) throws Exception {
        String path = tmp.newFile().getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audioFormat, audio);
        if (withVideo) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), videoFormat, video);
        }
        return path;
    }

    private static class Recorder implements VideoClipExtractor.VideoClipExtractorListener {
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        final ByteArrayOutputStream video = new ByteArrayOutputStream();
        MediaFormat audioFormat;
        MediaFormat videoFormat;
        final AtomicInteger finishes = new AtomicInteger();
        volatile boolean interrupted;
        final CountDownLatch finished = new CountDownLatch(1);

        private static void copy(ByteBuffer buffer, MediaCodec.BufferInfo info, ByteArrayOutputStream to) {
            if (info.size > 0) {
                byte[] sample = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(sample);
                to.write(sample, 0, sample.length);
            }
            // the shadow extractor writes at the buffer's position (a device's starts at offset 0)
            buffer.clear();
        }

        @Override
        public void onAudioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo) {
            copy(audioBuffer, bufferInfo, audio);
        }

        @Override
        public void onVideoData(ByteBuffer videoBuffer, MediaCodec.BufferInfo bufferInfo) {
            copy(videoBuffer, bufferInfo, video);
        }

        @Override
        public void onAudioFormat(MediaFormat format) {
            audioFormat = format;
        }

        @Override
        public void onVideoFormat(MediaFormat format) {
            videoFormat = format;
        }

        @Override
        public void onExtractFinish(boolean interrupted) {
            this.interrupted = interrupted;
            finishes.incrementAndGet();
            finished.countDown();
        }
    }

    @Test
    public void formatsAndEverySampleReachListenerThenFinishOnce() throws Exception {
        VideoClipExtractor extractor = new VideoClipExtractor();
        extractor.setPath(clip(true));
        Recorder recorder = new Recorder();
        extractor.setListener(recorder);
        assertEquals(VideoClipExtractor.NO_ERROR, extractor.prepare());

        extractor.start();

        assertTrue(recorder.finished.await(5, TimeUnit.SECONDS));
        assertFalse(recorder.interrupted);
        assertEquals(1, recorder.finishes.get());
        assertEquals(audioFormat, recorder.audioFormat);
        assertEquals(videoFormat, recorder.videoFormat);
        assertArrayEquals(audio, recorder.audio.toByteArray());
        assertArrayEquals(video, recorder.video.toByteArray());
    }

    @Test
    public void stopInterruptsExtraction() throws Exception {
        VideoClipExtractor extractor = new VideoClipExtractor();
        extractor.setPath(clip(true));
        CountDownLatch gate = new CountDownLatch(1);
        Recorder recorder = new Recorder() {
            @Override
            public void onVideoData(ByteBuffer videoBuffer, MediaCodec.BufferInfo bufferInfo) {
                super.onVideoData(videoBuffer, bufferInfo);
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        extractor.setListener(recorder);
        assertEquals(VideoClipExtractor.NO_ERROR, extractor.prepare());
        extractor.start();

        Thread stopper = new Thread(extractor::stop);
        stopper.start();
        // stop() sets the flag, then joins the extract threads
        long end = System.currentTimeMillis() + 5000;
        while (stopper.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        gate.countDown();
        stopper.join(5000);

        assertTrue(recorder.finished.await(5, TimeUnit.SECONDS));
        assertTrue(recorder.interrupted);
        assertTrue(recorder.video.size() < video.length);
    }

    @Test
    public void prepareNeedsPathAndAtLeastOneTrack() throws Exception {
        VideoClipExtractor extractor = new VideoClipExtractor();
        assertEquals(VideoClipExtractor.ERROR_PATH, extractor.prepare());
        extractor.setPath(tmp.newFile().getPath());
        assertEquals(VideoClipExtractor.ERROR_NO_TRACK, extractor.prepare());
        extractor.setPath(clip(false));
        assertEquals(VideoClipExtractor.NO_ERROR, extractor.prepare());
    }
}
