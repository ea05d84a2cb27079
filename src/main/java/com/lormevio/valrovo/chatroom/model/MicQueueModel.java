package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

import rx.Observable;

public class MicQueueModel implements BaseModel {

    public Observable<List<UserBean>> getGroupMicList(int roomId) {
        return Observable.error(new UnsupportedOperationException("Mic queue, seats, link mic, deliver mic and mic time"));
    }
}
