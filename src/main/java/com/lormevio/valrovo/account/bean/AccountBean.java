/*
 * Holds a signed-in account: the session token, the numeric user id, a messaging signature, the
 * user's profile, and two server flags. is_new is read as a boolean, and red_packet is an amount
 * in cents formatted for display. Both constructors that take arguments build an AccountApiImp and
 * read the user from its current account. The three-argument one then keeps the passed-in user
 * instead. The seven-argument one calls the avatar, nickname, gender, birthday and address setters
 * on the user it got back.
 */
package com.lormevio.valrovo.account.bean;

import com.lormevio.common.basebean.BaseBean;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.user.bean.UserBean;

import java.text.DecimalFormat;

public class AccountBean extends BaseBean {

    private String token;
    private long user_id;

    private UserBean user;
    private String userSig;
    private AccountApi accountApi;

    private int is_new;
    private int red_packet;

    public AccountBean() {
    }

    public AccountBean(String token, long user_id, UserBean user) {
        accountApi = new AccountApiImp();
        this.token = token;
        this.user_id = user_id;
        this.user = accountApi.getAccount().getUser();
        this.user = user;

    }

    public AccountBean(String token, long user_id, String avatar, String nickname, int gender, String birthday,
                       String address) {
        accountApi = new AccountApiImp();
        this.token = token;
        this.user_id = user_id;
        this.user = accountApi.getAccount().getUser();
        user.setAvatar(avatar);
        user.setNickname(nickname);
        user.setGender(gender);
        user.setBirthday(birthday);
        user.setAddress(address);
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public long getUid() {
        return user_id;
    }

    public void setUid(long user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * This needs user to be set: the no-argument constructor leaves it null until setUser is
     * called.
     */
    public String getMobile() {
        return user.getMobile();
    }

    /**
     * Only the value 1 counts as new, so 0, 2 or any other value reads as false.
     */
    public boolean isNew() {
        return is_new == 1;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getRed_packet() {
        return red_packet;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * red_packet is in cents, so 1234 gives "12.34" and 50 gives "0.50".
     */
    public String getRedPacketText(){
        // Dividing by 100f keeps the fraction, and the "0.00" pattern pads to two decimals, so 5
        // cents gives "0.05".
        float rmb = red_packet / 100f;
        return new DecimalFormat("0.00").format(rmb);
    }

    public void setRed_packet(int red_packet) {
        this.red_packet = red_packet;
    }

    @Override
    public String toString() {
        return null;
    }
}
