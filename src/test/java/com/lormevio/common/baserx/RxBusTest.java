package com.lormevio.common.baserx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class RxBusTest {

    private static Action1<Object> into(final List<Object> sink) {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                sink.add(o);
            }
        };
    }

    @Test
    public void postReachesEverySubscriberOfItsTagOnly() {
        List<Object> home = new ArrayList<>();
        List<Object> room = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        RxBus.getInstance().register("t_post").subscribe(into(home));
        RxBus.getInstance().register("t_post").subscribe(into(room));
        RxBus.getInstance().register("t_post_other").subscribe(into(other));

        RxBus.getInstance().post("t_post", 7L);

        assertEquals(List.of(7L), home);
        assertEquals(List.of(7L), room);
        assertEquals(List.of(), other);
        RxBus.getInstance().unregister("t_post");
        RxBus.getInstance().unregister("t_post");
        RxBus.getInstance().unregister("t_post_other");
    }

    @Test
    public void unregisterByTagDropsTheLatestSubscriberAndByObservableThatOne() {
        List<Object> home = new ArrayList<>();
        List<Object> room = new ArrayList<>();
        RxBus.getInstance().register("t_unreg").subscribe(into(home));
        RxBus.getInstance().register("t_unreg").subscribe(into(room));

        // the room screen, opened over the home list, leaves first
        RxBus.getInstance().unregister("t_unreg");
        RxBus.getInstance().post("t_unreg", true);
        assertEquals(List.of(true), home);
        assertEquals(List.of(), room);

        List<Object> camera = new ArrayList<>();
        Observable observable = RxBus.getInstance().register("t_unreg");
        observable.subscribe(into(camera));
        RxBus.getInstance().unregister(observable);
        RxBus.getInstance().post("t_unreg", false);
        assertEquals(List.of(true, false), home);
        assertEquals(List.of(), camera);
        RxBus.getInstance().unregister("t_unreg");
    }
}
