/*
 * Assigns the home fragment's room RecyclerView and refresh layout from the source view, and sets
 * both to null in unbind. Each lookup throws if its id is absent or the view has the wrong type,
 * and a second unbind throws IllegalStateException.
 */
package com.lormevio.valrovo.chatroom.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;

/**
 * Binds the room list and its refresh layout, and clears them in unbind.
 */
public class ChatRoomHomeFragment_ViewBinding implements Unbinder {
  private ChatRoomHomeFragment target;

  public ChatRoomHomeFragment_ViewBinding(ChatRoomHomeFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", UiLibRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChatRoomHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a repeated unbind hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
