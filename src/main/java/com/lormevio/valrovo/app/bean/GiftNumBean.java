/*
 * Gson fills this bean by field name, so config entries use the keys num and title. Absent keys
 * leave 0 and null.
 */
package com.lormevio.valrovo.app.bean;

import com.lormevio.common.basebean.BaseBean;

/**
 * 礼物数量选项：数量和显示名称
 */
public class GiftNumBean extends BaseBean {

    private int num;
    private String title;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
