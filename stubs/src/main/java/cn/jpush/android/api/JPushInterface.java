// Stand-in for the JPush push service (cn.jpush.android.api, the push service PushManager uses):
// keeps the alias the app binds this device to.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    /**
     * Only stores the alias, whereas JPush binds it on its server asynchronously and reports the
     * result to a receiver.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias this device is bound to, null when none. */
    public static String getAlias() {
        return alias;
    }
}
