/*
 * Delivers events by tag through one shared instance. Each register call creates a new serialized
 * publish subject and appends it to the tag's list. post feeds content to every subject under that
 * tag, and unregister removes one subject. The map is guarded by the instance lock, while delivery
 * happens outside it.
 */
package com.lormevio.common.baserx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 按 tag 分发事件的总线
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<Object, List<Subject<Object, Object>>> subjects = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * 订阅 tag 的事件；同一 tag 可有多个订阅者
     */
    public synchronized Observable register(Object tag) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        // toSerialized lets post be called from several threads without breaking the subject's
        // one-at-a-time delivery rule.
        Subject<Object, Object> subject = PublishSubject.create().toSerialized();
        list.add(subject);
        return subject;
    }

    /**
     * 参数为 register 返回的 Observable 时取消该订阅；为 tag 时取消该 tag 最近一次的订阅
     * （页面层层打开、逆序关闭，先注册的页面仍能收到事件）
     */
    public synchronized void unregister(Object tagOrObservable) {
        // With a list [s1, s2, s3] under a tag, unregister(tag) leaves [s1, s2]. An argument that
        // is neither a key nor a registered subject changes nothing.
        List<Subject<Object, Object>> list = subjects.get(tagOrObservable);
        if (list != null) {
            list.remove(list.size() - 1);
        } else {
            for (List<Subject<Object, Object>> l : subjects.values()) {
                l.remove(tagOrObservable);
            }
        }
        // Drops lists left empty, which keeps the rule that every present key has at least one
        // subject, so size() - 1 above is never -1.
        subjects.values().removeIf(List::isEmpty);
    }

    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> list;
        synchronized (this) {
            list = subjects.get(tag);
            if (list == null) {
                return;
            }
            // Copies under the lock and delivers after releasing it, so a subscriber may register
            // or unregister during onNext without altering the list being iterated or blocking on
            // the lock. A tag with no subscribers is silently dropped.
            list = new ArrayList<>(list);
        }
        for (Subject<Object, Object> subject : list) {
            subject.onNext(content);
        }
    }
}
