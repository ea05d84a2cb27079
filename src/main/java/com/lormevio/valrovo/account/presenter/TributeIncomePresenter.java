/*
 * Drives the tribute-income screen. It loads pages through the model, opens a user's home page and
 * claims a row's gold. Loading results are moved to the main thread before the view sees them.
 */
package com.lormevio.valrovo.account.presenter;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.account.contract.ITributeIncomeContract;
import com.lormevio.valrovo.account.model.TributeIncomeModel;
import com.lormevio.valrovo.user.view.UserHomeActivity;

import rx.android.schedulers.AndroidSchedulers;

public class TributeIncomePresenter extends BasePresenter<ITributeIncomeContract.IView, TributeIncomeModel> {

    /**
     * 从 fromIndex 开始加载一页，结果（或错误信息）带回同一偏移
     */
    public void loadTributeIncome(int fromIndex) {
        mModel.loadTributeIncome(fromIndex).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mView.showTributeIncome(list, null, fromIndex, false),
                        e -> mView.showTributeIncome(null, e.getMessage(), fromIndex, false));
    }

    public void clickItem(long userId) {
        mView.jumpActivity(UserHomeActivity.intent(mContext, userId));
    }

    /**
     * 领取 position 处的金币，成功后 updateList(position)
     */
    public void clickGetGold(int position, long incomeGold) {
        // The row position is sent to the server as the income index, so the list order must match
        // the server's order. The emitted gold value is ignored, and only the position reaches
        // updateList.
        mModel.claimTributeIncome(position, incomeGold)
                .subscribe(gold -> mView.updateList(position), e -> mView.showToast(e.getMessage()));
    }
}
