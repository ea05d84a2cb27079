/*
 * Plain event object with no JSON annotations and no BaseBean parent, built in one step through
 * its constructor. The setters let a holder change either field afterwards.
 */
package com.lormevio.valrovo.chatroom.bean;

/**
 * 房间封面修改事件：房间 id 和本地图片路径（不带 file:// 前缀）
 */
public class RoomCoverChangeBean {

    private int roomId;
    private String roomCoverUrl;

    public RoomCoverChangeBean(int roomId, String roomCoverUrl) {
        this.roomId = roomId;
        this.roomCoverUrl = roomCoverUrl;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomCoverUrl() {
        return roomCoverUrl;
    }

    public void setRoomCoverUrl(String roomCoverUrl) {
        this.roomCoverUrl = roomCoverUrl;
    }
}
