/*
 * Connects the dialog_vertical_choice_confirm layout to code as typed references, all under a
 * ConstraintLayout root: a header and a message TextView, five Buttons numbered 1 to 5, two
 * guidelines and a bottom View. inflate produces the tree and calls bind, which looks up the ten
 * children one after another and constructs the binding only after each lookup succeeds. The
 * Buttons are separate fields, so code that treats them as a group must gather them itself.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class DialogVerticalChoiceConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button ivBackgroundConfirm1;

  @NonNull
  public final Button ivBackgroundConfirm2;

  @NonNull
  public final Button ivBackgroundConfirm3;

  @NonNull
  public final Button ivBackgroundConfirm4;

  @NonNull
  public final Button ivBackgroundConfirm5;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final View vPaddingBottom;

  /**
   * Eleven references are stored as given; no view is touched or changed during construction.
   */
  private DialogVerticalChoiceConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull Button ivBackgroundConfirm1, @NonNull Button ivBackgroundConfirm2,
      @NonNull Button ivBackgroundConfirm3, @NonNull Button ivBackgroundConfirm4,
      @NonNull Button ivBackgroundConfirm5, @NonNull TextView tvHeader, @NonNull TextView tvMessage,
      @NonNull View vPaddingBottom) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.ivBackgroundConfirm1 = ivBackgroundConfirm1;
    this.ivBackgroundConfirm2 = ivBackgroundConfirm2;
    this.ivBackgroundConfirm3 = ivBackgroundConfirm3;
    this.ivBackgroundConfirm4 = ivBackgroundConfirm4;
    this.ivBackgroundConfirm5 = ivBackgroundConfirm5;
    this.tvHeader = tvHeader;
    this.tvMessage = tvMessage;
    this.vPaddingBottom = vPaddingBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVerticalChoiceConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached; its getRoot view has to be added to a window or container by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVerticalChoiceConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // casts; parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_vertical_choice_confirm, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVerticalChoiceConfirmBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      // The five Buttons are checked in numeric order, so with both ivBackgroundConfirm3 and
      // ivBackgroundConfirm5 missing, the exception names ivBackgroundConfirm3 and the later
      // lookups never run.
      id = R.id.ivBackgroundConfirm1;
      Button ivBackgroundConfirm1 = rootView.findViewById(id);
      if (ivBackgroundConfirm1 == null) {
        break missingId;
      }

      id = R.id.ivBackgroundConfirm2;
      Button ivBackgroundConfirm2 = rootView.findViewById(id);
      if (ivBackgroundConfirm2 == null) {
        break missingId;
      }

      id = R.id.ivBackgroundConfirm3;
      Button ivBackgroundConfirm3 = rootView.findViewById(id);
      if (ivBackgroundConfirm3 == null) {
        break missingId;
      }

      id = R.id.ivBackgroundConfirm4;
      Button ivBackgroundConfirm4 = rootView.findViewById(id);
      if (ivBackgroundConfirm4 == null) {
        break missingId;
      }

      id = R.id.ivBackgroundConfirm5;
      Button ivBackgroundConfirm5 = rootView.findViewById(id);
      if (ivBackgroundConfirm5 == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // vPaddingBottom is typed as plain View, so any view class with this id passes the
      // assignment without a ClassCastException.
      id = R.id.vPaddingBottom;
      View vPaddingBottom = rootView.findViewById(id);
      if (vPaddingBottom == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's root element has to be a ConstraintLayout
      // or ClassCastException follows.
      return new DialogVerticalChoiceConfirmBinding((ConstraintLayout) rootView, guideline1,
          guideline2, ivBackgroundConfirm1, ivBackgroundConfirm2, ivBackgroundConfirm3,
          ivBackgroundConfirm4, ivBackgroundConfirm5, tvHeader, tvMessage, vPaddingBottom);
    }
    // getResourceName needs an id that exists in the resources. Each id here comes from R, so the
    // full name, such as "jp.co.evdaria.ghostcalldx:id/tvMessage", is available.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this throw, because the block ends in a return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
