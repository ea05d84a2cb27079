/*
 * Looks up the refresh layout and the invited-friend RecyclerView in the fragment's root view and
 * assigns them to its fields. unbind clears both again.
 */
package com.lormevio.valrovo.account.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;

/**
 * Binds the invited-friend list and its refresh layout, and clears them in unbind.
 */
public class InvitedFriendFragment_ViewBinding implements Unbinder {
  private InvitedFriendFragment target;

  public InvitedFriendFragment_ViewBinding(InvitedFriendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is absent or the view has
    // another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_ly, "field 'refreshLayout'", UiLibRefreshLayout.class);
    target.invitedFriendRv = Utils.findRequiredViewAsType(source, R.id.rv_invited_friend, "field 'invitedFriendRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InvitedFriendFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.invitedFriendRv = null;
  }
}
