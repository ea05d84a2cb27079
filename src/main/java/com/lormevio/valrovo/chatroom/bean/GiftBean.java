/*
 * Describes one gift from the catalogue together with its count, sender and recipient, mapped to
 * snake_case JSON keys through the annotations. clone gives a shallow copy whose count and sender
 * or recipient fields can be set without touching the original. Every field is a primitive or an
 * immutable String, so the copy shares nothing that can change.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;

/**
 * 礼物：礼物信息、数量（默认1）以及送礼双方；BuyGift 消息的 ext 即其 JSON
 */
public class GiftBean extends BaseBean implements Cloneable {

    @SerializedName("gift_id")
    private int giftId;
    @SerializedName("gift_name")
    private String giftName;
    @SerializedName("gift_image")
    private String giftImage;
    @SerializedName("gift_price")
    private int giftPrice;
    @SerializedName("is_advanced")
    private int isAdvanced;
    @SerializedName("gift_url")
    private String giftUrl;
    /**
     * Starts at 1 for an object created with new, unlike the other numeric fields, which start at
     * 0.
     */
    @SerializedName("gift_num")
    private int giftNum = 1;
    /**
     * Recipient and sender ids are long, matching the user ids used by the other chat room beans.
     */
    @SerializedName("to_user_id")
    private long toUserId;
    @SerializedName("to_user_name")
    private String toUserName;
    @SerializedName("from_user_id")
    private long fromUserId;
    @SerializedName("from_user_name")
    private String fromUserName;
    @SerializedName("from_avatar")
    private String fromAvatar;

    /**
     * The catch turns the checked CloneNotSupportedException into an unchecked AssertionError, so
     * callers need no try block. It is not expected here because the class implements Cloneable.
     */
    @Override
    public GiftBean clone() {
        try {
            return (GiftBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public int getIsAdvanced() {
        return isAdvanced;
    }

    public void setIsAdvanced(int isAdvanced) {
        this.isAdvanced = isAdvanced;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }
}
