/*
 * Binds the fragment_edit_call layout, whose root is a ConstraintLayout, to final fields for its
 * named views, including the app's own GCGLSurfaceView, CustomImageButton and OutlinedTextView
 * types. inflate builds the tree and passes it to bind. bind checks the ids one after another and
 * builds the object only when none is missing; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;
import jp.co.evdaria.ghostcalldx.view.OutlinedTextView;

public final class FragmentEditCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton cibAddMotion;

  @NonNull
  public final CustomImageButton cibInterruptAddMotion;

  @NonNull
  public final ConstraintLayout clContainerEditRecord;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final FrameLayout frameLayoutEditAreaContainer;

  /**
   * Stored as the subclass type, so its own methods can be called on this field without a cast.
   */
  @NonNull
  public final GCGLSurfaceView gCGLSurfaceView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDiscard;

  @NonNull
  public final AppCompatImageView ivShowAddEffectMotion;

  @NonNull
  public final RelativeLayout rlRootContainerBottomNavEditRecording;

  @NonNull
  public final TextView tvLabelScreen;

  @NonNull
  public final OutlinedTextView tvNoticeMakeEffectMotion;

  /**
   * Private, so callers obtain instances only through bind or inflate, and every argument arrives
   * already null-checked.
   */
  private FragmentEditCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton cibAddMotion,
      @NonNull CustomImageButton cibInterruptAddMotion,
      @NonNull ConstraintLayout clContainerEditRecord, @NonNull ConstraintLayout clTopNav,
      @NonNull FrameLayout frameLayoutEditAreaContainer, @NonNull GCGLSurfaceView gCGLSurfaceView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDiscard,
      @NonNull AppCompatImageView ivShowAddEffectMotion,
      @NonNull RelativeLayout rlRootContainerBottomNavEditRecording, @NonNull TextView tvLabelScreen,
      @NonNull OutlinedTextView tvNoticeMakeEffectMotion) {
    this.rootView = rootView;
    this.cibAddMotion = cibAddMotion;
    this.cibInterruptAddMotion = cibInterruptAddMotion;
    this.clContainerEditRecord = clContainerEditRecord;
    this.clTopNav = clTopNav;
    this.frameLayoutEditAreaContainer = frameLayoutEditAreaContainer;
    this.gCGLSurfaceView = gCGLSurfaceView;
    this.ivBack = ivBack;
    this.ivDiscard = ivDiscard;
    this.ivShowAddEffectMotion = ivShowAddEffectMotion;
    this.rlRootContainerBottomNavEditRecording = rlRootContainerBottomNavEditRecording;
    this.tvLabelScreen = tvLabelScreen;
    this.tvNoticeMakeEffectMotion = tvNoticeMakeEffectMotion;
  }

  /**
   * Returns the ConstraintLayout root, which bind obtained by casting the view it was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false); the returned root is not attached and gets no
   * LayoutParams from a parent.
   */
  @NonNull
  public static FragmentEditCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so LayoutParams can be generated, but with attachToRoot false so the layout
    // root, not parent, comes back; addView below attaches it when asked, and parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.fragment_edit_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCallBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A break leaves id pointing at the resource that failed; the block exits normally only
    // through its return.
    missingId: {
      id = R.id.cibAddMotion;
      // Like every lookup below, the target type comes from the local variable, so a view with
      // this id but of another class throws ClassCastException instead of reaching the null check.
      CustomImageButton cibAddMotion = rootView.findViewById(id);
      if (cibAddMotion == null) {
        break missingId;
      }

      id = R.id.cibInterruptAddMotion;
      CustomImageButton cibInterruptAddMotion = rootView.findViewById(id);
      if (cibInterruptAddMotion == null) {
        break missingId;
      }

      id = R.id.clContainerEditRecord;
      ConstraintLayout clContainerEditRecord = rootView.findViewById(id);
      if (clContainerEditRecord == null) {
        break missingId;
      }

      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      // The resource name differs from the field name. A missing view is reported as
      // "jp.co.evdaria.ghostcalldx:id/frameLayout_editAreaContainer".
      id = R.id.frameLayout_editAreaContainer;
      // The field keeps camelCase while the lookup uses the underscored id, so renaming either
      // side must keep R.id.frameLayout_editAreaContainer as the id in the layout.
      FrameLayout frameLayoutEditAreaContainer = rootView.findViewById(id);
      if (frameLayoutEditAreaContainer == null) {
        break missingId;
      }

      id = R.id.gCGLSurfaceView;
      GCGLSurfaceView gCGLSurfaceView = rootView.findViewById(id);
      if (gCGLSurfaceView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDiscard;
      AppCompatImageView ivDiscard = rootView.findViewById(id);
      if (ivDiscard == null) {
        break missingId;
      }

      id = R.id.ivShowAddEffectMotion;
      AppCompatImageView ivShowAddEffectMotion = rootView.findViewById(id);
      if (ivShowAddEffectMotion == null) {
        break missingId;
      }

      id = R.id.rlRootContainerBottomNavEditRecording;
      RelativeLayout rlRootContainerBottomNavEditRecording = rootView.findViewById(id);
      if (rlRootContainerBottomNavEditRecording == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      id = R.id.tvNoticeMakeEffectMotion;
      OutlinedTextView tvNoticeMakeEffectMotion = rootView.findViewById(id);
      if (tvNoticeMakeEffectMotion == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException when the root is not a ConstraintLayout, after
      // all twelve child lookups have passed.
      return new FragmentEditCallBinding((ConstraintLayout) rootView, cibAddMotion,
          cibInterruptAddMotion, clContainerEditRecord, clTopNav, frameLayoutEditAreaContainer,
          gCGLSurfaceView, ivBack, ivDiscard, ivShowAddEffectMotion,
          rlRootContainerBottomNavEditRecording, tvLabelScreen, tvNoticeMakeEffectMotion);
    }
    // Example: with cibAddMotion present but cibInterruptAddMotion absent, id is
    // R.id.cibInterruptAddMotion here and the message ends in "id/cibInterruptAddMotion"; later
    // views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
