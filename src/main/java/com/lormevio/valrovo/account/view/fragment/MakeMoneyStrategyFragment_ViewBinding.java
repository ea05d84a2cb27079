/*
 * Finds the refresh layout and the strategy RecyclerView under the given root and stores them on
 * the fragment. unbind later nulls both fields.
 */
package com.lormevio.valrovo.account.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;

/**
 * Binds the strategy list and its refresh layout, and clears them in unbind.
 */
public class MakeMoneyStrategyFragment_ViewBinding implements Unbinder {
  private MakeMoneyStrategyFragment target;

  public MakeMoneyStrategyFragment_ViewBinding(MakeMoneyStrategyFragment target, View source) {
    this.target = target;

    // Each lookup fails, using the quoted field name in its message, when the id is missing or the
    // view is of the wrong type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_ly, "field 'refreshLayout'", UiLibRefreshLayout.class);
    target.makeMoneyStrategyRv = Utils.findRequiredViewAsType(source, R.id.rv_make_money_strategy, "field 'makeMoneyStrategyRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MakeMoneyStrategyFragment target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.makeMoneyStrategyRv = null;
  }
}
