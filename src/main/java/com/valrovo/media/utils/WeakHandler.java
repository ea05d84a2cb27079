package com.valrovo.media.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 消息队列只弱引用所投递的Runnable，Runnable由本对象持有，本对象被回收后不再执行
 */
public class WeakHandler {
    private final Handler mHandler;
    private final Set<Runnable> mPending = Collections.synchronizedSet(new HashSet<Runnable>());

    public WeakHandler(Looper looper) {
        mHandler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        mPending.add(runnable);
        return mHandler.post(new WeakRunnable(runnable, mPending));
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mRunnable;
        private final WeakReference<Set<Runnable>> mOwner;

        WeakRunnable(Runnable runnable, Set<Runnable> owner) {
            mRunnable = new WeakReference<>(runnable);
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable runnable = mRunnable.get();
            Set<Runnable> owner = mOwner.get();
            if (runnable == null || owner == null) {
                return;
            }
            owner.remove(runnable);
            runnable.run();
        }
    }
}
