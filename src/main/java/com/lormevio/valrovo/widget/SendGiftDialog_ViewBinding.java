/*
 * Wires SendGiftDialog's annotated fields and click methods to views found under a source view,
 * and undoes the wiring in unbind. Each lookup is required, so a missing id throws straight away
 * with a message naming the field or method involved. Clicks go through DebouncingOnClickListener,
 * which suppresses rapid repeat taps before calling the dialog's handler. The clickable views are
 * kept in fields so their listeners can be removed later.
 */
package com.lormevio.valrovo.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.valrovo.R;

public class SendGiftDialog_ViewBinding implements Unbinder {
    private SendGiftDialog target;

    /**
     * Each of these six fields holds one clickable view, kept only so unbind can detach its
     * listener.
     */
    private View view7f09042f;

    private View view7f0901c9;

    private View view7f0902eb;

    private View view7f090236;

    private View view7f090254;

    private View view7f0904a4;

    /**
     * Uses the dialog window's decor view as the search root, which only works once the content
     * view has been set.
     */
    public SendGiftDialog_ViewBinding(SendGiftDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields are assigned straight onto the target, which is why the dialog's bound fields must
     * not be private.
     */
    public SendGiftDialog_ViewBinding(final SendGiftDialog target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.bannerIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'bannerIndicator'", BannerIndicator.class);
        target.rlDialog = Utils.findRequiredViewAsType(source, R.id.rl_dialog, "field 'rlDialog'", RelativeLayout.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.rlSendGiftNum = Utils.findRequiredViewAsType(source, R.id.rl_send_gift_num, "field 'rlSendGiftNum'", RelativeLayout.class);
        // The description names both the field and the method, so a missing tv_gift_num reports
        // both uses.
        view = Utils.findRequiredView(source, R.id.tv_gift_num, "field 'tvGiftNum' and method 'clickGiftNum'");
        target.tvGiftNum = Utils.castView(view, R.id.tv_gift_num, "field 'tvGiftNum'", TextView.class);
        view7f09042f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGiftNum();
            }
        });
        // The count text and the arrow icon both open the same quantity popup.
        view = Utils.findRequiredView(source, R.id.iv_gift_arrow, "field 'ivArrowRight' and method 'clickGiftNum'");
        target.ivArrowRight = Utils.castView(view, R.id.iv_gift_arrow, "field 'ivArrowRight'", ImageView.class);
        view7f0901c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGiftNum();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'bottomClick'");
        target.rlBottom = Utils.castView(view, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        view7f0902eb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bottomClick();
            }
        });
        target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'", ImageView.class);
        target.tvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tvDiamond'", TextView.class);
        target.ivArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_arrowdown, "field 'ivArrowDown'", ImageView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_rootview, "field 'rootView'", RelativeLayout.class);
        // ll_anchor is looked up only for its click; the clicked view is passed on so the popup
        // can anchor below it.
        view = Utils.findRequiredView(source, R.id.ll_anchor, "method 'clickUserName'");
        view7f090236 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserName(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pay, "method 'clickDiamond'");
        view7f090254 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDiamond();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send_gift, "method 'clickSendGift'");
        view7f0904a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSendGift();
            }
        });
    }

    /**
     * A second call throws because target is already null. Clearing the fields and listeners
     * releases the dialog's references to views and the views' references to the dialog.
     */
    @Override
    public void unbind() {
        SendGiftDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.bannerIndicator = null;
        target.rlDialog = null;
        target.tvUserName = null;
        target.rlSendGiftNum = null;
        target.tvGiftNum = null;
        target.ivArrowRight = null;
        target.rlBottom = null;
        target.ivUserHead = null;
        target.tvDiamond = null;
        target.ivArrowDown = null;
        target.rootView = null;

        view7f09042f.setOnClickListener(null);
        view7f09042f = null;
        view7f0901c9.setOnClickListener(null);
        view7f0901c9 = null;
        view7f0902eb.setOnClickListener(null);
        view7f0902eb = null;
        view7f090236.setOnClickListener(null);
        view7f090236 = null;
        view7f090254.setOnClickListener(null);
        view7f090254 = null;
        view7f0904a4.setOnClickListener(null);
        view7f0904a4 = null;
    }
}
