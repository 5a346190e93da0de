/*
 * Binds the dialog_select_lang layout: inflate creates the view tree, and bind collects two
 * guidelines, two Buttons, a header TextView and a bottom View from under a ConstraintLayout root.
 * The result exposes these as public final fields next to getRoot. The binding keeps references
 * only and sets no listeners or text, so any behaviour of the two Buttons is attached by whoever
 * holds the binding.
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

public final class DialogSelectLangBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button ivBackgroundLangJP;

  @NonNull
  public final Button ivBackgroundLangKorean;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final View vPaddingBottom;

  /**
   * Private so that instances come only from bind, which has already verified each view.
   */
  private DialogSelectLangBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull Button ivBackgroundLangJP, @NonNull Button ivBackgroundLangKorean,
      @NonNull TextView tvHeader, @NonNull View vPaddingBottom) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.ivBackgroundLangJP = ivBackgroundLangJP;
    this.ivBackgroundLangKorean = ivBackgroundLangKorean;
    this.tvHeader = tvHeader;
    this.vPaddingBottom = vPaddingBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectLangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectLangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root here; the tree is not
    // attached during inflation.
    View root = inflater.inflate(R.layout.dialog_select_lang, parent, false);
    if (attachToParent) {
      // Manual attach after inflation; attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectLangBinding bind(@NonNull View rootView) {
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

      id = R.id.ivBackgroundLangJP;
      // Both Buttons are looked up by separate ids; if ivBackgroundLangJP is missing the Korean
      // one is not checked, and the error names only ivBackgroundLangJP.
      Button ivBackgroundLangJP = rootView.findViewById(id);
      if (ivBackgroundLangJP == null) {
        break missingId;
      }

      id = R.id.ivBackgroundLangKorean;
      Button ivBackgroundLangKorean = rootView.findViewById(id);
      if (ivBackgroundLangKorean == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.vPaddingBottom;
      View vPaddingBottom = rootView.findViewById(id);
      if (vPaddingBottom == null) {
        break missingId;
      }

      // Requires the inflated root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown after the six lookups succeed.
      return new DialogSelectLangBinding((ConstraintLayout) rootView, guideline1, guideline2,
          ivBackgroundLangJP, ivBackgroundLangKorean, tvHeader, vPaddingBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException with the resource name appended to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
