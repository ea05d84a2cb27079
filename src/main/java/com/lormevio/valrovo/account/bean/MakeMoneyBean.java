/*
 * Carries one tutorial URL. MakeMoneyStrategyAdapter reads it when binding a row and passes it to
 * its click listener.
 */
package com.lormevio.valrovo.account.bean;

import com.lormevio.common.basebean.BaseBean;

/**
 * 赚钱攻略的一项：视频教程地址
 */
public class MakeMoneyBean extends BaseBean {

    private String url;

    public MakeMoneyBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
