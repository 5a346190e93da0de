/*
 * Inflates the fragment_situation_to_recording layout, or wraps a given view, and keeps typed
 * references to its root and five child views. Both inflate overloads funnel into bind, which
 * looks each child up by id in declared order and throws on the first one that is absent. As a
 * result, a successfully built instance has every field non-null.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentSituationToRecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RecyclerView rvSituationToRecording;

  @NonNull
  public final TextView tvIntroduce;

  @NonNull
  public final TextView tvLabelScreen;

  private FragmentSituationToRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopNav, @NonNull AppCompatImageView ivBack,
      @NonNull RecyclerView rvSituationToRecording, @NonNull TextView tvIntroduce,
      @NonNull TextView tvLabelScreen) {
    this.rootView = rootView;
    this.clTopNav = clTopNav;
    this.ivBack = ivBack;
    this.rvSituationToRecording = rvSituationToRecording;
    this.tvIntroduce = tvIntroduce;
    this.tvLabelScreen = tvLabelScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSituationToRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSituationToRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is left to the next lines. When
    // attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_situation_to_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSituationToRecordingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookup order matters only for the error. With clTopNav and ivBack present but
    // rvSituationToRecording absent, the block exits with id set to R.id.rvSituationToRecording,
    // and tvIntroduce and tvLabelScreen are never looked up.
    missingId: {
      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvSituationToRecording;
      RecyclerView rvSituationToRecording = rootView.findViewById(id);
      if (rvSituationToRecording == null) {
        break missingId;
      }

      id = R.id.tvIntroduce;
      TextView tvIntroduce = rootView.findViewById(id);
      if (tvIntroduce == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      // The bound root itself must be a ConstraintLayout; any other root class throws
      // ClassCastException at this cast.
      return new FragmentSituationToRecordingBinding((ConstraintLayout) rootView, clTopNav, ivBack,
          rvSituationToRecording, tvIntroduce, tvLabelScreen);
    }
    // getResourceName resolves the saved id into its qualified resource name, so the exception
    // names the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
