/*
 * Binds the call screen layout, exposing its record button, top bar, GCGLSurfaceView, back and
 * effect images and two text views as final typed fields. Callers inflate through one of the two
 * inflate methods or call bind on a tree they already have. bind finds each view by id in a fixed
 * order and either builds the binding or throws on the first absent one.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public final class FragmentMakeCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton cibRec;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final GCGLSurfaceView gCGLSurfaceView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ImageView ivEffectRecord;

  @NonNull
  public final TextView textViewRecTime;

  @NonNull
  public final TextView tvLabelScreen;

  private FragmentMakeCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton cibRec, @NonNull ConstraintLayout clTopNav,
      @NonNull GCGLSurfaceView gCGLSurfaceView, @NonNull AppCompatImageView ivBack,
      @NonNull ImageView ivEffectRecord, @NonNull TextView textViewRecTime,
      @NonNull TextView tvLabelScreen) {
    this.rootView = rootView;
    this.cibRec = cibRec;
    this.clTopNav = clTopNav;
    this.gCGLSurfaceView = gCGLSurfaceView;
    this.ivBack = ivBack;
    this.ivEffectRecord = ivEffectRecord;
    this.textViewRecTime = textViewRecTime;
    this.tvLabelScreen = tvLabelScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMakeCallBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and without attaching, so the caller must
    // add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMakeCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.fragment_make_call fixes which layout this binding inflates; bind itself only
    // checks ids and the root type, not that the tree came from this layout.
    View root = inflater.inflate(R.layout.fragment_make_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMakeCallBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the shared error
    // path below with id still set.
    missingId: {
      id = R.id.cibRec;
      // findViewById searches rootView and its descendants, so these views need not be direct
      // children of the root.
      CustomImageButton cibRec = rootView.findViewById(id);
      if (cibRec == null) {
        break missingId;
      }

      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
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

      id = R.id.ivEffectRecord;
      ImageView ivEffectRecord = rootView.findViewById(id);
      if (ivEffectRecord == null) {
        break missingId;
      }

      id = R.id.textView_rec_time;
      TextView textViewRecTime = rootView.findViewById(id);
      if (textViewRecTime == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; handing bind a view of any other type throws
      // ClassCastException after all lookups succeed.
      return new FragmentMakeCallBinding((ConstraintLayout) rootView, cibRec, clTopNav,
          gCGLSurfaceView, ivBack, ivEffectRecord, textViewRecTime, tvLabelScreen);
    }
    // getResourceName turns the numeric id into a package:type/entry name so the exception message
    // identifies the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
