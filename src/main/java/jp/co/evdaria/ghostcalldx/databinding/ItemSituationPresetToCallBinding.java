/*
 * Holds direct references to the views of the item_situation_preset_to_call layout, so callers can
 * reach them without repeated lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind can also be used on a view inflated elsewhere. It finds each required child
 * by ID in a fixed order and hands them all to the private constructor. A missing child makes bind
 * throw instead of returning a partial object, so every public field is non-null once an instance
 * exists.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class ItemSituationPresetToCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainerItemPreset;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final AppCompatImageView ivCallSituation;

  @NonNull
  public final AppCompatImageView ivLockSituation;

  @NonNull
  public final AppCompatImageView ivMarkNew;

  @NonNull
  public final AppCompatImageView ivThumbList;

  @NonNull
  public final AppCompatImageView ivTimerMode;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSituationName;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so the constructor
   * stores the references without checking them.
   */
  private ItemSituationPresetToCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainerItemPreset, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull Guideline guideline6, @NonNull Guideline guideline7,
      @NonNull Guideline guideline8, @NonNull AppCompatImageView ivCallSituation,
      @NonNull AppCompatImageView ivLockSituation, @NonNull AppCompatImageView ivMarkNew,
      @NonNull AppCompatImageView ivThumbList, @NonNull AppCompatImageView ivTimerMode,
      @NonNull ProgressBar pbLoading, @NonNull TextView tvNickname,
      @NonNull TextView tvSituationName) {
    this.rootView = rootView;
    this.clContainerItemPreset = clContainerItemPreset;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.ivCallSituation = ivCallSituation;
    this.ivLockSituation = ivLockSituation;
    this.ivMarkNew = ivMarkNew;
    this.ivThumbList = ivThumbList;
    this.ivTimerMode = ivTimerMode;
    this.pbLoading = pbLoading;
    this.tvNickname = tvNickname;
    this.tvSituationName = tvSituationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes get no parent to build layout params
   * from and the view is not attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static ItemSituationPresetToCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSituationPresetToCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always false here and done separately below, so the returned view is the inflated root and
    // not the parent.
    View root = inflater.inflate(R.layout.item_situation_preset_to_call, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSituationPresetToCallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout clContainerItemPreset = (ConstraintLayout) rootView;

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

      id = R.id.guideline5;
      Guideline guideline5 = rootView.findViewById(id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = rootView.findViewById(id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = rootView.findViewById(id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = rootView.findViewById(id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.ivCallSituation;
      AppCompatImageView ivCallSituation = rootView.findViewById(id);
      if (ivCallSituation == null) {
        break missingId;
      }

      id = R.id.ivLockSituation;
      AppCompatImageView ivLockSituation = rootView.findViewById(id);
      if (ivLockSituation == null) {
        break missingId;
      }

      id = R.id.ivMarkNew;
      AppCompatImageView ivMarkNew = rootView.findViewById(id);
      if (ivMarkNew == null) {
        break missingId;
      }

      id = R.id.ivThumbList;
      AppCompatImageView ivThumbList = rootView.findViewById(id);
      if (ivThumbList == null) {
        break missingId;
      }

      id = R.id.ivTimerMode;
      AppCompatImageView ivTimerMode = rootView.findViewById(id);
      if (ivTimerMode == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvSituationName;
      TextView tvSituationName = rootView.findViewById(id);
      if (tvSituationName == null) {
        break missingId;
      }

      return new ItemSituationPresetToCallBinding((ConstraintLayout) rootView,
          clContainerItemPreset, guideline1, guideline2, guideline3, guideline4, guideline5,
          guideline6, guideline7, guideline8, ivCallSituation, ivLockSituation, ivMarkNew,
          ivThumbList, ivTimerMode, pbLoading, tvNickname, tvSituationName);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. For example, if every
    // view up to ivLockSituation is found but ivMarkNew is not, id still holds R.id.ivMarkNew and
    // the message ends with the package name followed by :id/ivMarkNew.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no instance is ever built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
