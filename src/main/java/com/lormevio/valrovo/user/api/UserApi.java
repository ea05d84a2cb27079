/*
 * Interface for a local store that saves users and looks them up by id.
 */
package com.lormevio.valrovo.user.api;

import com.lormevio.valrovo.user.bean.UserBean;

/**
 * 本地用户库
 */
public interface UserApi {

    void saveUser(UserBean userBean);

    /**
     * 没有该用户时返回 null
     */
    UserBean getUserById(long userId);
}
