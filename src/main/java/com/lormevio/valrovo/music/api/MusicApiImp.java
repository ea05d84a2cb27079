/*
 * Opens the local music picker with a plain startActivity, so no activity result comes back to the
 * caller.
 */
package com.lormevio.valrovo.music.api;

import android.content.Context;
import android.content.Intent;

import com.lormevio.valrovo.music.view.LocalMusicActivity;

public class MusicApiImp implements MusicApi {

    @Override
    public void startLocalView(Context context) {
        context.startActivity(new Intent(context, LocalMusicActivity.class));
    }
}
