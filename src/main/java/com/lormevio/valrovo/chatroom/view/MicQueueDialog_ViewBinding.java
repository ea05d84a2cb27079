/*
 * Binds MicQueueDialog's annotated fields and click methods to views in the inflated layout. The
 * constructor looks up each required view by id, casts it and writes it into the dialog's
 * package-visible fields. It also attaches debouncing click listeners on five views, each calling
 * the matching dialog method. References to those five views are kept so unbind can detach the
 * listeners and null every field.
 */
package com.lormevio.valrovo.chatroom.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;

public class MicQueueDialog_ViewBinding implements Unbinder {
  private MicQueueDialog target;

  private View directWaitMicView;

  private View beautyFaceView;

  private View audioDirectMicView;

  private View videoDirectMicView;

  private View cameraTurnView;

  /**
   * Each lookup fails at once with a message naming the field if the id is missing or the view has
   * another type, so layout and field must stay in step.
   */
  public MicQueueDialog_ViewBinding(final MicQueueDialog target, View source) {
    this.target = target;

    View view;
    target.waitCountTv = Utils.findRequiredViewAsType(source, R.id.tv_wait_count, "field 'waitCountTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", UiLibRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // This view is both assigned to a field and kept in directWaitMicView, because its click
    // listener must be removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_direct_wait_mic, "field 'directWaitMicTv' and method 'directUpMic'");
    target.directWaitMicTv = Utils.castView(view, R.id.tv_direct_wait_mic, "field 'directWaitMicTv'", TextView.class);
    directWaitMicView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling the dialog method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.directUpMic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_beautyface, "field 'tvBeautyFace' and method 'beautyFaceClick'");
    target.tvBeautyFace = Utils.castView(view, R.id.tv_beautyface, "field 'tvBeautyFace'", TextView.class);
    beautyFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.beautyFaceClick();
      }
    });
    // llDirectMic has no click method, so it is bound as a field only.
    target.llDirectMic = Utils.findRequiredViewAsType(source, R.id.ll_direct_mic, "field 'llDirectMic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_audio_direct_mic, "field 'tvAudioDirectMic' and method 'audioDirectMicClick'");
    target.tvAudioDirectMic = Utils.castView(view, R.id.tv_audio_direct_mic, "field 'tvAudioDirectMic'", TextView.class);
    audioDirectMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audioDirectMicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_direct_mic, "field 'tvVideoDirectMic' and method 'videoDirectMicClick'");
    target.tvVideoDirectMic = Utils.castView(view, R.id.tv_video_direct_mic, "field 'tvVideoDirectMic'", TextView.class);
    videoDirectMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoDirectMicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_turn, "field 'tvCameraTurn' and method 'cameraTurnClick'");
    target.tvCameraTurn = Utils.castView(view, R.id.tv_camera_turn, "field 'tvCameraTurn'", TextView.class);
    cameraTurnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraTurnClick();
      }
    });
  }

  /**
   * Works only once; a second call throws because target was already cleared. It nulls the
   * dialog's view fields, then detaches and drops each listener view so none keeps calling into
   * the dialog.
   */
  @Override
  public void unbind() {
    MicQueueDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitCountTv = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.directWaitMicTv = null;
    target.tvBeautyFace = null;
    target.llDirectMic = null;
    target.tvAudioDirectMic = null;
    target.tvVideoDirectMic = null;
    target.tvCameraTurn = null;

    directWaitMicView.setOnClickListener(null);
    directWaitMicView = null;
    beautyFaceView.setOnClickListener(null);
    beautyFaceView = null;
    audioDirectMicView.setOnClickListener(null);
    audioDirectMicView = null;
    videoDirectMicView.setOnClickListener(null);
    videoDirectMicView = null;
    cameraTurnView.setOnClickListener(null);
    cameraTurnView = null;
  }
}
