/*
 * Holds Rx helpers for server calls; handleResult is applied with compose to a stream of
 * BaseResponse values.
 */
package com.lormevio.common.baserx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rx 工具
 */
public class RxHelper {

    /**
     * 拆开服务端应答：成功发出 data，失败以 msg 作为错误；请求在 io 线程执行，结果回到主线程
     */
    public static <T> Observable.Transformer<BaseResponse<T>, T> handleResult() {
        return new Observable.Transformer<BaseResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseResponse<T>> source) {
                // A response whose code is 0 becomes its data, and any other becomes an error
                // carrying msg, so subscribers see failures in onError. The subscribeOn and
                // observeOn added after this flatMap run the source subscription on the io
                // scheduler and deliver items and errors on the Android main thread.
                return source.flatMap(new Func1<BaseResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseResponse<T> response) {
                        if (response.isSuccess()) {
                            return Observable.just(response.getData());
                        }
                        return Observable.error(new RuntimeException(response.getMsg()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
