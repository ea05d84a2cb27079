// Stand-in for the Tencent IM SDK's TIMMessageListener (com.tencent.imsdk, not served): new messages for the logged-in user, on the main thread.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
