/*
 * Declares an empty view contract, so MakeMoneyPresenter uses only BaseView's jumpActivity.
 */
package com.lormevio.valrovo.account.contract;

import com.lormevio.common.base.BaseView;

/**
 * 赚钱攻略
 */
public interface IMakeMoneyContract {

    interface IView extends BaseView {
    }
}
