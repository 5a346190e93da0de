/*
 * Binds the purchase dialog layout: a ConstraintLayout root with a container, four guidelines,
 * cancel and purchase buttons, text views for the header, current and required points and the
 * purchase notices, and a bottom padding view. Each inflate overload loads
 * R.layout.ctm_dialog_purchase and passes its root to bind. bind finds all eighteen child views by
 * ID in declaration order. If every view is present it returns a binding holding them all; the
 * first missing one stops the search and is reported by its resource name.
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

public final class CtmDialogPurchaseBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot(); it is the same object bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainerGuidePurchase;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * The Button type is enforced during lookup: bind casts the result of findViewById to Button
   * when it assigns it, so a view of another class at this ID throws ClassCastException.
   */
  @NonNull
  public final Button ivBackgroundCancel;

  @NonNull
  public final Button ivBackgroundPurchase;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvLabelCurrentPoint;

  @NonNull
  public final TextView tvLabelRequirePoint;

  @NonNull
  public final TextView tvNoticePointNeedPurchase;

  @NonNull
  public final TextView tvPointCurrent;

  @NonNull
  public final TextView tvPointRequire;

  @NonNull
  public final TextView tvPurchaseNotice1;

  @NonNull
  public final TextView tvPurchaseNotice2;

  @NonNull
  public final TextView tvPurchaseNotice3;

  @NonNull
  public final TextView tvPurchaseNoticeHeader;

  /**
   * Typed as plain View, so any view class at R.id.vPaddingBottom passes the lookup.
   */
  @NonNull
  public final View vPaddingBottom;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument reaching it is
   * null.
   */
  private CtmDialogPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainerGuidePurchase, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Button ivBackgroundCancel, @NonNull Button ivBackgroundPurchase,
      @NonNull TextView tvHeader, @NonNull TextView tvLabelCurrentPoint,
      @NonNull TextView tvLabelRequirePoint, @NonNull TextView tvNoticePointNeedPurchase,
      @NonNull TextView tvPointCurrent, @NonNull TextView tvPointRequire,
      @NonNull TextView tvPurchaseNotice1, @NonNull TextView tvPurchaseNotice2,
      @NonNull TextView tvPurchaseNotice3, @NonNull TextView tvPurchaseNoticeHeader,
      @NonNull View vPaddingBottom) {
    this.rootView = rootView;
    this.clContainerGuidePurchase = clContainerGuidePurchase;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.ivBackgroundCancel = ivBackgroundCancel;
    this.ivBackgroundPurchase = ivBackgroundPurchase;
    this.tvHeader = tvHeader;
    this.tvLabelCurrentPoint = tvLabelCurrentPoint;
    this.tvLabelRequirePoint = tvLabelRequirePoint;
    this.tvNoticePointNeedPurchase = tvNoticePointNeedPurchase;
    this.tvPointCurrent = tvPointCurrent;
    this.tvPointRequire = tvPointRequire;
    this.tvPurchaseNotice1 = tvPurchaseNotice1;
    this.tvPurchaseNotice2 = tvPurchaseNotice2;
    this.tvPurchaseNotice3 = tvPurchaseNotice3;
    this.tvPurchaseNoticeHeader = tvPurchaseNoticeHeader;
    this.vPaddingBottom = vPaddingBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtmDialogPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the caller adds getRoot() to a dialog or
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtmDialogPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new view rather than the
    // parent, so bind receives the layout root; attaching is then done by hand. A true flag with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.ctm_dialog_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtmDialogPurchaseBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block to one shared error path. A full run returns
    // from inside the block, so the code after it runs only when a view was missing, with id
    // holding that view's ID.
    missingId: {
      // The lookup order matters only for error reporting: when several views are missing, only
      // the one checked first is named, for example clContainerGuidePurchase ahead of tvHeader.
      id = R.id.clContainerGuidePurchase;
      ConstraintLayout clContainerGuidePurchase = rootView.findViewById(id);
      if (clContainerGuidePurchase == null) {
        break missingId;
      }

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

      // guideline4 follows the same pattern as the other guidelines; a layout with only three of
      // them stops here.
      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.ivBackgroundCancel;
      Button ivBackgroundCancel = rootView.findViewById(id);
      if (ivBackgroundCancel == null) {
        break missingId;
      }

      id = R.id.ivBackgroundPurchase;
      Button ivBackgroundPurchase = rootView.findViewById(id);
      if (ivBackgroundPurchase == null) {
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

      id = R.id.tvNoticePointNeedPurchase;
      TextView tvNoticePointNeedPurchase = rootView.findViewById(id);
      if (tvNoticePointNeedPurchase == null) {
        break missingId;
      }

      id = R.id.tvPointCurrent;
      TextView tvPointCurrent = rootView.findViewById(id);
      if (tvPointCurrent == null) {
        break missingId;
      }

      id = R.id.tvPointRequire;
      TextView tvPointRequire = rootView.findViewById(id);
      if (tvPointRequire == null) {
        break missingId;
      }

      id = R.id.tvPurchaseNotice1;
      TextView tvPurchaseNotice1 = rootView.findViewById(id);
      if (tvPurchaseNotice1 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseNotice2;
      TextView tvPurchaseNotice2 = rootView.findViewById(id);
      if (tvPurchaseNotice2 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseNotice3;
      TextView tvPurchaseNotice3 = rootView.findViewById(id);
      if (tvPurchaseNotice3 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseNoticeHeader;
      TextView tvPurchaseNoticeHeader = rootView.findViewById(id);
      if (tvPurchaseNoticeHeader == null) {
        break missingId;
      }

      // vPaddingBottom is the last lookup, so reaching the return below means all eighteen views
      // were found.
      id = R.id.vPaddingBottom;
      View vPaddingBottom = rootView.findViewById(id);
      if (vPaddingBottom == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only at this point, after all lookups have run; a
      // root of another class throws ClassCastException even when every child was found.
      return new CtmDialogPurchaseBinding((ConstraintLayout) rootView, clContainerGuidePurchase,
          guideline1, guideline2, guideline3, guideline4, ivBackgroundCancel, ivBackgroundPurchase,
          tvHeader, tvLabelCurrentPoint, tvLabelRequirePoint, tvNoticePointNeedPurchase,
          tvPointCurrent, tvPointRequire, tvPurchaseNotice1, tvPurchaseNotice2, tvPurchaseNotice3,
          tvPurchaseNoticeHeader, vPaddingBottom);
    }
    // For example, a missing R.id.tvHeader gives "Missing required view with ID:
    // jp.co.evdaria.ghostcalldx:id/tvHeader".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means no binding is ever built with a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
