/*
 * Wires a mic-time screen's views to the activity's fields. One constructor looks the views up
 * from the activity's window decor view, and the other looks them up from a given root. Both fill
 * the title bar and time text fields and send debounced clicks on the time field to
 * onMicTimeClick. unbind undoes this once, and a second call throws because target is cleared
 * first.
 */
package com.lormevio.valrovo.chatroom.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.lib.uilib.titleBar.UiLibTitleBar;
import com.lormevio.valrovo.R;

/**
 * Binds the mic-time screen's title bar and time field, and the field's click, to its layout.
 */
public class MicTimeAdminActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private MicTimeAdminActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View micTimeView;

  public MicTimeAdminActivity_ViewBinding(MicTimeAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MicTimeAdminActivity_ViewBinding(final MicTimeAdminActivity target, View source) {
    this.target = target;

    View view;
    target.uiLibTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'uiLibTitleBar'", UiLibTitleBar.class);
    // One lookup feeds both the field cast and the click listener, so the error description names
    // both.
    view = Utils.findRequiredView(source, R.id.tv_mic_time, "field 'micTimeTv' and method 'onMicTimeClick'");
    target.micTimeTv = Utils.castView(view, R.id.tv_mic_time, "field 'micTimeTv'", TextView.class);
    micTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicTimeClick();
      }
    });
  }

  @Override
  public void unbind() {
    MicTimeAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiLibTitleBar = null;
    target.micTimeTv = null;

    // Detaching the listener stops the view from calling back into the activity after unbinding.
    micTimeView.setOnClickListener(null);
    micTimeView = null;
  }
}
