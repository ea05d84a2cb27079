// Stand-in for the Tencent IM SDK's TIMConversationType (com.tencent.imsdk, not served): one-to-one or group.
package com.tencent.imsdk;

public enum TIMConversationType { C2C, Group }
