/*
 * Sends a room's new mic time, in seconds, to the server as an Rx observable composed with
 * RxHelper.handleResult().
 */
package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import rx.Observable;

public class MicTimeAdminModel implements BaseModel {

    public Observable<Object> setMicTime(int roomId, long seconds) {
        return VideoShareAPI.getDefault().setMicTime(roomId, seconds).compose(RxHelper.handleResult());
    }
}
