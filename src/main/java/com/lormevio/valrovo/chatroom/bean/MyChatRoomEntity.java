package com.lormevio.valrovo.chatroom.bean;

import com.lormevio.common.basebean.BaseBean;

/**
 * 我的房间/我加入的房间的回调数据（暂无字段被使用）
 */
public class MyChatRoomEntity extends BaseBean {
}
