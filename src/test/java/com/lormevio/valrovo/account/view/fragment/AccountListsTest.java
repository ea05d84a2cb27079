/*
 * Checks three account list fragments (invited friends, tribute income, money-making tutorial) by
 * hosting each in a bare FragmentActivity backed by the in-process BackendServer. host() attaches
 * the fragment and polls until the list reaches an expected row count. row() then reads views from
 * bound rows. signInWithTributes() seeds tribute records into the shared BackendState before the
 * fragment loads. The tests assert on the started intents, on server state after a claim, on
 * paging and refresh, and on what an error disables.
 */
package com.lormevio.valrovo.account.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lormevio.stub.backend.BackendServer;
import com.lormevio.stub.backend.BackendState;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.api.AccountApiImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    /**
     * Each test instance gets its own field. signInWithTributes writes into this state, and the
     * claim test reads gold and tribute state back from it.
     */
    private final BackendState state = BackendServer.start().getState();
    private FragmentActivity activity;

    /**
     * The activity is kept in a field so tests can read the intents it started through
     * shadowOf(activity). commitNow attaches the fragment synchronously, so findViewById below can
     * already see its list.
     */
    private RecyclerView host(Fragment fragment, int listId, int rows) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(listId);
        // The adapter count can reach the target before the RecyclerView lays out any children,
        // and row() only finds holders for laid-out positions. So children are also required,
        // unless zero rows are expected. The wait gives up at 5000 and fails the assertion.
        assertTrue(TestSession.waitFor(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.getChildCount() > 0), 5000));
        return list;
    }

    /**
     * Works only for a position that is currently laid out; otherwise the holder is null and this
     * throws.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Each value in states becomes one tribute to the signed-in user from user 10002 worth 50
     * gold, cast to a byte state and added in order. For example, (1, 0) adds a state-1 tribute
     * and then a state-0 one. Returns the signed-in user's id.
     */
    private long signInWithTributes(String mobile, int... states) {
        TestSession.signIn(mobile);
        long me = new AccountApiImp().getUserId();
        for (int s : states) {
            BackendState.Tribute tribute = new BackendState.Tribute();
            tribute.user_id = me;
            tribute.from_id = 10002;
            tribute.gold = 50;
            tribute.state = (byte) s;
            state.tributes.add(tribute);
        }
        return me;
    }

    @Test
    public void invitedFriendsOpenHomeAndWakeTheInactiveOne() {
        TestSession.signIn("13800000001");
        RecyclerView list = host(InvitedFriendFragment.newInstance("邀请"), R.id.rv_invited_friend, 2);
        assertEquals("阿杰", ((TextView) row(list, 0, R.id.tv_nickname)).getText().toString());
        assertEquals(View.GONE, row(list, 0, R.id.tv_action).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first friend's row starts a page for user 10002, passed under
        // "intent_key_user_id".
        assertEquals(10002, shadowOf(activity).getNextStartedActivity().getLongExtra("intent_key_user_id", 0));
        // The second friend's action opens a share chooser. The wrapped intent carries
        // invite_friend_text as its text.
        row(list, 1, R.id.tv_action).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.invite_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onlyAClaimableTributeIsClaimedAndCreditsTheGold() {
        // Seeds a state-1 tribute and then a state-0 tribute. Both rows are tapped, but the
        // asserts expect only one tribute's 50 gold and the last tribute moved to state 1. So only
        // the state-0 row is claimable.
        long me = signInWithTributes("13900002001", 1, 0);
        RecyclerView list = host(TributeIncomeFragment.newInstance("进贡"), R.id.rv_tribute_income, 2);
        row(list, 0, R.id.tv_action).performClick();
        row(list, 1, R.id.tv_action).performClick();
        assertTrue(TestSession.waitFor(() -> "已领取".equals(((TextView) row(list, 1, R.id.tv_action)).getText().toString()), 5000));
        assertEquals(50, state.user(me).gold);
        assertEquals(1, state.tributes.get(state.tributes.size() - 1).state);
    }

    @Test
    public void laterPagesAppendAnEmptyOneEndsAndRefreshReplaces() {
        // Eleven unclaimed tributes: the first load must show 10 rows, scrolling must add the
        // remaining 1 (11), and a further scroll must return an empty page that ends paging with a
        // toast while the count stays 11.
        signInWithTributes("13900002002", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        RecyclerView list = host(TributeIncomeFragment.newInstance("进贡"), R.id.rv_tribute_income, 10);
        // Scrolling far past the end is what triggers the next page load.
        list.scrollBy(0, 100000);
        assertTrue(TestSession.waitFor(() -> list.getAdapter().getItemCount() == 11, 5000));
        list.scrollBy(0, 100000);
        assertTrue(TestSession.waitFor(() -> "没有更多的记录了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(11, list.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_ly);
        // No swipe gesture is simulated; the layout's private listener is fetched by reflection
        // and called directly. A refresh replaces the list, so the count drops back from 11 to 10.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertTrue(TestSession.waitFor(() -> list.getAdapter().getItemCount() == 10, 5000));
    }

    @Test
    public void anErrorDisablesBothGestures() {
        // No sign-in here, so the fragment's request fails with the sign-in toast.
        BackendServer.start();
        host(InvitedFriendFragment.newInstance("邀请"), R.id.rv_invited_friend, 0);
        assertTrue(TestSession.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_ly);
        assertFalse(refresh.isEnabled());
        // The load-more flag is read by reflection from the refresh layout's own field.
        assertFalse(ReflectionHelpers.<Boolean>getField(refresh, "loadMoreEnabled"));
    }

    @Test
    public void videoTutorialOpensTheConfiguredPage() {
        // No sign-in is needed for this list; one row is expected.
        RecyclerView list = host(MakeMoneyStrategyFragment.newInstance("攻略"), R.id.rv_make_money_strategy, 1);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.make_money_tutorial_url), intent.getDataString());
    }
}
