/*
 * Holds one gold-to-cash withdrawal option as a bean: a whole-yuan amount, its gold cost and a
 * selection flag that only the screen sets.
 */
package com.lormevio.valrovo.account.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;

/**
 * 金币提现选项：money 元，需 gold 金币
 */
public class WalletGoldWithdrawalsOptionBean extends BaseBean {

    private int money;
    /**
     * This is a long rather than an int, so gold costs above Integer.MAX_VALUE still fit.
     */
    private long gold;
    /**
     * 界面选中状态，不来自服务端
     */
    private boolean isSelected;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setSelected while the field keeps the is prefix. The default of false
     * means no option is selected until the view marks one.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
