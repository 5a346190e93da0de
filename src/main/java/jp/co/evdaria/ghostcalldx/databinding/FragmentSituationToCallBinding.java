/*
 * Inflates the fragment_situation_to_call layout, or wraps an already inflated view, and holds
 * typed references to its root and twelve child views found by id. Both inflate overloads end in
 * bind, which looks up every child in a fixed order. It builds the instance only when all of them
 * are present, and otherwise throws naming the first missing id. Callers reach the views through
 * the public final fields and the root through getRoot.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentSituationToCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final FrameLayout flContainerEditRecorded;

  @NonNull
  public final FrameLayout flContainerRemoveRecorded;

  @NonNull
  public final ImageButton ibEdit;

  @NonNull
  public final ImageButton ibRemoveRecordedSelected;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RelativeLayout rlContainerSituationRecorded;

  @NonNull
  public final RelativeLayout rlNavBottom;

  @NonNull
  public final RecyclerView rvSituationPreset;

  @NonNull
  public final RecyclerView rvSituationRecorded;

  @NonNull
  public final TextView tvEditRecorded;

  @NonNull
  public final TextView tvLabelScreen;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private FragmentSituationToCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopNav, @NonNull FrameLayout flContainerEditRecorded,
      @NonNull FrameLayout flContainerRemoveRecorded, @NonNull ImageButton ibEdit,
      @NonNull ImageButton ibRemoveRecordedSelected, @NonNull AppCompatImageView ivBack,
      @NonNull RelativeLayout rlContainerSituationRecorded, @NonNull RelativeLayout rlNavBottom,
      @NonNull RecyclerView rvSituationPreset, @NonNull RecyclerView rvSituationRecorded,
      @NonNull TextView tvEditRecorded, @NonNull TextView tvLabelScreen) {
    this.rootView = rootView;
    this.clTopNav = clTopNav;
    this.flContainerEditRecorded = flContainerEditRecorded;
    this.flContainerRemoveRecorded = flContainerRemoveRecorded;
    this.ibEdit = ibEdit;
    this.ibRemoveRecordedSelected = ibRemoveRecordedSelected;
    this.ivBack = ivBack;
    this.rlContainerSituationRecorded = rlContainerSituationRecorded;
    this.rlNavBottom = rlNavBottom;
    this.rvSituationPreset = rvSituationPreset;
    this.rvSituationRecorded = rvSituationRecorded;
    this.tvEditRecorded = tvEditRecorded;
    this.tvLabelScreen = tvLabelScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere. The caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static FragmentSituationToCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSituationToCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it, and attachment is
    // always false here. That way root is the layout's own root rather than the parent, and
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_situation_to_call, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSituationToCallBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.clTopNav;
      // findViewById searches rootView and its descendants. The typed local forces a cast, so a
      // view of another class under this id throws ClassCastException here instead of breaking
      // out.
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.flContainerEditRecorded;
      FrameLayout flContainerEditRecorded = rootView.findViewById(id);
      if (flContainerEditRecorded == null) {
        break missingId;
      }

      id = R.id.flContainerRemoveRecorded;
      FrameLayout flContainerRemoveRecorded = rootView.findViewById(id);
      if (flContainerRemoveRecorded == null) {
        break missingId;
      }

      id = R.id.ibEdit;
      ImageButton ibEdit = rootView.findViewById(id);
      if (ibEdit == null) {
        break missingId;
      }

      id = R.id.ibRemoveRecordedSelected;
      ImageButton ibRemoveRecordedSelected = rootView.findViewById(id);
      if (ibRemoveRecordedSelected == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlContainerSituationRecorded;
      RelativeLayout rlContainerSituationRecorded = rootView.findViewById(id);
      if (rlContainerSituationRecorded == null) {
        break missingId;
      }

      id = R.id.rlNavBottom;
      RelativeLayout rlNavBottom = rootView.findViewById(id);
      if (rlNavBottom == null) {
        break missingId;
      }

      id = R.id.rvSituationPreset;
      RecyclerView rvSituationPreset = rootView.findViewById(id);
      if (rvSituationPreset == null) {
        break missingId;
      }

      id = R.id.rvSituationRecorded;
      RecyclerView rvSituationRecorded = rootView.findViewById(id);
      if (rvSituationRecorded == null) {
        break missingId;
      }

      id = R.id.tvEditRecorded;
      TextView tvEditRecorded = rootView.findViewById(id);
      if (tvEditRecorded == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout, or this cast throws ClassCastException even
      // after every child was found.
      return new FragmentSituationToCallBinding((ConstraintLayout) rootView, clTopNav,
          flContainerEditRecorded, flContainerRemoveRecorded, ibEdit, ibRemoveRecordedSelected,
          ivBack, rlContainerSituationRecorded, rlNavBottom, rvSituationPreset, rvSituationRecorded,
          tvEditRecorded, tvLabelScreen);
    }
    // Reached only through a break. For example, if every view up to ibEdit is found but
    // ibRemoveRecordedSelected is not, id holds R.id.ibRemoveRecordedSelected and the lookups
    // after it never run. getResourceName turns that id into its qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
