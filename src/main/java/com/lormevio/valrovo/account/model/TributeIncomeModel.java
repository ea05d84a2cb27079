package com.lormevio.valrovo.account.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.valrovo.account.bean.InvitedGoldBean;

import java.util.List;

import rx.Observable;

public class TributeIncomeModel implements BaseModel {

    public Observable<List<InvitedGoldBean>> loadTributeIncome(int fromIndex) {
        return Observable.error(new UnsupportedOperationException("Account lists"));
    }
}
