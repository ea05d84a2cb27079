/*
 * Robolectric tests for MagicPlayerView, built on the fake media, AudioSink and path constants
 * from PreviewPlayerViewTest. Each test calls addMedia first, so the extractor tracks, metadata
 * and copy-through decoders exist before the view is given the path. laidOut then places the view
 * in a 1080x1920 activity. The tests check three things: the GLSurfaceView's layout params, the
 * AudioTrack states that the playback calls leave behind, or the values the faceunity stub records
 * once the test drives one frame through the renderer by hand.
 */
package com.valrovo.media.shortvideo.player;

import static com.valrovo.media.shortvideo.player.PreviewPlayerViewTest.AUDIO;
import static com.valrovo.media.shortvideo.player.PreviewPlayerViewTest.VIDEO;
import static com.valrovo.media.shortvideo.player.PreviewPlayerViewTest.addMedia;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.faceunity.wrapper.faceunity;
import com.valrovo.media.fulive.entity.Effect;
import com.valrovo.media.fulive.entity.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MagicPlayerViewTest {

    /**
     * A view with the video set, laid out in a 1080x1920 area.
     */
    private MagicPlayerView laidOut(String video) {
        // setup() takes the activity through create, start and resume, so that the content view is
        // measured and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicPlayerView view = new MagicPlayerView(activity);
        view.setDataSource(video);
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        // Runs the main looper's pending work, so anything posted while the data source was set or
        // while layout ran has finished before a test reads the layout params.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Assumes the view's first child is a GLSurfaceView inside a LinearLayout; if it is not, the
     * casts throw ClassCastException.
     */
    private static LinearLayout.LayoutParams surfaceParams(MagicPlayerView view) {
        return (LinearLayout.LayoutParams) ((GLSurfaceView) view.getChildAt(0)).getLayoutParams();
    }

    @Test
    public void portraitVideo_coversTheAreaAndPlaybackReachesThePlayer() throws Exception {
        addMedia(VIDEO, 720, 1080, 0, 1_000_000, AUDIO);
        // The sink is created before playback so that its listener sees the very first PCM write.
        PreviewPlayerViewTest.AudioSink sink = new PreviewPlayerViewTest.AudioSink();
        MagicPlayerView view = laidOut(VIDEO);
        // 720x1080 scaled by 1920/1080 to 1280x1920, centred by a -100 left margin
        LinearLayout.LayoutParams lp = surfaceParams(view);
        // The height factor is the one chosen because 1920/1080 ≈ 1.778 is larger than the width
        // factor 1080/720 = 1.5. Using 1.5 would give 1080x1620 and leave the height short of
        // 1920.
        assertEquals(1280, lp.width);
        assertEquals(1920, lp.height);
        assertEquals(-100, lp.leftMargin);
        assertEquals(0, lp.topMargin);

        view.setAudioSource(AUDIO);
        view.initPlayer();
        view.setReplayStartTime(0, 0);
        view.setReplayEndTime(-1, -1);
        view.start();
        // Returns only after all PCM_BYTES have been written and the track reports playing.
        sink.awaitPlayState(AudioTrack.PLAYSTATE_PLAYING);
        view.pause();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, sink.track.getPlayState());
        // Seeks to zero while paused; the resume that follows must still bring the track back to
        // playing.
        view.seekTo(0, 0);
        view.seekVideoTo(0);
        view.seekAudioTo(0);
        view.resume();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, sink.track.getPlayState());
        view.stop();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, sink.track.getPlayState());
        view.release();
        // After release the AudioTrack is back in its uninitialised state.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, sink.track.getState());
    }

    @Test
    public void rotatedLandscapeVideo_fitsTheAreaWithATopMargin() {
        // stored 1080x1920 and rotated 90 degrees, so shown as 1920x1080
        addMedia(VIDEO, 1080, 1920, 90, 1_000_000, AUDIO);
        LinearLayout.LayoutParams lp = surfaceParams(laidOut(VIDEO));
        // Unlike the portrait case, this frame is fitted rather than cropped. The scale 1080/1920
        // = 0.5625 turns the 1080 height into 607.5, stored as 607, and (1920 - 607) / 2 = 656
        // centres it vertically.
        assertEquals(1080, lp.width);
        assertEquals(607, lp.height);
        assertEquals(0, lp.leftMargin);
        assertEquals(656, lp.topMargin);
    }

    @Test
    public void beautyAndFilterCalls_reachFULiveAndApplyWhenAFrameIsDrawn() {
        addMedia(VIDEO, 720, 1080, 0, 1_000_000, AUDIO);
        MagicPlayerView view = laidOut(VIDEO);
        view.initPlayer();
        ArrayList<Filter> filters = view.getDefaultFilter();
        // Index 1 is the second default filter, so the default list must hold at least two.
        view.onFilterSelected(filters.get(1));
        view.onEffectSelected(new Effect("hat.bundle"));
        view.onFilterLevelSelected(0.1f);
        view.onALLBlurLevelSelected(0.2f);
        view.onBeautySkinTypeSelected(1f);
        view.onBlurLevelSelected(0.3f);
        view.onColorLevelSelected(0.4f);
        view.onRedLevelSelected(0.5f);
        view.onBrightEyesSelected(0.6f);
        view.onBeautyTeethSelected(0.7f);
        view.onFaceShapeSelected(2f);
        view.onEnlargeEyeSelected(0.8f);
        view.onCheekThinSelected(0.9f);
        view.onChinLevelSelected(0.25f);
        view.onForeheadLevelSelected(0.35f);
        view.onThinNoseLevelSelected(0.45f);
        view.onMouthShapeSelected(0.55f);
        view.setMaxFaces(3);

        // the host's GLSurfaceView never calls its renderer, so the test does what the GL thread would
        GLSurfaceView.Renderer render = ReflectionHelpers.getField(view.getChildAt(0), "mRenderer");
        // The nulls stand in for GL10 and EGLConfig. Calls follow the GL thread's order: created,
        // changed, then draw.
        render.onSurfaceCreated(null, null);
        // 1280x1920 is the surface size this 720x1080 clip was given in the layout test above.
        render.onSurfaceChanged(null, 1280, 1920);
        render.onDrawFrame(null);

        // faceunity.params is static and keyed by name, so it holds the last value set for each
        // parameter in this JVM.
        assertEquals(filters.get(1).getName(), faceunity.params.get("filter_name"));
        String[] names = {"filter_level", "skin_detect", "heavy_blur", "blur_level", "color_level", "red_level",
                "eye_bright", "tooth_whiten", "face_shape", "eye_enlarging", "cheek_thinning", "intensity_chin",
                "intensity_forehead", "intensity_nose", "intensity_mouth"};
        float[] levels = {0.1f, 0.2f, 1f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 2f, 0.8f, 0.9f, 0.25f, 0.35f, 0.45f, 0.55f};
        for (int i = 0; i < names.length; i++) {
            // The stub stores doubles, so each float level is compared with a 1e-6 tolerance; 0.1f
            // widened to double differs from 0.1 by about 1.5e-9.
            assertEquals(names[i], levels[i], (Double) faceunity.params.get(names[i]), 1e-6);
        }
        assertEquals(3, faceunity.maxFaces);
        // The last rendered frame carried two item handles. The second maps through
        // faceunity.items to the selected effect's bundle name.
        assertEquals(2, faceunity.renderedItems.size());
        assertEquals("hat.bundle", faceunity.items.get(faceunity.renderedItems.get(1)));
        view.release();
    }
}
