/*
 * Wraps the mic queue operations of VideoShareAPI as Rx observables composed with
 * RxHelper.handleResult(). It covers reading the queue, unlimited mic time, holding the mic,
 * moving a user to the front, removing a user and giving up a place. Operations whose reply
 * carries no data the caller needs are typed Observable<Object>.
 */
package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import java.util.List;

import rx.Observable;

public class MicQueueModel implements BaseModel {

    public Observable<List<UserBean>> getGroupMicList(int roomId) {
        return VideoShareAPI.getDefault().getMicQueue(roomId).compose(RxHelper.handleResult());
    }

    public Observable<Object> unLimitedMicTime(long userId, boolean unlimited) {
        // The unlimited flag is sent as 1 or 0.
        return VideoShareAPI.getDefault().setUnlimitedMicTime(userId, unlimited ? 1 : 0).compose(RxHelper.handleResult());
    }

    public Observable<Object> holdMic(long userId) {
        return VideoShareAPI.getDefault().holdMic(userId).compose(RxHelper.handleResult());
    }

    /**
     * jumpQueue and kickUser name the room explicitly, while holdMic and discardMic send no room
     * id.
     */
    public Observable<Object> jumpQueue(int roomId, long userId) {
        return VideoShareAPI.getDefault().jumpQueue(roomId, userId).compose(RxHelper.handleResult());
    }

    public Observable<Object> kickUser(int roomId, long userId) {
        return VideoShareAPI.getDefault().kickFromQueue(roomId, userId).compose(RxHelper.handleResult());
    }

    public Observable<Object> discardMic() {
        return VideoShareAPI.getDefault().discardMic().compose(RxHelper.handleResult());
    }
}
