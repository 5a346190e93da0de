/*
 * Gives typed access to the views of the dialog_purchase_situation layout, whose ConstraintLayout
 * root holds four guidelines, a Button, three TextViews and a plain View. Either inflate overload
 * turns the layout into a view tree and routes its root through bind, and bind may also be called
 * directly on a tree inflated elsewhere. bind resolves the nine children by id in a fixed order
 * and constructs the binding only when all are present; otherwise it throws and no binding exists.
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

public final class DialogPurchaseSituationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Button ivBackgroundConfirm;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvLabelCurrentPoint;

  @NonNull
  public final TextView tvLabelRequirePoint;

  @NonNull
  public final View vPaddingBottom;

  private DialogPurchaseSituationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull Guideline guideline4, @NonNull Button ivBackgroundConfirm,
      @NonNull TextView tvHeader, @NonNull TextView tvLabelCurrentPoint,
      @NonNull TextView tvLabelRequirePoint, @NonNull View vPaddingBottom) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.ivBackgroundConfirm = ivBackgroundConfirm;
    this.tvHeader = tvHeader;
    this.tvLabelCurrentPoint = tvLabelCurrentPoint;
    this.tvLabelRequirePoint = tvLabelRequirePoint;
    this.vPaddingBottom = vPaddingBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchaseSituationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching, so the returned getRoot view
    // has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseSituationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose: with true the inflater would return parent, and bind would
    // then search parent and cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.dialog_purchase_situation, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseSituationBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // For example, if tvHeader is absent, the four guidelines and ivBackgroundConfirm are found,
    // id is R.id.tvHeader at the break, and the three later lookups never run.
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

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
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

      id = R.id.tvLabelCurrentPoint;
      TextView tvLabelCurrentPoint = rootView.findViewById(id);
      if (tvLabelCurrentPoint == null) {
        break missingId;
      }

      id = R.id.tvLabelRequirePoint;
      TextView tvLabelRequirePoint = rootView.findViewById(id);
      if (tvLabelRequirePoint == null) {
        break missingId;
      }

      id = R.id.vPaddingBottom;
      View vPaddingBottom = rootView.findViewById(id);
      if (vPaddingBottom == null) {
        break missingId;
      }

      // The cast is unchecked until here: a root that is not a ConstraintLayout passes all nine
      // lookups and then throws ClassCastException.
      return new DialogPurchaseSituationBinding((ConstraintLayout) rootView, guideline1, guideline2,
          guideline3, guideline4, ivBackgroundConfirm, tvHeader, tvLabelCurrentPoint,
          tvLabelRequirePoint, vPaddingBottom);
    }
    // getResourceName gives the full "package:type/entry" form, such as
    // "jp.co.evdaria.ghostcalldx:id/tvLabelRequirePoint".
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only through a break, never by falling out of the block, because the
    // block ends in a return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
