// Stand-in for the Tencent IM SDK's TIMUserProfile (com.tencent.imsdk, not served): a message sender's profile.
package com.tencent.imsdk;

public class TIMUserProfile {
    private String identifier;
    private String nickName;

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }
}
