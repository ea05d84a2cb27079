// Stand-in for the Tencent IM SDK's TIMGroupTipsElem (com.tencent.imsdk, not served): a group tip: who joined or quit.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser) {
        this.tipsType = tipsType;
        this.opUser = opUser;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
