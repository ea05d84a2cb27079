// Stand-in for the Tencent IM SDK's TIMGroupSystemElemType (com.tencent.imsdk, not served): kinds of group system notification.
package com.tencent.imsdk;

public enum TIMGroupSystemElemType { TIM_GROUP_SYSTEM_CUSTOM_INFO, TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE }
