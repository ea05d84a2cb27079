/*
 * Robolectric tests for PreviewPlayer and PreviewPlayerView, run on fake media that addMedia
 * registers: extractor tracks, rotation and size metadata, and decoders that copy input to output.
 * Results are observed from outside through thread-safe queues and listeners that tests wait on
 * with timeouts. AudioSink watches every ShadowAudioTrack write and the track's play state.
 * LoopListener queues each onVideoDecodeFinished flag into mLoopEnds, and the player's error
 * listener queues error codes into mErrors. RewindingExtractor replaces the extractor shadow only
 * in the test that needs a seek to restart the audio track.
 */
package com.valrovo.media.shortvideo.player;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.Surface;
import android.view.TextureView;
import android.widget.LinearLayout;

import com.valrovo.media.decode.VideoDecodeListener;
import com.valrovo.media.shortvideo.player.effect.RepeatEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PreviewPlayerViewTest {

    static final String VIDEO = "/sdcard/clip.mp4";
    static final String AUDIO = "/sdcard/music.aac";
    /**
     * Equals the size of the audio track's sample data; with copy decoders, a full pass through
     * the audio writes exactly this many bytes.
     */
    static final int PCM_BYTES = 65536;

    /**
     * Listeners fire on player threads, so results travel to the test thread through blocking
     * queues.
     */
    private final LinkedBlockingQueue<Integer> mErrors = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Boolean> mLoopEnds = new LinkedBlockingQueue<>();

    /** A 3-frame video file and a separate stereo audio file, with pass-through decoders. */
    static void addMedia(String video, int width, int height, int degree, long durationUs, String audio) {
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        videoFormat.setLong(MediaFormat.KEY_DURATION, durationUs);
        // Three KB of video sample data; the decoders registered below use 1024-byte input and
        // output buffers.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), videoFormat, new byte[3 * 1024]);
        // The retriever hands metadata back as strings, so width, height and rotation are
        // registered as text.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + degree);
        MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audioFormat.setLong(MediaFormat.KEY_DURATION, durationUs);
        byte[] pcm = new byte[PCM_BYTES];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 7);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio), audioFormat, pcm);
        ShadowMediaCodec.CodecConfig.Codec copy = (in, out) -> out.put(in);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, copy));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1024, 1024, copy));
    }

    /** Sees every PCM write to an AudioTrack. */
    static class AudioSink {
        /**
         * A running total over every AudioTrack write seen since this sink was created.
         */
        final AtomicInteger written = new AtomicInteger();
        final CountDownLatch all = new CountDownLatch(1);
        /**
         * Volatile because it is set from the player's audio thread and read on the test thread.
         */
        volatile AudioTrack track;

        AudioSink() {
            ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
                track = t;
                // The latch opens once the running total reaches PCM_BYTES, meaning the whole
                // audio track has been written.
                if (written.addAndGet(data.length) >= PCM_BYTES) all.countDown();
            });
        }

        /**
         * Waits up to 5 s for all the audio. Because that assert comes first, track is already set
         * when the loop runs. The loop then polls every 10 ms, up to 500 times (about 5 s), for
         * the wanted state.
         */
        void awaitPlayState(int state) throws InterruptedException {
            assertTrue(all.await(5, SECONDS));
            for (int i = 0; i < 500 && track.getPlayState() != state; i++) Thread.sleep(10);
            assertEquals(state, track.getPlayState());
        }
    }

    /** The host's extractor ignores seeks; this one rewinds to the start, as a seek to 0 does. */
    @Implements(MediaExtractor.class)
    public static class RewindingExtractor extends ShadowMediaExtractor {
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Resets every track's read position to zero, whatever timeUs and mode are. The
            // private field is read by reflection, so this depends on the shadow's field name.
            Arrays.fill((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"), 0);
        }
    }

    /**
     * The view's settings are applied before the data source. The surface callback is then invoked
     * directly, because no real surface ever becomes available under Robolectric.
     */
    private PreviewPlayerView viewWithSurface(int recordType, long replayEndUs, int width, int height) {
        PreviewPlayerView view = new PreviewPlayerView(RuntimeEnvironment.getApplication());
        view.setRecordType(recordType);
        view.setReplayEndVideoTime(replayEndUs);
        view.setVideoDecodeListener(new LoopListener());
        view.setAudioSource(AUDIO);
        view.setDataSource(VIDEO);
        ((TextureView) view.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), width, height);
        return view;
    }

    private PreviewPlayer preparedPlayer(String video) {
        PreviewPlayer player = new PreviewPlayer();
        player.setDataSource(video);
        player.setAudioSource(AUDIO);
        player.setSurface(new Surface(new SurfaceTexture(0)));
        // Error codes go into mErrors, where tests block on them with take().
        player.setOnErrorListener(mErrors::add);
        player.prepare();
        return player;
    }

    @Test
    public void surfaceAvailable_playsVideoWithSeparateAudioAndLoops() throws Exception {
        addMedia(VIDEO, 720, 1080, 0, 1_000_000, AUDIO);
        AudioSink sink = new AudioSink();
        // Record type 0, replay end -1, and a 1080x1920 surface.
        PreviewPlayerView view = viewWithSurface(0, -1, 1080, 1920);

        sink.awaitPlayState(AudioTrack.PLAYSTATE_PLAYING);
        assertEquals(PCM_BYTES, sink.written.get());
        // Two FALSE flags mean the video reached its end twice without interruption, so it loops.
        assertEquals(Boolean.FALSE, mLoopEnds.poll(5, SECONDS));
        assertEquals(Boolean.FALSE, mLoopEnds.poll(5, SECONDS));
        // portrait 720x1080 covers 1080x1920: scaled to 1280 wide, centred
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertEquals(1280, lp.width);
        assertEquals(-100, lp.leftMargin);
        view.pause();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, sink.track.getPlayState());
        view.resume();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, sink.track.getPlayState());
        view.seekTo(0, 0);
        // A seek leaves the audio paused, not playing.
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, sink.track.getPlayState());
        view.stop();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, sink.track.getPlayState());
        view.release();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, sink.track.getState());
    }

    @Test
    @Config(shadows = RewindingExtractor.class)
    public void audioShorterThanTheVideo_playsInEveryLoop() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO); // each of the 3 frames takes 100 ms here
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 10_000);
        // A 10 ms audio file of 1024 bytes, far shorter than the 1 s video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/short.aac"), audio, new byte[1024]);
        AtomicInteger written = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((t, data, format) -> written.addAndGet(data.length));
        PreviewPlayer player = new PreviewPlayer();
        player.setDataSource(VIDEO);
        player.setAudioSource("/sdcard/short.aac");
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.prepare();
        player.start();

        // 3 * 1024 bytes means the short track has been written at least three times. Each rewind
        // comes from RewindingExtractor resetting read positions when the player seeks. The wait
        // is capped at about 5 s.
        for (int i = 0; i < 500 && written.get() < 3 * 1024; i++) Thread.sleep(10);
        assertTrue("audio bytes in the loops: " + written.get(), written.get() >= 3 * 1024);
        player.release();
    }

    @Test
    public void recordTypeOne_pausesAfterTheSecondDrawnFrame() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        AudioSink sink = new AudioSink();
        PreviewPlayerView view = viewWithSurface(1, -1, 720, 1280);

        // With record type 1 the player ends up paused on its own, without any call from the test.
        sink.awaitPlayState(AudioTrack.PLAYSTATE_PAUSED);
        view.resume();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, sink.track.getPlayState());
        view.release();
    }

    @Test
    public void replayEndReached_endsTheLoopAsInterrupted() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        // the host's extractor gives every sample time 0, so an end at 0 is reached by the first frame
        PreviewPlayerView view = viewWithSurface(0, 0, 720, 1280);

        // TRUE is the interrupt flag, so reaching the replay end finishes the loop as interrupted.
        assertEquals(Boolean.TRUE, mLoopEnds.poll(5, SECONDS));
        view.release();
    }

    @Test
    public void speedEffect_stretchesTheAudioThroughSoundTouch() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        AudioSink sink = new AudioSink();
        PreviewPlayer player = preparedPlayer(VIDEO);
        player.setSpeedEffect(2);
        player.start();

        // tempo 1/2 makes the audio twice as long; SoundTouch keeps its last segment until more comes
        assertTrue(sink.all.await(5, SECONDS));
        for (int i = 0; i < 100 && sink.written.get() < PCM_BYTES * 3 / 2; i++) Thread.sleep(10);
        // 1.5 × 65536 = 98304 bytes. A full 2x stretch would be 131072, but the segment held back
        // keeps the total below that, so only more than 1.5x is required.
        assertTrue(sink.written.get() > PCM_BYTES * 3 / 2);
        player.release();
    }

    @Test
    public void repeatEffect_isDroppedWhenItStartsWithin1350MsOfTheEnd() {
        // A 10 s clip and a 1 s clip, both with the same audio file.
        addMedia(VIDEO, 720, 1280, 0, 10_000_000, AUDIO);
        addMedia("/sdcard/short.mp4", 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayer player = preparedPlayer(VIDEO);
        RepeatEffect effect = new RepeatEffect(10);
        player.setRepeatEffect(effect);
        // With 10 s of video the effect is kept as given.
        assertSame(effect, player.getRepeatEffect());

        PreviewPlayer shortPlayer = preparedPlayer("/sdcard/short.mp4");
        shortPlayer.setRepeatEffect(new RepeatEffect(10));
        // On the 1 s clip the same effect is dropped, so the getter returns null.
        assertNull(shortPlayer.getRepeatEffect());
    }

    @Test
    public void errorCodes() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        // 4: start before prepare, and start while playing
        PreviewPlayer player = new PreviewPlayer();
        player.setOnErrorListener(mErrors::add);
        // take() below blocks until the player reports, so the test does not depend on when the
        // code arrives.
        player.start();
        assertEquals(4, (int) mErrors.take());
        player = preparedPlayer(VIDEO);
        player.start();
        // The second start, on a player that is already playing, gives code 4 again.
        player.start();
        assertEquals(4, (int) mErrors.take());
        player.release();

        // 1: neither an audio nor a video track (no audio file, a video file without tracks)
        player = new PreviewPlayer();
        // This path was never registered, and no audio source is set. The code 1 comes from start,
        // not from prepare.
        player.setDataSource("/sdcard/none.mp4");
        player.setOnErrorListener(mErrors::add);
        player.prepare();
        player.start();
        assertEquals(1, (int) mErrors.take());

        // 3: the audio decoder cannot be configured
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    public void process(ByteBuffer in, ByteBuffer out) {
                    }

                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        throw new IllegalStateException("unsupported");
                    }
                }));
        preparedPlayer(VIDEO).start();
        assertEquals(3, (int) mErrors.take());
        // Exactly one code is queued for that failure, with nothing else left over.
        assertTrue(mErrors.isEmpty());
    }

    @Test
    public void preparedAgainWithoutAudio_playsTheVideoAlone() {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayer player = preparedPlayer(VIDEO);
        // A path with no registered track; preparing again must then drop the audio and raise no
        // error.
        player.setAudioSource("/sdcard/none.aac");
        player.prepare();
        player.start();
        assertTrue(mErrors.isEmpty());
        player.release();
    }

    @Test
    public void newSourceAfterRelease_getsANewPlayerWithTheCurrentSettings() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayerView view = new PreviewPlayerView(RuntimeEnvironment.getApplication());
        view.setAllowAudio(false);
        view.setAudioSource(AUDIO);
        view.setDataSource(VIDEO);
        ((TextureView) view.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        view.release();

        // After release, the next setDataSource plays with audio now allowed. No second surface
        // callback is needed for playback to reach the AudioTrack.
        view.setAllowAudio(true);
        AudioSink sink = new AudioSink();
        view.setDataSource(VIDEO);
        sink.awaitPlayState(AudioTrack.PLAYSTATE_PLAYING);
        view.release();
    }

    /**
     * Only the end-of-loop flag matters to these tests; the per-frame callbacks are ignored.
     */
    private class LoopListener implements VideoDecodeListener {
        public void onVideoDecode(MediaCodec.BufferInfo bi) {
        }

        public void onVideoDecode(MediaCodec.BufferInfo bi, Image image) {
        }

        public void onVideoDecode(MediaCodec.BufferInfo bi, boolean autoDropVideoFrame) {
        }

        public void onVideoDecodeFinished(boolean interrupt) {
            mLoopEnds.add(interrupt);
        }
    }
}
