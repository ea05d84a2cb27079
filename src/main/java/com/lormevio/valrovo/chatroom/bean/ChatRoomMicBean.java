/*
 * Holds what Gson fills in when a room is entered: the mic queue, the seats now on the mic and the
 * ranking, each read from the JSON key named in its annotation.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 进房数据：排麦列表、麦上列表（0 主麦，1-2 连麦，空位为 null 或 id 0）、排行榜
 */
public class ChatRoomMicBean extends BaseBean {

    @SerializedName("queue_list")
    private List<UserBean> queueList;
    /**
     * LiveRoom.updateTeamList takes this same LinkedList type, and it skips null entries and id 0
     * as empty seats.
     */
    @SerializedName("team_list")
    private LinkedList<UserBean> teamList;
    @SerializedName("rank_list")
    private List<UserBean> rankList;

    public List<UserBean> getQueueList() {
        return queueList;
    }

    public void setQueueList(List<UserBean> queueList) {
        this.queueList = queueList;
    }

    public LinkedList<UserBean> getTeamList() {
        return teamList;
    }

    public void setTeamList(LinkedList<UserBean> teamList) {
        this.teamList = teamList;
    }

    public List<UserBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<UserBean> rankList) {
        this.rankList = rankList;
    }
}
