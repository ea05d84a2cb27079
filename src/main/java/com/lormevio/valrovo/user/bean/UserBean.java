/*
 * Holds a user's profile, their role in the current chat room, their mic seat and their remaining
 * mic time, and is parsed from the backend's JSON. saveCache writes the whole bean to
 * SharedPreferences as JSON, and loadCache copies back only the profile fields into an existing
 * instance. clearCache removes that entry. Equality and hashing use only id, so copies of the same
 * user match in sets and maps whatever their other fields hold.
 */
package com.lormevio.valrovo.user.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;
import com.lormevio.common.utils.SPUtil;

/**
 * 用户资料；同一 id 即同一用户（equals/hashCode 只比较 id）
 */
public class UserBean extends BaseBean {

    public static final String CHAT_ROOM_ROLE_ADMIN = "admin";
    public static final String CHAT_ROOM_ROLE_OWNER = "owner";
    /**
     * 麦位：主麦、连麦1、连麦2
     */
    public static final int MIC_ROLE_MAIN = 1;
    public static final int MIC_ROLE_LINK_1 = 2;
    public static final int MIC_ROLE_LINK_2 = 3;
    /**
     * SharedPreferences key shared by saveCache, loadCache and clearCache; all three must use the
     * same key.
     */
    private static final String KEY_SP_USER_CACHE = "key_sp_user_cache";

    private long id;
    private String nickname;
    private String avatar;
    private int gender;
    private String birthday;
    private String address;
    private String mobile;
    /**
     * The field name is also the JSON key, so renaming it changes both the server mapping and the
     * cached JSON.
     */
    private long create_time;
    private long diamond;
    /**
     * 在当前聊天室的身份：admin / owner
     */
    private String role;
    /**
     * Gson maps the JSON key mic_role to this field, both for server data and for JSON written by
     * saveCache or the user table.
     */
    @SerializedName("mic_role")
    private int micRole;
    @SerializedName("live_type")
    private String liveType;
    /**
     * 剩余麦时（秒），-1 表示无限麦时
     */
    private long time;

    /**
     * 把资料缓存到 SharedPreferences
     */
    public void saveCache() {
        // Gson serializes every field, including role, micRole, liveType and time.
        SPUtil.setSharedStringData(KEY_SP_USER_CACHE, new Gson().toJson(this));
    }

    /**
     * 从缓存读回资料；没有缓存时不变
     */
    public void loadCache() {
        // Gson returns null for null input, so an absent cache leaves this object unchanged
        // through the early return.
        UserBean cache = new Gson().fromJson(SPUtil.getSharedStringData(KEY_SP_USER_CACHE, null), UserBean.class);
        if (cache == null) {
            return;
        }
        // Only the nine profile fields are copied. role, micRole, liveType and time keep their
        // current values, even though saveCache stored them.
        id = cache.id;
        nickname = cache.nickname;
        avatar = cache.avatar;
        gender = cache.gender;
        birthday = cache.birthday;
        address = cache.address;
        mobile = cache.mobile;
        create_time = cache.create_time;
        diamond = cache.diamond;
    }

    public static void clearCache() {
        SPUtil.removeSharedData(KEY_SP_USER_CACHE);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so a UserInfoBean and a UserBean with the same id
        // are equal.
        return o instanceof UserBean && ((UserBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps it consistent with equals.
        return Long.hashCode(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMicRole() {
        return micRole;
    }

    public void setMicRole(int micRole) {
        this.micRole = micRole;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
