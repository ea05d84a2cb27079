// Stand-in for the Tencent IM SDK's TIMGroupTipsType (com.tencent.imsdk, not served): group tips: a member joined or quit.
package com.tencent.imsdk;

public enum TIMGroupTipsType { Join, Quit }
