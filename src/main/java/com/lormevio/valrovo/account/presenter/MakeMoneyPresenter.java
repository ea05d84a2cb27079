package com.lormevio.valrovo.account.presenter;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.account.contract.IMakeMoneyContract;
import com.lormevio.valrovo.account.model.MakeMoneyModel;

public class MakeMoneyPresenter extends BasePresenter<IMakeMoneyContract.IView, MakeMoneyModel> {

    public void clickVideoTutorial() {
        throw new UnsupportedOperationException("Account lists");
    }
}
