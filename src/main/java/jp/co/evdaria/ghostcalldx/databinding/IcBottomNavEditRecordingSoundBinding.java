/*
 * Binds the ic_bottom_nav_edit_recording_sound layout to typed fields: two CustomImageButtons, one
 * Guideline and the ConstraintLayout root. inflate builds the layout and calls bind. bind looks up
 * the three children by id and throws a NullPointerException naming the first one missing.
 * rlContainerBottomNavState1 holds the root itself, so it and getRoot return the same object.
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

public final class IcBottomNavEditRecordingSoundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton cibPlayTest;

  @NonNull
  public final CustomImageButton cibSaveRecord1;

  /**
   * A Guideline draws nothing, but bind still requires it, so removing it from the layout breaks
   * binding.
   */
  @NonNull
  public final Guideline glRMS1;

  /**
   * Typed as ConstraintLayout and set to the root view itself rather than to a child.
   */
  @NonNull
  public final ConstraintLayout rlContainerBottomNavState1;

  private IcBottomNavEditRecordingSoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton cibPlayTest, @NonNull CustomImageButton cibSaveRecord1,
      @NonNull Guideline glRMS1, @NonNull ConstraintLayout rlContainerBottomNavState1) {
    this.rootView = rootView;
    this.cibPlayTest = cibPlayTest;
    this.cibSaveRecord1 = cibSaveRecord1;
    this.glRMS1 = glRMS1;
    this.rlContainerBottomNavState1 = rlContainerBottomNavState1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IcBottomNavEditRecordingSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcBottomNavEditRecordingSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout params. A true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.ic_bottom_nav_edit_recording_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IcBottomNavEditRecordingSoundBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the exception message.
    int id;
    missingId: {
      id = R.id.cibPlayTest;
      CustomImageButton cibPlayTest = rootView.findViewById(id);
      if (cibPlayTest == null) {
        break missingId;
      }

      id = R.id.cibSaveRecord1;
      CustomImageButton cibSaveRecord1 = rootView.findViewById(id);
      if (cibSaveRecord1 == null) {
        break missingId;
      }

      id = R.id.glRMS1;
      Guideline glRMS1 = rootView.findViewById(id);
      if (glRMS1 == null) {
        break missingId;
      }

      // No lookup happens for this field, and the cast is the last step, so a root of another type
      // passes all three findViewById calls and then fails here with ClassCastException instead of
      // a missing-id error.
      ConstraintLayout rlContainerBottomNavState1 = (ConstraintLayout) rootView;

      return new IcBottomNavEditRecordingSoundBinding((ConstraintLayout) rootView, cibPlayTest,
          cibSaveRecord1, glRMS1, rlContainerBottomNavState1);
    }
    // Only cibPlayTest, cibSaveRecord1 and glRMS1 can trigger this path. For example, a layout
    // lacking only glRMS1 reports R.id.glRMS1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
