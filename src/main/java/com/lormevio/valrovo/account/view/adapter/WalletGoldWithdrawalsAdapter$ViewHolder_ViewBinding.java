/*
 * Looks up the view with id btn_withdrawals_option in the item view and assigns it, as a TextView,
 * to the holder's withdrawalsOption field; unbind later clears that field, and only once.
 */
package com.lormevio.valrovo.account.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.valrovo.R;

public class WalletGoldWithdrawalsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WalletGoldWithdrawalsAdapter.ViewHolder target;

  public WalletGoldWithdrawalsAdapter$ViewHolder_ViewBinding(
      WalletGoldWithdrawalsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.withdrawalsOption = Utils.findRequiredViewAsType(source, R.id.btn_withdrawals_option, "field 'withdrawalsOption'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletGoldWithdrawalsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdrawalsOption = null;
  }
}
