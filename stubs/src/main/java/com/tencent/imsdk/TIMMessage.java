// Stand-in for the Tencent IM SDK's TIMMessage (com.tencent.imsdk, not served): a message: its elements, sender and conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private TIMUserProfile senderProfile;
    private TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return senderProfile == null ? "" : senderProfile.getIdentifier();
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** A copy as delivered: the same elements with the sender and the receiving conversation set. */
    TIMMessage delivered(TIMUserProfile sender, TIMConversation to) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.senderProfile = sender;
        copy.conversation = to;
        return copy;
    }
}
