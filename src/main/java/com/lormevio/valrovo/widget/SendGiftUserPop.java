/*
 * Shows a focusable popup list in one of two modes: picking a recipient when a user list is given,
 * or picking a quantity when the list is null. The adapter's mode flag is fixed at construction (1
 * for null, 0 otherwise), and the rows come from whichever show method is called. showPopLeft
 * converts the users and showPopRight loads quantities from the app config. Each show rebuilds and
 * reverses popuBeanList; tapping a row passes that row to the listener and closes the popup.
 */
package com.lormevio.valrovo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormevio.common.utils.DisplayUtil;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.app.api.AppApi;
import com.lormevio.valrovo.app.api.AppApiImp;
import com.lormevio.valrovo.app.bean.GiftNumBean;
import com.lormevio.valrovo.chatroom.bean.GiftPopuBean;
import com.lormevio.valrovo.chatroom.view.adapter.SendGiftPopAdapter;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendGiftUserPop extends PopupWindow implements AdapterView.OnItemClickListener {

    private IActionListener listener;
    private LayoutInflater layoutInflater;
    View popView;
    private ListView listView;
    private Context mContext;
    private List<UserBean> userList;
    /**
     * Rows currently shown; onItemClick indexes it by position, so it must stay the same list, in
     * the same order, as the one passed to the adapter.
     */
    private List<GiftPopuBean> popuBeanList = new ArrayList<>();
    private SendGiftPopAdapter mAdapter;
    private String userName;
    private AppApi appApi;

    private int num = 0;

    /**
     * The name and quantity are handed to the adapter later so it can mark the current recipient
     * or quantity.
     */
    public SendGiftUserPop(Context context, List<UserBean> userList, String name, int num, IActionListener listener) {
        this.userName = name;
        this.num = num;
        this.listener = listener;
        appApi = new AppApiImp();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = layoutInflater.inflate(R.layout.pop_send_gift_user_layout, null);
        listView = popView.findViewById(R.id.listview);
        mContext = context;
        this.userList = userList;
        mAdapter = new SendGiftPopAdapter(mContext, listView, userList == null ? 1 : 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setContentView(popView);
        // Measured once here so the view has a size before it is shown.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗可聚焦，点击外部时自动关闭弹窗
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Clears and refills the rows. In quantity mode it returns with no rows when the config has no
     * quantities; in user mode it copies avatar, nickname and id.
     */
    private void parseData(List<UserBean> userList) {
        popuBeanList.clear();
        GiftPopuBean popuBean;

        if (userList == null) {
            List<GiftNumBean> giftNums = appApi.loadAppConfig().getGiftNums();
            if (giftNums == null) {
                return;
            }
            for (GiftNumBean bean : giftNums) {
                popuBean = new GiftPopuBean();
                popuBean.setNum(bean.getNum());
                popuBean.setNumName(bean.getTitle());
                popuBeanList.add(popuBean);
            }
        } else {
            for (UserBean bean : userList) {
                popuBean = new GiftPopuBean();
                popuBean.setAvatar(bean.getAvatar());
                popuBean.setUserName(bean.getNickname());
                popuBean.setUserId(bean.getId());
                popuBeanList.add(popuBean);
            }
        }
    }

    /**
     * Shows nothing when there are no rows, for example when every user was filtered out.
     */
    public void showPopLeft(View view) {
        parseData(userList);
        if (popuBeanList.size() == 0){
            return;
        }
        // Reversed so the last entry of the source list is listed first.
        Collections.reverse(popuBeanList);
        mAdapter.setData(popuBeanList, userName, num);
        showAsDropDown(view);
    }

    /**
     * Measured again after the data is set so the height reflects the rows. The negative y offset
     * lifts the popup above the anchor with a 16dp gap; for example, a 300px popup, a 40px anchor
     * and 48px for 16dp give −388.
     */
    public void showPopRight(View view) {
        parseData(null);
        Collections.reverse(popuBeanList);
        mAdapter.setData(popuBeanList, userName, num);
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(view, 0, -(popView.getMeasuredHeight() + view.getMeasuredHeight()+DisplayUtil.dip2px(16)));
    }

    /**
     * Position maps straight into popuBeanList, which matches the reversed order given to the
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GiftPopuBean data = popuBeanList.get(position);
        listener.onclick(data);
        dismiss();
    }

    public interface IActionListener {
        void onclick(GiftPopuBean data);
    }
}
