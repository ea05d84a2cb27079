// Stand-in for the Tencent IM SDK's TIMConversation (com.tencent.imsdk, not served): a one-to-one or group conversation that sends messages.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMCloud.get().send(TIMManager.getInstance().getLoginUser(), type, peer, msg, callBack);
    }
}
