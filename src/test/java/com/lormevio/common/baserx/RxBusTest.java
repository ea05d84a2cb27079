package com.lormevio.common.baserx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxBusTest {
    private final RxBus bus = RxBus.getInstance();

    @Test
    public void postReachesEverySubscriberOfItsTagOnly() {
        List<Object> home = new ArrayList<>(), room = new ArrayList<>(), other = new ArrayList<>();
        bus.register("t_post").subscribe(home::add);
        bus.register("t_post").subscribe(room::add);
        bus.register("t_post_other").subscribe(other::add);

        bus.post("t_post", 7L);

        assertEquals(List.of(7L), home);
        assertEquals(List.of(7L), room);
        assertEquals(List.of(), other);
    }

    @Test
    public void unregisterByTagDropsTheLatestSubscriberAndByObservableThatOne() {
        List<Object> home = new ArrayList<>(), room = new ArrayList<>(), camera = new ArrayList<>();
        bus.register("t_unreg").subscribe(home::add);
        bus.register("t_unreg").subscribe(room::add);
        bus.unregister("t_unreg"); // the room, opened over the home list, leaves first
        Observable observable = bus.register("t_unreg");
        observable.subscribe(camera::add);
        bus.unregister(observable);

        bus.post("t_unreg", true);

        assertEquals(List.of(true), home);
        assertEquals(List.of(), room);
        assertEquals(List.of(), camera);
    }
}
