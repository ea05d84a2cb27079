/*
 * Opens the make-money video tutorial. The URL comes from a string resource and is handed to the
 * view as an ACTION_VIEW intent.
 */
package com.lormevio.valrovo.account.presenter;

import android.content.Intent;
import android.net.Uri;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.contract.IMakeMoneyContract;
import com.lormevio.valrovo.account.model.MakeMoneyModel;

public class MakeMoneyPresenter extends BasePresenter<IMakeMoneyContract.IView, MakeMoneyModel> {

    /**
     * 打开设置里的视频教程地址
     */
    public void clickVideoTutorial() {
        // No target app is named, so the system resolves which activity views the URI.
        mView.jumpActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.make_money_tutorial_url))));
    }
}
