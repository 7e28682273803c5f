package com.dortedex.lib.ptz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dortedex.lib.ptz.communication.PtzCommunicator;

/**
 * View layer for the ptz lib.
 * <p>Add this view to your video layout and set a {@code PtzCommunicator} to it in order to make it work.</p>
 */
public class PtzView extends FrameLayout {

  /**
   * Child overlay that turns touches into PTZ commands; it stays inert until a coordinator is set.
   */
  private final PtzControlView ptzControlView;

  public PtzView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    ptzControlView = new PtzControlView(context);
    addView(ptzControlView);
  }

  /**
   * Add a PtzCommunicator to the PtzView, which will handle all PTZ commands.
   * @param ptzCommunicator a class that the PtzView will communicate user controls with.
   */
  public void setPtzCommunicator(PtzCommunicator ptzCommunicator) {
    // Each call builds a new coordinator with its own worker thread, so calling this repeatedly
    // leaves earlier threads alive.
    ptzControlView.setPtzCoordinator(new PtzCoordinator(ptzCommunicator));
  }

  /**
   * Resize the control view to match the actual video size.
   *
   * @param left The new left of the layout.
   * @param top The new top of the layout.
   * @param right The new right of the layout.
   * @param bottom The new bottom of the layout.
   */
  public void resizeControlView(int left, int top, int right, int bottom) {
    ptzControlView.setSize(left, top, right, bottom);
  }

  /**
   * Show or hide the control view.
   *
   * @param enableControlView set control visibility
   */
  public void setControlViewActive(final boolean enableControlView) {
    // Posted to the UI thread so callers on any thread can toggle visibility; the change is
    // applied later, not on return.
    post(new Runnable() {
      @Override public void run() {
        ptzControlView.setVisibility(enableControlView ? VISIBLE : GONE);
      }
    });
  }

  /**
   * Consumes every touch that reaches this view, so touches never fall through to views behind the
   * video.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

}
