/*
 * Keeps the signed-in session in three places: SharedPreferences under the KEY_SP_ACCOUNT_* keys,
 * fields on the VideoShareApplication instance, and the user cache and store behind UserBean and
 * UserApi. loginAccount saves through saveAccount, then posts an RxBus event and refreshes the
 * chat signature, analytics and push identity. loginOut clears the stored values and caches, posts
 * its own event, and resets analytics and push. getAccount and the token, signature and id getters
 * read the application fields, not SharedPreferences.
 */
package com.lormevio.valrovo.account.business;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.lormevio.common.base.BaseApplication;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.app.VideoShareApplication;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.common.push.PushManager;
import com.lormevio.valrovo.user.api.UserApi;
import com.lormevio.valrovo.user.api.UserApiImp;
import com.lormevio.valrovo.user.bean.UserBean;

public class AccountManager {

    public static final String KEY_SP_ACCOUNT_TOKEN = "key_sp_account_token";
    public static final String KEY_SP_ACCOUNT_USERID = "key_sp_account_userId";
    public static final String KEY_SP_ACCOUNT_SIG = "key_sp_account_sig";
    private UserApi userApi;
    private PushManager pushManager;

    public AccountManager() {
        userApi = new UserApiImp();
        pushManager = new PushManager();
    }

    /**
     * saveAccount runs first, so the application fields already hold the new token and id before
     * the login event is posted with the user id.
     */
    public void loginAccount(AccountBean accountBean) {
        //保存数据
        saveAccount(accountBean);
        //发出广播
        RxBus.getInstance().post("rxbus_account_login_callback", accountBean.getUid());
        //更新usersig
        LiveRoom.getInstance(BaseApplication.getContext()).requestUserSig();
        //更新统计账号
        if (accountBean.isNew()) {
            // A new account is reported as a registration by nickname. A returning one updates the
            // analytics account with the nickname and the user id as text.
            MANServiceProvider.getService().getMANAnalytics().userRegister(accountBean.getUser().getNickname());
        } else {
            MANServiceProvider.getService().getMANAnalytics().updateUserAccount(accountBean.getUser().getNickname(), String.valueOf(accountBean.getUid()));
        }
        PushManager.setClientId(BaseApplication.getContext(), accountBean.getUid());
    }

    public void saveAccount(AccountBean accountBean) {
        // A null account is ignored, but a non-null one needs a non-null user, because getUser()
        // is dereferenced below.
        if (accountBean == null) {
            return;
        }
        SPUtil.setSharedStringData(KEY_SP_ACCOUNT_TOKEN, accountBean.getToken());
        SPUtil.setSharedLongData(KEY_SP_ACCOUNT_USERID, accountBean.getUid());
        SPUtil.setSharedStringData(KEY_SP_ACCOUNT_SIG, accountBean.getUserSig());
        //application缓存
        ((VideoShareApplication) VideoShareApplication.getInstance()).setToken(accountBean.getToken());
        ((VideoShareApplication) VideoShareApplication.getInstance()).setMyUserId(accountBean.getUid());
        ((VideoShareApplication) VideoShareApplication.getInstance()).setUserSig(accountBean.getUserSig());
        //用户缓存和数据库保存
        UserBean userBean = accountBean.getUser();
        userBean.saveCache();
        userApi.saveUser(userBean);

        // The key puts the user id before the suffix, so id 42 gives "42key_register_time" and
        // each user's registration time is kept apart.
        SPUtil.setSharedLongData(userBean.getId() + "key_register_time", userBean.getCreate_time());
    }

    public AccountBean getAccount() {
        AccountBean accountBean = new AccountBean();
        accountBean.setUid(((VideoShareApplication) VideoShareApplication.getInstance()).getMyUserId());
        accountBean.setToken(((VideoShareApplication) VideoShareApplication.getInstance()).getToken());
        accountBean.setUserSig(((VideoShareApplication) VideoShareApplication.getInstance()).getUserSig());
        // The user is looked up by the id from the application fields. When the store returns
        // null, a fresh UserBean filled from the cache is used, so the returned account's user is
        // never null.
        UserBean userBean = userApi.getUserById(accountBean.getUid());
        if (userBean == null) {
            userBean = new UserBean();
            userBean.loadCache();
        }
        accountBean.setUser(userBean);
        return accountBean;
    }

    public String getToken() {
        return ((VideoShareApplication) VideoShareApplication.getInstance()).getToken();
    }

    public String getUserSig() {
        return ((VideoShareApplication) VideoShareApplication.getInstance()).getUserSig();
    }

    public long getUserId() {
        return ((VideoShareApplication) VideoShareApplication.getInstance()).getMyUserId();
    }

    /**
     * Removing the SharedPreferences keys alone would leave getToken and getUserId answering from
     * the application fields, so those fields are reset too, with the id set to 0.
     */
    public void loginOut() {
        //删除数据
        SPUtil.removeSharedData(KEY_SP_ACCOUNT_TOKEN);
        SPUtil.removeSharedData(KEY_SP_ACCOUNT_USERID);
        SPUtil.removeSharedData(KEY_SP_ACCOUNT_SIG);
        //清除缓存
        ((VideoShareApplication) VideoShareApplication.getInstance()).setToken(null);
        ((VideoShareApplication) VideoShareApplication.getInstance()).setUserSig(null);
        ((VideoShareApplication) VideoShareApplication.getInstance()).setMyUserId(0);
        UserBean.clearCache();
        //发出广播
        RxBus.getInstance().post("rxbus_account_loginOut_callback", true);
        //更新统计账号
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");
        pushManager.deleteClientId(BaseApplication.getContext());
    }

    /**
     * Only the signature is dropped here, and the token and user id stay stored.
     */
    public void clearUserSig(){
        //删除数据
        SPUtil.removeSharedData(KEY_SP_ACCOUNT_SIG);
        //清除缓存
        ((VideoShareApplication) VideoShareApplication.getInstance()).setUserSig(null);
    }

    public void saveDiamond(long diamond) {
        // This round-trips the whole account, so the token, id and signature are written to
        // SharedPreferences again along with the changed diamond count.
        AccountBean accountBean = getAccount();
        accountBean.getUser().setDiamond(diamond);
        saveAccount(accountBean);
    }

}
