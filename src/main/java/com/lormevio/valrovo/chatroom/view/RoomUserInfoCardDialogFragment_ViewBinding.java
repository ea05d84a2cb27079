/*
 * Binds the views of a room user info card to the fields of a RoomUserInfoCardDialogFragment and
 * sends clicks on nine of those views to the fragment's handler methods. The constructor looks up
 * each view by id in source and casts it to the field's type. For each clickable view it also
 * keeps the view in a field of its own and attaches a listener that calls the matching target
 * method. unbind reverses all of this: it nulls the fragment's view fields, detaches every
 * listener and drops the kept views, and calling it a second time throws IllegalStateException.
 */
package com.lormevio.valrovo.chatroom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.valrovo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RoomUserInfoCardDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private RoomUserInfoCardDialogFragment target;

  /**
   * These references are kept because unbind nulls the fragment's fields before it removes the
   * listeners, so they are the only remaining handle on those views.
   */
  private View parentRlClickView;
  private View reportClickView;
  private View followClickView;
  private View gotoHomeClickView;
  private View setOrCancelManagerClickView;
  private View blockOrNotClickView;
  private View forbidSpeakOrNotClickView;
  private View kickClickView;
  private View atClickView;

  /**
   * source must contain every listed id with a view of the expected type; otherwise the lookup or
   * cast fails with an error whose message includes the quoted field and method description.
   */
  public RoomUserInfoCardDialogFragment_ViewBinding(final RoomUserInfoCardDialogFragment target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field assignment and a click listener, so the view is
    // looked up once and then cast, stored and wired.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_parent, "field 'parentRl' and method 'onBackgroundClick'");
    target.parentRl = Utils.castView(view, R.id.rl_parent, "field 'parentRl'", RelativeLayout.class);
    parentRlClickView = view;
    // The debouncing listener drops a rapid second tap instead of calling the handler twice, so
    // handlers such as the background click are not run twice for one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    // Views without a click handler are looked up and cast in one step and are not kept here,
    // since unbind only needs to null the fragment field.
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'headIv'", CircleImageView.class);
    target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'nickNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_report, "field 'reportTv' and method 'reportClick'");
    target.reportTv = Utils.castView(view, R.id.btn_report, "field 'reportTv'", TextView.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportClick();
      }
    });
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'genderIv'", ImageView.class);
    target.expLl = Utils.findRequiredViewAsType(source, R.id.ll_exp, "field 'expLl'", LinearLayout.class);
    target.infoLl = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'infoLl'", LinearLayout.class);
    target.userIdTv = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'userIdTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTv'", TextView.class);
    target.btnLl = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'btnLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'followTv' and method 'followClick'");
    target.followTv = Utils.castView(view, R.id.tv_follow, "field 'followTv'", TextView.class);
    followClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_to_home, "field 'gotoHomeTv' and method 'gotoHomeClick'");
    target.gotoHomeTv = Utils.castView(view, R.id.tv_go_to_home, "field 'gotoHomeTv'", TextView.class);
    gotoHomeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoHomeClick();
      }
    });
    // horizontalLine is stored as a plain View with no cast, so any view type with this id is
    // accepted.
    target.horizontalLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'horizontalLine'");
    target.operateLl = Utils.findRequiredViewAsType(source, R.id.ll_operate, "field 'operateLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_set_or_cancel_manager, "field 'setOrCancelManagerTv' and method 'setOrCancelManagerClick'");
    target.setOrCancelManagerTv = Utils.castView(view, R.id.tv_set_or_cancel_manager, "field 'setOrCancelManagerTv'", TextView.class);
    setOrCancelManagerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOrCancelManagerClick();
      }
    });
    target.adminLine = Utils.findRequiredViewAsType(source, R.id.admin_line, "field 'adminLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_block_or_not, "field 'blockOrNotTv' and method 'blockOrNotClick'");
    target.blockOrNotTv = Utils.castView(view, R.id.tv_block_or_not, "field 'blockOrNotTv'", TextView.class);
    blockOrNotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blockOrNotClick();
      }
    });
    target.blockLine = Utils.findRequiredViewAsType(source, R.id.block_line, "field 'blockLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_forbid_speak_or_not, "field 'forbidSpeakOrNotTv' and method 'forbidSpeakOrNotClick'");
    target.forbidSpeakOrNotTv = Utils.castView(view, R.id.tv_forbid_speak_or_not, "field 'forbidSpeakOrNotTv'", TextView.class);
    forbidSpeakOrNotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forbidSpeakOrNotClick();
      }
    });
    target.forbidSpeakLine = Utils.findRequiredViewAsType(source, R.id.forbid_speak_line, "field 'forbidSpeakLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_kick, "field 'kickTv' and method 'kickClick'");
    target.kickTv = Utils.castView(view, R.id.tv_kick, "field 'kickTv'", TextView.class);
    kickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kickClick();
      }
    });
    // This is the last listener; the nine kept views match, one for one, the nine listener
    // removals in unbind.
    view = Utils.findRequiredView(source, R.id.tv_at, "field 'tvAT' and method 'clickAT'");
    target.tvAT = Utils.castView(view, R.id.tv_at, "field 'tvAT'", TextView.class);
    atClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAT();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of the method can
    // still reach the fragment's fields.
    RoomUserInfoCardDialogFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-cleared click
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentRl = null;
    target.headIv = null;
    target.nickNameTv = null;
    target.reportTv = null;
    target.genderIv = null;
    target.expLl = null;
    target.infoLl = null;
    target.userIdTv = null;
    target.locationTv = null;
    target.btnLl = null;
    target.followTv = null;
    target.gotoHomeTv = null;
    target.horizontalLine = null;
    target.operateLl = null;
    target.setOrCancelManagerTv = null;
    target.adminLine = null;
    target.blockOrNotTv = null;
    target.blockLine = null;
    target.forbidSpeakOrNotTv = null;
    target.forbidSpeakLine = null;
    target.kickTv = null;
    target.tvAT = null;

    // Listeners are removed through the kept views because the fragment fields holding the same
    // views were nulled just above.
    parentRlClickView.setOnClickListener(null);
    parentRlClickView = null;
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    followClickView.setOnClickListener(null);
    followClickView = null;
    gotoHomeClickView.setOnClickListener(null);
    gotoHomeClickView = null;
    setOrCancelManagerClickView.setOnClickListener(null);
    setOrCancelManagerClickView = null;
    blockOrNotClickView.setOnClickListener(null);
    blockOrNotClickView = null;
    forbidSpeakOrNotClickView.setOnClickListener(null);
    forbidSpeakOrNotClickView = null;
    kickClickView.setOnClickListener(null);
    kickClickView = null;
    atClickView.setOnClickListener(null);
    atClickView = null;
  }
}
