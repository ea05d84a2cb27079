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
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.Surface;
import android.view.TextureView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.valrovo.media.decode.VideoDecodeListener;
import com.valrovo.media.shortvideo.player.effect.RepeatEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PreviewPlayerViewTest {

    static final String VIDEO = "/sdcard/clip.mp4";
    static final String AUDIO = "/sdcard/music.aac";
    static final int PCM_BYTES = 65536;

    private final AtomicInteger mPcmWritten = new AtomicInteger();
    private final CountDownLatch mAllPcm = new CountDownLatch(1);
    private volatile AudioTrack mTrack;
    private final LinkedBlockingQueue<Integer> mErrors = new LinkedBlockingQueue<>();

    /**
     * A video file (3 frames, with size, rotation and duration) and a separate stereo audio file, with
     * pass-through decoders for both.
     */
    static void addMedia(String video, int width, int height, int degree, long durationUs, String audio) {
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        videoFormat.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), videoFormat, new byte[3 * 1024]);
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

    @Before
    public void setUp() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            mTrack = track;
            if (mPcmWritten.addAndGet(data.length) >= PCM_BYTES) mAllPcm.countDown();
        });
    }

    private PreviewPlayer preparedPlayer(String video, String audio) {
        PreviewPlayer player = new PreviewPlayer();
        player.setDataSource(video);
        player.setAudioSource(audio);
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.setOnErrorListener(mErrors::add);
        player.prepare();
        return player;
    }

    private void awaitPlayState(int state) throws InterruptedException {
        for (int i = 0; i < 500 && mTrack.getPlayState() != state; i++) Thread.sleep(10);
        assertEquals(state, mTrack.getPlayState());
    }

    @Test
    public void surfaceAvailable_playsVideoWithSeparateAudioAndLoops() throws Exception {
        addMedia(VIDEO, 720, 1080, 0, 1_000_000, AUDIO);
        PreviewPlayerView view = new PreviewPlayerView(RuntimeEnvironment.getApplication());
        LoopListener loops = new LoopListener();
        view.setmVideoDecodeListener(loops);
        view.setAudioSource(AUDIO);
        view.setDataSource(VIDEO);
        TextureView textureView = (TextureView) view.getChildAt(0);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);

        assertTrue(mAllPcm.await(5, SECONDS));
        assertEquals(Boolean.FALSE, loops.ends.poll(5, SECONDS));
        assertEquals(Boolean.FALSE, loops.ends.poll(5, SECONDS));
        assertEquals(PCM_BYTES, mPcmWritten.get());
        // portrait video covers the surface: 720x1080 scaled by 1920/1080 and centred
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textureView.getLayoutParams();
        assertEquals(1280, lp.width);
        assertEquals(-100, lp.leftMargin);

        assertEquals(AudioTrack.PLAYSTATE_PLAYING, mTrack.getPlayState());
        view.pause();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, mTrack.getPlayState());
        view.resume();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, mTrack.getPlayState());
        view.seekTo(0, 0);
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, mTrack.getPlayState());
        view.stop();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, mTrack.getPlayState());
        view.release();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, mTrack.getState());
    }

    @Test
    public void recordTypeOne_pausesAfterTheSecondDrawnFrame() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayerView view = new PreviewPlayerView(RuntimeEnvironment.getApplication());
        view.setRecordType(1);
        view.setAudioSource(AUDIO);
        view.setDataSource(VIDEO);
        ((TextureView) view.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        assertTrue(mAllPcm.await(5, SECONDS));
        awaitPlayState(AudioTrack.PLAYSTATE_PAUSED);
        view.resume();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, mTrack.getPlayState());
        view.release();
    }

    @Test
    public void replayEndReached_endsTheLoopAsInterrupted() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayerView view = new PreviewPlayerView(RuntimeEnvironment.getApplication());
        LoopListener loops = new LoopListener();
        view.setmVideoDecodeListener(loops);
        // the host's extractor gives every sample time 0, so an end at 0 is reached by the first frame
        view.setReplayEndVideoTime(0);
        view.setDataSource(VIDEO);
        ((TextureView) view.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        assertEquals(Boolean.TRUE, loops.ends.poll(5, SECONDS));
        view.release();
    }

    @Test
    public void speedEffect_stretchesTheAudioThroughSoundTouch() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayer player = preparedPlayer(VIDEO, AUDIO);
        player.setSpeedEffect(2);
        player.start();

        assertTrue(mAllPcm.await(5, SECONDS));
        // tempo 1/2 makes the audio twice as long; SoundTouch keeps its last segment until more comes
        for (int i = 0; i < 100 && mPcmWritten.get() < PCM_BYTES * 3 / 2; i++) Thread.sleep(10);
        assertTrue(mPcmWritten.get() > PCM_BYTES * 3 / 2);
        assertEquals(2f, player.getSlowEffect().getSpeed(), 0);
        player.release();
    }

    @Test
    public void repeatEffect_isDroppedWhenItStartsWithin1350MsOfTheEnd() {
        addMedia(VIDEO, 720, 1280, 0, 10_000_000, AUDIO);
        addMedia("/sdcard/short.mp4", 720, 1280, 0, 1_000_000, AUDIO);
        PreviewPlayer player = preparedPlayer(VIDEO, AUDIO);
        RepeatEffect effect = new RepeatEffect(10);
        player.setRepeatEffect(effect);
        assertSame(effect, player.getRepeatEffect());

        PreviewPlayer shortPlayer = preparedPlayer("/sdcard/short.mp4", AUDIO);
        shortPlayer.setRepeatEffect(new RepeatEffect(10));
        assertNull(shortPlayer.getRepeatEffect());
    }

    @Test
    public void errorCodes() throws Exception {
        addMedia(VIDEO, 720, 1280, 0, 1_000_000, AUDIO);
        // 4: start before prepare, and start while already playing
        PreviewPlayer player = new PreviewPlayer();
        player.setOnErrorListener(mErrors::add);
        player.start();
        assertEquals(4, (int) mErrors.take());
        player = preparedPlayer(VIDEO, AUDIO);
        player.start();
        player.start();
        assertEquals(4, (int) mErrors.take());
        player.release();

        // 1: neither an audio nor a video track
        preparedPlayer("/sdcard/none.mp4", null).start();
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
        preparedPlayer(VIDEO, AUDIO).start();
        assertEquals(3, (int) mErrors.take());
        assertTrue(mErrors.isEmpty());
    }

    private static class LoopListener implements VideoDecodeListener {
        final LinkedBlockingQueue<Boolean> ends = new LinkedBlockingQueue<>();

        @Override
        public void onVideoDecode(MediaCodec.BufferInfo bi) {
        }

        @Override
        public void onVideoDecode(MediaCodec.BufferInfo bi, Image image) {
        }

        @Override
        public void onVideoDecode(MediaCodec.BufferInfo bi, boolean autoDropVideoFrame) {
        }

        @Override
        public void onVideoDecodeFinished(boolean interrupt) {
            ends.add(interrupt);
        }
    }
}
