package com.lormevio.valrovo.account;

import android.widget.EditText;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.lormevio.common.utils.SPUtil;
import com.lormevio.stub.backend.BackendServer;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.account.view.LoginActivity;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.app.VideoShareApplication;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.view.ChatRoomHomeFragment;
import com.lormevio.valrovo.user.bean.UserBean;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final AccountApiImp accountApi = new AccountApiImp();

    @After
    public void signOut() {
        new AccountManager().loginOut();
    }

    @Test
    public void appStartsToTheRoomList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ChatRoomHomeFragment);
    }

    @Test
    public void newNumberRegistersWithRedPacketAndLogsIntoIm() {
        TestSession.signIn("13900001111");
        AccountBean account = accountApi.getAccount();
        assertTrue(accountApi.isLogin());
        assertEquals("用户1111", account.getUser().getNickname());
        assertEquals("注册成功，获得红包 8.88 元", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(account.getUid()), TIMManager.getInstance().getLoginUser());
        assertTrue(LiveRoom.getInstance(RuntimeEnvironment.getApplication()).isLoginIM());
        assertTrue(LiveRoom.getInstance(RuntimeEnvironment.getApplication()).isIMLoginAndConnectSuccess());
        assertEquals("用户1111", MANServiceProvider.getService().getMANAnalytics().getUserNick());
        assertEquals(String.valueOf(account.getUid()), JPushInterface.getAlias());
    }

    @Test
    public void emptyNumberIsRefusedOnTheScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("  ");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sessionSurvivesARestart() {
        TestSession.signIn("13800000003");
        VideoShareApplication app = (VideoShareApplication) RuntimeEnvironment.getApplication();
        String token = app.getToken();
        app.setToken(null);
        app.setMyUserId(0);
        app.onCreate();
        assertEquals(token, app.getToken());
        assertEquals(10003, app.getMyUserId());
        assertTrue(accountApi.isLogin());
    }

    @Test
    public void signOutClearsTheSessionAndTellsAnalyticsAndPush() {
        TestSession.signIn("13800000002");
        new AccountManager().loginOut();
        assertFalse(accountApi.isLogin());
        assertNull(SPUtil.getSharedStringData(AccountManager.KEY_SP_ACCOUNT_TOKEN, null));
        UserBean cached = new UserBean();
        cached.loadCache();
        assertEquals(0, cached.getId());
        assertEquals("", MANServiceProvider.getService().getMANAnalytics().getUserId());
        assertNull(JPushInterface.getAlias());
    }

    @Test
    public void signatureRequestWithoutSessionReportsItsError() {
        BackendServer.start();
        String[] error = new String[1];
        LiveRoom.getInstance(RuntimeEnvironment.getApplication()).requestUserSig(new LiveRoom.LoginCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                error[0] = errMsg;
            }

            @Override
            public void onSuccess(String userSig) {
            }
        });
        assertTrue(TestSession.waitFor(() -> error[0] != null, 5000));
        assertEquals("请先登录", error[0]);
    }

    @Test
    public void redPacketTextAndNewFlag() {
        AccountBean account = new AccountBean();
        account.setRed_packet(1234);
        assertEquals("12.34", account.getRedPacketText());
        account.setRed_packet(50);
        assertEquals("0.50", account.getRedPacketText());
        account.setIs_new(2);
        assertFalse(account.isNew());
        account.setIs_new(1);
        assertTrue(account.isNew());
    }

    @Test
    public void accountFallsBackToTheCachedProfileWithoutAStoreRow() {
        UserBean user = new UserBean();
        user.setId(424242);
        user.setNickname("缓存");
        user.saveCache();
        ((VideoShareApplication) RuntimeEnvironment.getApplication()).setMyUserId(424242);
        assertEquals("缓存", accountApi.getAccount().getUser().getNickname());
    }
}
