package com.lormevio.valrovo.music.api;

import android.content.Context;

public class MusicApiImp implements MusicApi {

    @Override
    public void startLocalView(Context context) {
        throw new UnsupportedOperationException("Room extras: share, room card, follow, settings, music, beauty");
    }
}
