/*
 * Wraps the view tree of the dialog_notice_confirm layout so code can reach its children through
 * typed fields instead of repeated lookups. The inflate overloads build the tree from that layout
 * and pass its root to bind. bind finds six child views by id and hands them, with the root, to
 * the private constructor. Only bind calls that constructor, and it returns only after every
 * lookup succeeds, so each instance holds non-null views for its whole life.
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

public final class DialogNoticeConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button ivBackgroundConfirm;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final View vPaddingBottom;

  private DialogNoticeConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull Button ivBackgroundConfirm, @NonNull TextView tvHeader, @NonNull TextView tvMessage,
      @NonNull View vPaddingBottom) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.ivBackgroundConfirm = ivBackgroundConfirm;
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
  public static DialogNoticeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params made by a parent; the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the return value the layout root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_notice_confirm, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, so parent must be non-null whenever attachToParent is
      // true, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeConfirmBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // Lookups run in this order, so if several views are missing only the first is reported, for
    // example "jp.co.evdaria.ghostcalldx:id/guideline1".
    missingId: {
      id = R.id.guideline1;
      // findViewById checks rootView and its descendants; the assignment casts the result, so a
      // view with this id but another type throws ClassCastException instead of breaking out.
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.ivBackgroundConfirm;
      Button ivBackgroundConfirm = rootView.findViewById(id);
      if (ivBackgroundConfirm == null) {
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

      id = R.id.vPaddingBottom;
      View vPaddingBottom = rootView.findViewById(id);
      if (vPaddingBottom == null) {
        break missingId;
      }

      // The root itself is never looked up by id, so the cast requires the layout's root element
      // to be a ConstraintLayout.
      return new DialogNoticeConfirmBinding((ConstraintLayout) rootView, guideline1, guideline2,
          ivBackgroundConfirm, tvHeader, tvMessage, vPaddingBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
