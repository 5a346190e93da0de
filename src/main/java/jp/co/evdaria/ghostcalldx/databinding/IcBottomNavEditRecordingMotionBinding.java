/*
 * Binds the ic_bottom_nav_edit_recording_motion layout to typed fields: three CustomImageButtons,
 * two Guidelines and the ConstraintLayout root. inflate builds the layout and calls bind. bind
 * looks up the five children by id and throws a NullPointerException naming the first one missing.
 * clContainerConfirmApplyMotion is not a child but the root itself, so it and getRoot always
 * return the same object.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public final class IcBottomNavEditRecordingMotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton cibDiscardMotion;

  @NonNull
  public final CustomImageButton cibPlayTestWithMotion;

  @NonNull
  public final CustomImageButton cibSaveWithMotion;

  /**
   * The root view, taken by cast in bind rather than by id lookup.
   */
  @NonNull
  public final ConstraintLayout clContainerConfirmApplyMotion;

  /**
   * glRMM1 and glRMM2 are Guideline views that draw nothing, yet bind requires them like the
   * buttons, so a layout without them cannot be bound.
   */
  @NonNull
  public final Guideline glRMM1;

  @NonNull
  public final Guideline glRMM2;

  private IcBottomNavEditRecordingMotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton cibDiscardMotion,
      @NonNull CustomImageButton cibPlayTestWithMotion,
      @NonNull CustomImageButton cibSaveWithMotion,
      @NonNull ConstraintLayout clContainerConfirmApplyMotion, @NonNull Guideline glRMM1,
      @NonNull Guideline glRMM2) {
    this.rootView = rootView;
    this.cibDiscardMotion = cibDiscardMotion;
    this.cibPlayTestWithMotion = cibPlayTestWithMotion;
    this.cibSaveWithMotion = cibSaveWithMotion;
    this.clContainerConfirmApplyMotion = clContainerConfirmApplyMotion;
    this.glRMM1 = glRMM1;
    this.glRMM2 = glRMM2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IcBottomNavEditRecordingMotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcBottomNavEditRecordingMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout params; attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.ic_bottom_nav_edit_recording_motion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IcBottomNavEditRecordingMotionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the exception message.
    int id;
    missingId: {
      id = R.id.cibDiscardMotion;
      CustomImageButton cibDiscardMotion = rootView.findViewById(id);
      if (cibDiscardMotion == null) {
        break missingId;
      }

      id = R.id.cibPlayTestWithMotion;
      CustomImageButton cibPlayTestWithMotion = rootView.findViewById(id);
      if (cibPlayTestWithMotion == null) {
        break missingId;
      }

      id = R.id.cibSaveWithMotion;
      CustomImageButton cibSaveWithMotion = rootView.findViewById(id);
      if (cibSaveWithMotion == null) {
        break missingId;
      }

      // Taken from the root by cast rather than lookup, so it has no null check and id is left at
      // R.id.cibSaveWithMotion. A root that is not a ConstraintLayout throws ClassCastException
      // here, after the three button lookups and before the two guideline lookups.
      ConstraintLayout clContainerConfirmApplyMotion = (ConstraintLayout) rootView;

      id = R.id.glRMM1;
      Guideline glRMM1 = rootView.findViewById(id);
      if (glRMM1 == null) {
        break missingId;
      }

      id = R.id.glRMM2;
      Guideline glRMM2 = rootView.findViewById(id);
      if (glRMM2 == null) {
        break missingId;
      }

      // All five lookups succeeded. The root is cast again for rootView, giving the same object as
      // clContainerConfirmApplyMotion.
      return new IcBottomNavEditRecordingMotionBinding((ConstraintLayout) rootView,
          cibDiscardMotion, cibPlayTestWithMotion, cibSaveWithMotion, clContainerConfirmApplyMotion,
          glRMM1, glRMM2);
    }
    // Only the two guideline lookups after the root cast can leave id pointing past the buttons.
    // For example, if glRMM2 is missing, id is R.id.glRMM2 and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
