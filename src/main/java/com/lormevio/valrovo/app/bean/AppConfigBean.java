/*
 * Target type for Gson when parsing the configuration JSON.
 */
package com.lormevio.valrovo.app.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;

import java.util.List;

/**
 * 应用配置（assets/app_config.json）：礼物数量选项、聊天室分享链接
 */
public class AppConfigBean extends BaseBean {

    /**
     * Maps the snake_case key gift_nums onto the camelCase field.
     */
    @SerializedName("gift_nums")
    private List<GiftNumBean> giftNums;
    private String share_chatroom_url;

    public List<GiftNumBean> getGiftNums() {
        return giftNums;
    }

    public void setGiftNums(List<GiftNumBean> giftNums) {
        this.giftNums = giftNums;
    }

    public String getShare_chatroom_url() {
        return share_chatroom_url;
    }

    public void setShare_chatroom_url(String share_chatroom_url) {
        this.share_chatroom_url = share_chatroom_url;
    }
}
