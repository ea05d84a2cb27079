/*
 * Holds a Gson-mapped wallet snapshot: balances in gold, diamonds and points, income totals, money
 * amounts as floats, and rates for converting to diamonds. Each JSON key is bound by
 * @SerializedName, so field names can differ from the wire names. Each count has a Text twin that
 * renders it with String.valueOf, adding no grouping or unit. The float money amounts and float
 * diamond rates have no setters, so within this class only deserialization fills them.
 */
package com.lormevio.valrovo.account.bean;

import com.lormevio.common.basebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class WalletBean extends BaseBean {

    /**
     * goldRate is an int, while the three diamond rates are floats, so only whole-number values
     * fit here.
     */
    @SerializedName("exchange_rate_gold")
    private int goldRate;
    /**
     * Renaming a field is harmless because the key comes from the annotation. Changing an
     * annotation string stops that value being read, and the field then stays at its default of 0.
     */
    @SerializedName("amount_gold")
    private long amountGold;
    @SerializedName("diamond_amount")
    private long amountDiamond;
    @SerializedName("income_sum_gold")
    private long totalIncomeGold;
    @SerializedName("today_amount_gold")
    private long todayIncomeGold;
    @SerializedName("yesterday_point")
    private long yesterdayPoint;
    @SerializedName("last_month_point")
    private long lastMonthPoint;
    @SerializedName("amount_point")
    private long amountPoint;
    /**
     * Unlike the counts, these two amounts have no Text getter, so callers format them themselves.
     */
    @SerializedName("amount_point_rmb")
    private float amountPointRmb;
    @SerializedName("amount_rmb")
    private float amountRmb;
    @SerializedName("rmb_to_diamond_rate")
    private float rmbToDiamondRate;
    /**
     * The wallet_to_diamond_rate key is read into pointToDiamondRate, which getPointToDiamondRate
     * returns.
     */
    @SerializedName("wallet_to_diamond_rate")
    private float pointToDiamondRate;
    @SerializedName("gold_to_diamond_rate")
    private float goldToDiamondRate;


    public int getGoldRate() {
        return goldRate;
    }

    public void setGoldRate(int goldRate) {
        this.goldRate = goldRate;
    }

    public long getAmountGold() {
        return amountGold;
    }

    /**
     * String.valueOf gives plain digits, so 1500000 becomes "1500000" and a negative balance keeps
     * its minus sign.
     */
    public String getAmountGoldText() {
        return String.valueOf(amountGold);
    }

    public void setAmountGold(long amountGold) {
        this.amountGold = amountGold;
    }

    public long getTotalIncomeGold() {
        return totalIncomeGold;
    }

    public String getTotalIncomeGoldText() {
        return String.valueOf(totalIncomeGold);
    }

    public void setTotalIncomeGold(long totalIncomeGold) {
        this.totalIncomeGold = totalIncomeGold;
    }

    public long getTodayIncomeGold() {
        return todayIncomeGold;
    }

    public String getTodayIncomeGoldText() {
        return String.valueOf(todayIncomeGold);
    }

    public void setTodayIncomeGold(long todayIncomeGold) {
        this.todayIncomeGold = todayIncomeGold;
    }

    public long getYesterdayPoint() {
        return yesterdayPoint;
    }

    public String getYesterdayPointText() {
        return String.valueOf(yesterdayPoint);
    }

    public void setYesterdayPoint(long yesterdayPoint) {
        this.yesterdayPoint = yesterdayPoint;
    }

    public long getLastMonthPoint() {
        return lastMonthPoint;
    }

    public String getLastMonthPointText() {
        return String.valueOf(lastMonthPoint);
    }

    public void setLastMonthPoint(long lastMonthPoint) {
        this.lastMonthPoint = lastMonthPoint;
    }

    public long getAmountPoint() {
        return amountPoint;
    }

    public String getAmountPointText() {
        return String.valueOf(amountPoint);
    }

    public void setAmountPoint(long amountPoint) {
        this.amountPoint = amountPoint;
    }

    public float getAmountPointRmb() {
        return amountPointRmb;
    }

    public float getAmountRmb() {
        return amountRmb;
    }

    public long getAmountDiamond() {
        return amountDiamond;
    }

    public String getAmountDiamondText() {
        return String.valueOf(amountDiamond);
    }

    public float getRmbToDiamondRate() {
        return rmbToDiamondRate;
    }

    public void setAmountDiamond(long amountDiamond) {
        this.amountDiamond = amountDiamond;
    }

    public float getPointToDiamondRate() {
        return pointToDiamondRate;
    }

    public float getGoldToDiamondRate() {
        return goldToDiamondRate;
    }
}
