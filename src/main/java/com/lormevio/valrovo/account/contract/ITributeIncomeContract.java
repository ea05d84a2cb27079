/*
 * Declares the callbacks TributeIncomePresenter uses to deliver income pages and to report a
 * successful claim, so that the claimed row can be refreshed.
 */
package com.lormevio.valrovo.account.contract;

import com.lormevio.common.base.BaseView;
import com.lormevio.valrovo.account.bean.InvitedGoldBean;

import java.util.List;

/**
 * 进贡收益
 */
public interface ITributeIncomeContract {

    /**
     * TributeIncomePresenter always passes false for isRefresh.
     */
    interface IView extends BaseView {
        /**
         * 一页结果：errorMsg 非空表示失败；fromIndex 为 0 表示第一页
         */
        void showTributeIncome(List<InvitedGoldBean> data, String errorMsg, int fromIndex, boolean isRefresh);

        /**
         * position 处的金币已领取
         */
        void updateList(int position);
    }
}
