// Stand-in for Alibaba mobile analytics (com.alibaba.sdk.android.man, not served): the analytics service.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
