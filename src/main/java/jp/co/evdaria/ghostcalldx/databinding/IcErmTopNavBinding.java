/*
 * Wraps the views of the ic_erm_top_nav layout in one object, so callers reach three motion
 * buttons, their labels and their containers through typed fields instead of repeated lookups.
 * Either inflate method builds the view tree and hands it to bind. bind finds each child by id
 * under the root and only then calls the private constructor. The binding holds view references
 * and no other state. A missing child stops binding with a NullPointerException that names its id.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public final class IcErmTopNavBinding implements ViewBinding {
  /**
   * Root of the tree passed to bind, cast to RelativeLayout; rlContainerEffectMotion refers to
   * this same object, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton cibEMotion1;

  @NonNull
  public final CustomImageButton cibEMotion2;

  @NonNull
  public final CustomImageButton cibEMotion3;

  @NonNull
  public final HorizontalScrollView hsvContainerERMotion;

  @NonNull
  public final LinearLayout llMotionEffectContainer;

  @NonNull
  public final RelativeLayout rlContainerEffectMotion;

  @NonNull
  public final RelativeLayout rlMotion1;

  @NonNull
  public final RelativeLayout rlMotion2;

  @NonNull
  public final RelativeLayout rlMotion3;

  @NonNull
  public final TextView tvIntroduceEditRecordingMotion;

  @NonNull
  public final TextView tvLabelMotion1;

  @NonNull
  public final TextView tvLabelMotion2;

  @NonNull
  public final TextView tvLabelMotion3;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so each field
   * is set once and is never null.
   */
  private IcErmTopNavBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton cibEMotion1, @NonNull CustomImageButton cibEMotion2,
      @NonNull CustomImageButton cibEMotion3, @NonNull HorizontalScrollView hsvContainerERMotion,
      @NonNull LinearLayout llMotionEffectContainer,
      @NonNull RelativeLayout rlContainerEffectMotion, @NonNull RelativeLayout rlMotion1,
      @NonNull RelativeLayout rlMotion2, @NonNull RelativeLayout rlMotion3,
      @NonNull TextView tvIntroduceEditRecordingMotion, @NonNull TextView tvLabelMotion1,
      @NonNull TextView tvLabelMotion2, @NonNull TextView tvLabelMotion3) {
    this.rootView = rootView;
    this.cibEMotion1 = cibEMotion1;
    this.cibEMotion2 = cibEMotion2;
    this.cibEMotion3 = cibEMotion3;
    this.hsvContainerERMotion = hsvContainerERMotion;
    this.llMotionEffectContainer = llMotionEffectContainer;
    this.rlContainerEffectMotion = rlContainerEffectMotion;
    this.rlMotion1 = rlMotion1;
    this.rlMotion2 = rlMotion2;
    this.rlMotion3 = rlMotion3;
    this.tvIntroduceEditRecordingMotion = tvIntroduceEditRecordingMotion;
    this.tvLabelMotion1 = tvLabelMotion1;
    this.tvLabelMotion2 = tvLabelMotion2;
    this.tvLabelMotion3 = tvLabelMotion3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view handed to bind, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static IcErmTopNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent;
    // the caller must add it to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcErmTopNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout params from the
    // parent, while addView attaches it only on request. With attachToParent true, parent must not
    // be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.ic_erm_top_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IcErmTopNavBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so on a break id names the view that failed. For
      // example, if cibEMotion1 is found but cibEMotion2 is not, id holds R.id.cibEMotion2 and the
      // message names that view.
      id = R.id.cibEMotion1;
      CustomImageButton cibEMotion1 = rootView.findViewById(R.id.cibEMotion1);
      if (cibEMotion1 == null) {
        break missingId;
      }

      id = R.id.cibEMotion2;
      CustomImageButton cibEMotion2 = rootView.findViewById(R.id.cibEMotion2);
      if (cibEMotion2 == null) {
        break missingId;
      }

      id = R.id.cibEMotion3;
      CustomImageButton cibEMotion3 = rootView.findViewById(R.id.cibEMotion3);
      if (cibEMotion3 == null) {
        break missingId;
      }

      id = R.id.hsvContainerERMotion;
      HorizontalScrollView hsvContainerERMotion = rootView.findViewById(R.id.hsvContainerERMotion);
      if (hsvContainerERMotion == null) {
        break missingId;
      }

      id = R.id.llMotionEffectContainer;
      LinearLayout llMotionEffectContainer = rootView.findViewById(R.id.llMotionEffectContainer);
      if (llMotionEffectContainer == null) {
        break missingId;
      }

      // No lookup here, because the root itself is this container. The cast throws
      // ClassCastException if the root is not a RelativeLayout, and it runs before the rlMotion
      // and text lookups.
      RelativeLayout rlContainerEffectMotion = (RelativeLayout) rootView;

      id = R.id.rlMotion1;
      RelativeLayout rlMotion1 = rootView.findViewById(R.id.rlMotion1);
      if (rlMotion1 == null) {
        break missingId;
      }

      id = R.id.rlMotion2;
      RelativeLayout rlMotion2 = rootView.findViewById(R.id.rlMotion2);
      if (rlMotion2 == null) {
        break missingId;
      }

      id = R.id.rlMotion3;
      RelativeLayout rlMotion3 = rootView.findViewById(R.id.rlMotion3);
      if (rlMotion3 == null) {
        break missingId;
      }

      id = R.id.tvIntroduceEditRecordingMotion;
      TextView tvIntroduceEditRecordingMotion = rootView.findViewById(R.id.tvIntroduceEditRecordingMotion);
      if (tvIntroduceEditRecordingMotion == null) {
        break missingId;
      }

      id = R.id.tvLabelMotion1;
      TextView tvLabelMotion1 = rootView.findViewById(R.id.tvLabelMotion1);
      if (tvLabelMotion1 == null) {
        break missingId;
      }

      id = R.id.tvLabelMotion2;
      TextView tvLabelMotion2 = rootView.findViewById(R.id.tvLabelMotion2);
      if (tvLabelMotion2 == null) {
        break missingId;
      }

      id = R.id.tvLabelMotion3;
      TextView tvLabelMotion3 = rootView.findViewById(R.id.tvLabelMotion3);
      if (tvLabelMotion3 == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root is cast again for the rootView
      // field.
      return new IcErmTopNavBinding((RelativeLayout) rootView, cibEMotion1, cibEMotion2,
          cibEMotion3, hsvContainerERMotion, llMotionEffectContainer, rlContainerEffectMotion,
          rlMotion1, rlMotion2, rlMotion3, tvIntroduceEditRecordingMotion, tvLabelMotion1,
          tvLabelMotion2, tvLabelMotion3);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
