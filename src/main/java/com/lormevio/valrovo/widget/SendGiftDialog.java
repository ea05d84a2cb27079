/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user picks a gift, a
 * recipient and a quantity and then sends the gift to the room as a custom message.
 * selectedGiftBean is the one mutable order that all the controls edit: grid taps copy gift fields
 * into it, the user popup sets its recipient, and the number popup sets its count. refreshMicView
 * fills the recipient list and picks a default. clickSendGift checks recipients and balance before
 * sending, and on success lowers the cached balance and hands the entity to the registered
 * OnClickListener.
 */
package com.lormevio.valrovo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.common.utils.JsonUtils;
import com.lormevio.common.utils.LogUtil;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.app.api.AppApi;
import com.lormevio.valrovo.app.api.AppApiImp;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.chatroom.bean.GiftPopuBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.helper.GiftDataHelper;
import com.lormevio.valrovo.chatroom.view.adapter.SendGiftAdapter;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound in the constructor, so setToUser and refreshMicView can run before the dialog is
 * first shown, while the gift pager is only built in onCreate.
 */
public class SendGiftDialog extends Dialog {

    @BindView(R.id.indicator)
    BannerIndicator bannerIndicator;
    @BindView(R.id.iv_arrowdown)
    ImageView ivArrowDown;
    @BindView(R.id.iv_gift_arrow)
    ImageView ivArrowRight;
    @BindView(R.id.rl_rootview)
    public RelativeLayout rootView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_dialog)
    RelativeLayout rlDialog;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.rl_send_gift_num)
    RelativeLayout rlSendGiftNum;
    @BindView(R.id.tv_gift_num)
    TextView tvGiftNum;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;
    @BindView(R.id.tv_diamond)
    TextView tvDiamond;
    public int height;
    private Activity mContext;
    private OnClickListener onClickListener;
    /**
     * Gift catalogue loaded once in initData and handed to SendGiftAdapter, so its order is the
     * grid order.
     */
    private List<GiftBean> mDataList = new ArrayList<>();
    /**
     * Possible recipients, rebuilt by refreshMicView without entries whose id is 0; while it is
     * empty, clickSendGift refuses to send.
     */
    private List<UserBean> userList = new ArrayList<>();
    /**
     * Last quantity picked in the number popup, starting at 0; both popups receive it so they can
     * mark the current choice.
     */
    private int num = 0;

    private SendGiftAdapter mAdapter;
    private GiftDataHelper helper;
    private AccountApi accountApi;
    private AppApi appApi;
    /**
     * Cached balance, read from the account in the constructor and in updateDiamond, and lowered
     * locally after each successful send.
     */
    private long diamond;
    /**
     * Holds a clone() of the first gift rather than the list entry itself; it stays null when the
     * helper returns no gifts, and then every edit path skips it and sending returns early.
     */
    private GiftBean selectedGiftBean;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * initData runs first so that selectedGiftBean exists before any recipient is set.
     */
    public SendGiftDialog(@NonNull Context context) {
        super(context, R.style.share_dialog);
        mContext = (Activity) context;
        helper = GiftDataHelper.getInstance();
        accountApi = new AccountApiImp();
        appApi = new AppApiImp();
        diamond = accountApi.getAccount().getUser().getDiamond();
        initData();
        View view = View.inflate(context, R.layout.dialog_send_gift, null);
        Window window = getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Sets the window width to the display's pixel width so the bottom sheet spans the screen.
        lp.width = outMetrics.widthPixels;
        window.setAttributes(lp);
        // Binding has to follow inflation; until this line every @BindView field is null.
        ButterKnife.bind(this, view);

    }

    /**
     * Runs when the dialog is first shown; it builds the pager from the gifts that initData loaded
     * in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initValues();
    }

    /**
     * Stores the recipient's id and nickname in the selected gift and shows their name and avatar.
     * If either the gift or the user is null, only the fixed text is shown and the gift keeps its
     * previous recipient. The balance label is refreshed from the cached value either way.
     */
    public void setToUser(UserBean user) {
        tvDiamond.setText(String.valueOf(diamond));
        if (selectedGiftBean != null && user != null) {
            selectedGiftBean.setToUserId(user.getId());
            selectedGiftBean.setToUserName(user.getNickname());
            updateUserInfo(user.getNickname(), user.getAvatar());
        } else {
            tvUserName.setText("当前没有主播");
        }
    }

    private void initView() {
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Example: users with ids [0, 5, 9] and user null give userList [5, 9], and the user with id 5
     * becomes the default recipient; an empty result passes null to setToUser.
     */
    public void refreshMicView(List<UserBean> users, UserBean user) {
        this.userList.clear();
        for (UserBean userBean : users) {
            if (userBean.getId() != 0) {
                this.userList.add(userBean);
            }
        }
        if (user != null) {
            setToUser(user);
        } else {
            setToUser(userList.size() > 0 ? userList.get(0) : null);
        }

    }

    private void initData() {

        mDataList.clear();
        mDataList.addAll(helper.queryAllByDesc());
        if (mDataList.size() > 0) {
            selectedGiftBean = mDataList.get(0).clone();
        }
    }

    /**
     * The indicator gets one dot per page, computed as ceil(gifts / PAGE_SIZE); with 8 per page,
     * 17 gifts give ceil(2.125) = 3 dots.
     */
    private void initValues() {
        tvDiamond.setText(String.valueOf(accountApi.getAccount().getUser().getDiamond()));
        // 每页8个礼物
        bannerIndicator.setNumber((int) Math.ceil(mDataList.size() * 1.0 / SendGiftAdapter.PAGE_SIZE));
        mAdapter = new SendGiftAdapter(mContext, mDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // PagerSnapHelper makes each fling settle on exactly one item, so the list moves a whole
        // page at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only when scrolling stops does the first visible position, taken modulo the
                    // gift count, move the indicator.
                    int position = layoutManager.findFirstVisibleItemPosition() % mDataList.size();
                    bannerIndicator.setPosition(position);
                }
            }
        });
        // Copies only the gift's identity, image, URL, price and advanced flag, so the chosen
        // recipient, quantity and sender fields survive a change of gift.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(GiftBean data) {
                if (selectedGiftBean != null) {
                    selectedGiftBean.setGiftImage(data.getGiftImage());
                    selectedGiftBean.setGiftName(data.getGiftName());
                    selectedGiftBean.setGiftId(data.getGiftId());
                    selectedGiftBean.setGiftPrice(data.getGiftPrice());
                    selectedGiftBean.setIsAdvanced(data.getIsAdvanced());
                    selectedGiftBean.setGiftUrl(data.getGiftUrl());
                }
            }
        });

    }

    /**
     * Glide shows the default head both while loading and when loading fails, and crops the result
     * to a circle.
     */
    private void updateUserInfo(String userName, String avatarUrl) {
        tvUserName.setText(userName);
        Glide.with(mContext)
                .load(avatarUrl)
                .placeholder(R.drawable.ic_default_user_head)
                .error(R.drawable.ic_default_user_head)
                .transform(new GlideCircleTransform(mContext))
                .into(ivUserHead);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.ll_anchor)
    void clickUserName(View view) {
        // With no gifts there is no selected gift, and so no current recipient to mark.
        SendGiftUserPop popupWindow = new SendGiftUserPop(mContext, userList, selectedGiftBean == null ? null : selectedGiftBean.getToUserName(), num, new SendGiftUserPop.IActionListener() {
            @Override
            public void onclick(GiftPopuBean data) {
                // A recipient picked while no gift exists is ignored, since there is nowhere to
                // store it.
                if (selectedGiftBean != null) {
                    selectedGiftBean.setToUserId(data.getUserId());
                    selectedGiftBean.setToUserName(data.getUserName());
                    updateUserInfo(data.getUserName(), data.getAvatar());
                }
            }
        });
        popupWindow.showPopLeft(view);
    }

    /**
     * Passing null instead of a user list switches the popup into quantity mode.
     */
    @OnClick({R.id.tv_gift_num, R.id.iv_gift_arrow})
    void clickGiftNum() {
        SendGiftUserPop popupWindow = new SendGiftUserPop(mContext, null, selectedGiftBean == null ? null : selectedGiftBean.getToUserName(), num, new SendGiftUserPop.IActionListener() {
            @Override
            public void onclick(GiftPopuBean data) {
                // num is updated even without a gift so the popup can still mark the chosen
                // quantity next time.
                num = data.getNum();
                if (selectedGiftBean != null) {
                    selectedGiftBean.setGiftNum(data.getNum());
                }
                tvGiftNum.setText(String.valueOf(data.getNum()));
            }
        });
        popupWindow.showPopRight(rlSendGiftNum);
    }

    @OnClick(R.id.ll_pay)
    void clickDiamond() {
        // Opens the wallet with flag 0 here; clickSendGift uses flag 1 when the balance is short.
        accountApi.startSimpleWalletView(mContext, diamond, (byte) 0);
    }

    /**
     * The checks run in this order: no recipients gives a toast, no gift returns silently, and too
     * few diamonds opens the wallet. Only after all three pass is the message built and sent.
     */
    @OnClick(R.id.tv_send_gift)
    void clickSendGift() {
        if (userList == null || userList.size() == 0) {
            ToastUitl.showShort("当前没有主播");
            return;
        }
        if (selectedGiftBean == null) {
            return;
        }
        // Example: price 20 × count 5 = 100; with a balance of 80 the wallet opens and nothing is
        // sent.
        int totalPrice = selectedGiftBean.getGiftPrice() * selectedGiftBean.getGiftNum();
        if (diamond < totalPrice) {
            accountApi.startSimpleWalletView(mContext, diamond, (byte) 1);
            return;
        }
        CustomMessageEntity entity = new CustomMessageEntity();
        entity.setFromUserId(accountApi.getUserId());
        entity.setGift_id(selectedGiftBean.getGiftId());
        entity.setGift_num(selectedGiftBean.getGiftNum());
        entity.setToUserId(selectedGiftBean.getToUserId());
        LogUtil.logd("yxj", "送给  " + selectedGiftBean.getToUserName());
        entity.setCommand("BuyGift");
        // Sender name, avatar and id are written into the gift before it is serialised into ext,
        // so receivers get them with the message.
        selectedGiftBean.setFromUserName(accountApi.getAccount().getUser().getNickname());
        selectedGiftBean.setFromAvatar(accountApi.getAccount().getUser().getAvatar());
        selectedGiftBean.setFromUserId(accountApi.getUserId());
        entity.setExt(JsonUtils.toJson(selectedGiftBean));
        LiveRoom.getInstance(mContext).sendRoomCustomMsg("", entity, new LiveRoom.SendMessageCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Only error code 10016 shows the server's message; every other failure is silent.
                if (errorCode == 10016) {
                    ToastUitl.showShort(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                // The balance is clamped at zero; for example 150 − 100 leaves 50.
                // setOnClickListener must have been called before a send can succeed.
                diamond = diamond - totalPrice > 0 ? diamond - totalPrice : 0;
                tvDiamond.setText(String.valueOf(diamond));
                onClickListener.sendGift(entity);

            }
        });

    }

    /**
     * Re-reads the balance from the account, for example after a wallet top-up, replacing the
     * locally reduced value.
     */
    public void updateDiamond() {
        diamond = accountApi.getAccount().getUser().getDiamond();
        tvDiamond.setText(String.valueOf(diamond));
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Registering a listener makes rl_bottom consume its own taps, so they are not handled by
     * views beneath it.
     */
    @OnClick(R.id.rl_bottom)
    public void bottomClick() {

    }

    public interface OnItemClickListener {

        void onItemClick(GiftBean data);
    }

    public interface OnClickListener {
        void sendGift(CustomMessageEntity entity);
    }
}
