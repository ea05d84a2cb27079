// Stand-in for the Tencent IM SDK's TIMElemType (com.tencent.imsdk, not served): the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType { Text, Custom, GroupSystem, GroupTips }
