package com.lormevio.common.baserx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class RxHelperTest {

    private static BaseResponse<String> response(int code, String msg, String data) {
        BaseResponse<String> r = new BaseResponse<>();
        r.setCode(code);
        r.setMsg(msg);
        r.setData(data);
        return r;
    }

    /**
     * Subscribes and idles the main looper until the stream ends (at most 5 s); returns
     * [data or error message, looper the result arrived on].
     */
    private static List<Object> run(BaseResponse<String> r) throws InterruptedException {
        final List<Object> result = new ArrayList<>();
        Observable.just(r).compose(RxHelper.<String>handleResult()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                result.add(s);
                result.add(Looper.myLooper());
            }

            @Override
            public void onError(Throwable e) {
                result.add(e.getMessage());
                result.add(Looper.myLooper());
            }

            @Override
            public void onCompleted() {
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    @Test
    public void successCodeEmitsDataOnMainThread() throws InterruptedException {
        List<Object> result = run(response(0, "ok", "sig"));
        assertEquals("sig", result.get(0));
        assertSame(Looper.getMainLooper(), result.get(1));
    }

    @Test
    public void otherCodeFailsWithServerMessage() throws InterruptedException {
        List<Object> result = run(response(1, "余额不足", null));
        assertEquals("余额不足", result.get(0));
        assertSame(Looper.getMainLooper(), result.get(1));
    }
}
