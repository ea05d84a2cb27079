/*
 * Looks up the chat room activity's views by id in the given source view and assigns them to the
 * activity's fields. It also wires four click targets (send, close, input window and guide) to the
 * activity's handlers through debouncing listeners. The binding keeps the target and the clicked
 * views so that unbind can clear every field and detach each listener. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package com.lormevio.valrovo.chatroom.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.widget.CustomEditText;
import com.lormevio.valrovo.widget.CustomRecyclerView;

/**
 * Binds the chat room screen's views and click handlers to its layout, and clears them in unbind.
 */
public class ChatRoomActivity_ViewBinding implements Unbinder {
  private ChatRoomActivity target;

  private View sendView;

  private View closeView;

  private View inputWindowView;

  private View guideView;

  public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
    // The one-argument form binds against the activity window's decor view, so the whole content
    // hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChatRoomActivity_ViewBinding(final ChatRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", CustomEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CustomRecyclerView.class);
    // Views that are both stored in a field and given a click handler are looked up once and then
    // cast, and the raw view is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'sendMsgClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    sendView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap does not
    // send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMsgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rlClose' and method 'closeRoomClick'");
    target.rlClose = Utils.castView(view, R.id.rl_close, "field 'rlClose'", RelativeLayout.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRoomClick();
      }
    });
    target.tvCloseRoom = Utils.findRequiredViewAsType(source, R.id.tv_close_room, "field 'tvCloseRoom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_input_window, "field 'llInputWindow' and method 'clickInputWindow'");
    target.llInputWindow = Utils.castView(view, R.id.ll_input_window, "field 'llInputWindow'", RelativeLayout.class);
    inputWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputWindow();
      }
    });
    // The guide image only gets a click handler; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.iv_guide, "method 'ivGuideClick'");
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivGuideClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.etInput = null;
    target.recyclerView = null;
    target.tvSend = null;
    target.rlClose = null;
    target.tvCloseRoom = null;
    target.llInputWindow = null;

    // Removing the listeners as well as the references means these views no longer hold the
    // activity through their click closures.
    sendView.setOnClickListener(null);
    sendView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    inputWindowView.setOnClickListener(null);
    inputWindowView = null;
    guideView.setOnClickListener(null);
    guideView = null;
  }
}
