/*
 * Represents one diamond package parsed by Gson, plus a client-side selection flag that has no
 * JSON key and starts false.
 */
package com.lormevio.valrovo.account.bean;

import com.lormevio.common.basebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class WalletDiamondPayOptionBean extends BaseBean {

    @SerializedName("icon_num")
    private int diamond;
    @SerializedName("price")
    private int price;
    private boolean isSelected;

    public int getDiamond() {
        return diamond;
    }

    /**
     * The price arrives in cents, so 600 returns 6.0.
     */
    public float getPrice() {
        return price / 100f;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
