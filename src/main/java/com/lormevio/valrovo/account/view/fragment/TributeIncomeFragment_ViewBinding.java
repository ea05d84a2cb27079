/*
 * Assigns the refresh layout and the tribute-income RecyclerView from the root view to the
 * fragment's fields. unbind sets them back to null.
 */
package com.lormevio.valrovo.account.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;

/**
 * Binds the tribute-income list and its refresh layout, and clears them in unbind.
 */
public class TributeIncomeFragment_ViewBinding implements Unbinder {
  private TributeIncomeFragment target;

  public TributeIncomeFragment_ViewBinding(TributeIncomeFragment target, View source) {
    this.target = target;

    // If the id is missing or the view's type does not match, the lookup fails and names the
    // quoted field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_ly, "field 'refreshLayout'", UiLibRefreshLayout.class);
    target.tributeIncomeRv = Utils.findRequiredViewAsType(source, R.id.rv_tribute_income, "field 'tributeIncomeRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TributeIncomeFragment target = this.target;
    // A repeated unbind throws, since target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.tributeIncomeRv = null;
  }
}
