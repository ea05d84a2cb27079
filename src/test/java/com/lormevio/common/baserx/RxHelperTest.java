package com.lormevio.common.baserx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class RxHelperTest {

    /** The data or the error message, and whether it arrived on the main thread. */
    private static List<Object> run(int code, String msg, String data) throws InterruptedException {
        BaseResponse<String> r = new BaseResponse<>();
        r.setCode(code);
        r.setMsg(msg);
        r.setData(data);
        List<Object> result = new ArrayList<>();
        Observable.just(r).compose(RxHelper.<String>handleResult()).subscribe(
                s -> result.addAll(List.of(s, Looper.myLooper() == Looper.getMainLooper())),
                e -> result.addAll(List.of(e.getMessage(), Looper.myLooper() == Looper.getMainLooper())));
        for (long end = System.currentTimeMillis() + 5000; result.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    @Test
    public void successUnwrapsDataOnMainThread() throws InterruptedException {
        assertEquals(List.of("sig", true), run(0, "ok", "sig"));
    }

    @Test
    public void otherCodeErrorsWithServerMessage() throws InterruptedException {
        assertEquals(List.of("余额不足", true), run(1, "余额不足", null));
    }
}
