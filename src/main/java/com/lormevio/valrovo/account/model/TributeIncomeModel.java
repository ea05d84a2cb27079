/*
 * Wraps two VideoShareAPI calls for tribute income: one pages through the list and one claims a
 * single entry. Both pass through RxHelper.handleResult.
 */
package com.lormevio.valrovo.account.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.account.bean.InvitedGoldBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import java.util.List;

import rx.Observable;

public class TributeIncomeModel implements BaseModel {

    public Observable<List<InvitedGoldBean>> loadTributeIncome(int fromIndex) {
        // The type argument is inferred here. No map step follows because the handled result
        // already has the list type this method returns.
        return VideoShareAPI.getDefault().getTributeIncome(fromIndex).compose(RxHelper.handleResult());
    }

    /**
     * 领取第 index 条收益，发出领取后的金币
     */
    public Observable<Long> claimTributeIncome(int index, long incomeGold) {
        return VideoShareAPI.getDefault().claimTributeIncome(index, incomeGold).compose(RxHelper.handleResult());
    }
}
