package com.lormevio.valrovo;

import android.os.Looper;
import android.widget.EditText;

import com.lormevio.stub.backend.BackendServer;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.account.view.LoginActivity;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.tencent.imsdk.TIMManager;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: signs a user in through the app's own sign-in screen and waits for asynchronous work. */
public final class TestSession {

    private TestSession() {
    }

    /** Signs in with the phone number through LoginActivity and waits until IM is logged in. */
    public static LoginActivity signIn(String mobile) {
        BackendServer.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in", waitFor(() -> activity.isFinishing() && LiveRoom.mIMMessageMgr.isLoginIM()
                && String.valueOf(new AccountManager().getUserId()).equals(TIMManager.getInstance().getLoginUser()), 5000));
        return activity;
    }

    /** Idles the main looper until the condition holds or the time (ms) runs out; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
