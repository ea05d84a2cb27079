// Stand-in for the Tencent IM SDK's TIMGroupSystemElem (com.tencent.imsdk, not served): a group system notification posted by the app server.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final byte[] userData;
    private final TIMGroupSystemElemType subtype;

    TIMGroupSystemElem(String groupId, byte[] userData) {
        this(groupId, userData, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO);
    }

    TIMGroupSystemElem(String groupId, byte[] userData, TIMGroupSystemElemType subtype) {
        this.groupId = groupId;
        this.userData = userData;
        this.subtype = subtype;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
