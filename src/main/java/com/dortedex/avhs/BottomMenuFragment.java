/*
 * Base for bottom-sheet menus that open fully expanded, close when dragged down to the collapsed
 * position, and close after any wrapped item click. show() keeps the instance across configuration
 * changes, and it logs rather than rethrows when the fragment manager refuses the transaction.
 * onDestroyView clears the dialog's dismiss message, so tearing down the view does not also
 * dismiss the retained fragment.
 */
package com.dortedex.avhs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dortedex.lib.log.AxisLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomMenuFragment extends BottomSheetDialogFragment {

  @Override
  public void onDestroyView() {
    Dialog dialog = getDialog();

    if (dialog != null)
      dialog.setDismissMessage(null);

    super.onDestroyView();
  }


  protected void show(FragmentManager fragmentManager) {
    setRetainInstance(true);

    try {
      super.show(fragmentManager, getTag());
    } catch (IllegalStateException e) {
      AxisLog.e("Got exception while trying to show bottom menu", e);
    }


  }

  protected void setUpLayoutListener(final View contentView, final Dialog dialog) {
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // This runs in the first global layout pass, once the sheet container with id
        // design_bottom_sheet exists. Peek height 0 makes the collapsed state fully hidden, and
        // the callback turns reaching that state into a dismiss. The listener then removes itself,
        // so this setup happens once per content view.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
          @Override
          public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
              BottomMenuFragment.this.dismiss();
          }

          @Override
          public void onSlide(@NonNull View bottomSheet, float slideOffset) {

          }
        });
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

  }


  protected View.OnClickListener createWrapperOnClickListener(final View.OnClickListener onClickListener) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The wrapped action runs before dismiss, so if it throws the menu stays open.
        onClickListener.onClick(v);
        BottomMenuFragment.this.dismiss();
      }
    };
  }

}
