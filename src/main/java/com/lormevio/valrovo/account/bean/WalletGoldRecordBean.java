/*
 * Represents one gold transaction record from JSON, with id, remark, time, type codes, statuses
 * and amount. getValueText combines the type and amount into a signed label.
 */
package com.lormevio.valrovo.account.bean;

import com.lormevio.common.basebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class WalletGoldRecordBean extends BaseBean {

    public static int TYPE_INCOME = 1;
    public static int TYPE_PAY = 2;

    @SerializedName("id")
    private long id;
    @SerializedName("remark")
    private String remark;
    /**
     * createTime is kept as the server's string, and nothing here parses it.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("type")
    private int type;
    @SerializedName("sub_type")
    private int subType;
    @SerializedName("send_status")
    private int sendStatus;
    @SerializedName("recv_status")
    private int recvStatus;
    @SerializedName("amount")
    private int amount;

    public long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getRecvStatus() {
        return recvStatus;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * The sign comes from type: TYPE_INCOME adds "+", TYPE_PAY adds "-", and any other type adds
     * none. The amount and the gold-coin unit follow, so type 2 with amount 30 gives "-30金币". The
     * amount itself is never negated.
     */
    public String getValueText() {
        String result = "";
        if (type == TYPE_INCOME) {
            result += "+";
        } else if (type == TYPE_PAY) {
            result += "-";
        }
        result += amount + "金币";
        return result;
    }
}
