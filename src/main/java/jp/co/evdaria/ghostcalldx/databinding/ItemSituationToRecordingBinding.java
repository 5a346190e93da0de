/*
 * Binds the item_situation_to_recording layout. inflate builds the view tree, and bind looks up
 * the three guidelines and four image views by ID, then passes them with the root to the private
 * constructor. bind stops at the first ID it cannot find and throws, so an instance only exists
 * when all seven children are present.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class ItemSituationToRecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final AppCompatImageView ivFree;

  @NonNull
  public final AppCompatImageView ivLock;

  @NonNull
  public final AppCompatImageView ivMarkNew;

  @NonNull
  public final AppCompatImageView ivThumb;

  private ItemSituationToRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull AppCompatImageView ivFree, @NonNull AppCompatImageView ivLock,
      @NonNull AppCompatImageView ivMarkNew, @NonNull AppCompatImageView ivThumb) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.ivFree = ivFree;
    this.ivLock = ivLock;
    this.ivMarkNew = ivMarkNew;
    this.ivThumb = ivThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSituationToRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSituationToRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from the parent while keeping
    // the inflated root as the returned view; attaching, if requested, happens next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_situation_to_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSituationToRecordingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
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

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.ivFree;
      AppCompatImageView ivFree = rootView.findViewById(id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.ivLock;
      AppCompatImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivMarkNew;
      AppCompatImageView ivMarkNew = rootView.findViewById(id);
      if (ivMarkNew == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      AppCompatImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      return new ItemSituationToRecordingBinding((ConstraintLayout) rootView, guideline1, guideline2,
          guideline3, ivFree, ivLock, ivMarkNew, ivThumb);
    }
    // The resource name, of the form package:id/entry, makes the message readable instead of
    // showing the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
