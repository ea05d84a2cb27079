package com.lormevio.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.view.MicTimeAdminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A bound view's click reaches a presenter with its view and context set; the pick lands in the bound view. */
    @Test
    public void screenOpensWithBoundViewsAndAWiredPresenter() {
        MicTimeAdminActivity activity = Robolectric.buildActivity(MicTimeAdminActivity.class).setup().get();
        TextView micTime = activity.findViewById(R.id.tv_mic_time);

        micTime.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView times = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        times.performItemClick(null, 3, 3);
        assertEquals("30分钟", micTime.getText().toString());

        activity.setMicTimeSuccess();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
