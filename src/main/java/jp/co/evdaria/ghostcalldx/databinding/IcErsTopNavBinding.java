/*
 * Binds the ic_ers_top_nav layout: seven sound-effect image buttons, a text label for each, the
 * scroll view and linear layout that hold them, and an introductory text, all under a
 * RelativeLayout root. Callers inflate the layout or hand in an existing view. bind resolves each
 * child by id in a fixed order, then builds the binding through the private constructor. The first
 * failed lookup ends binding with a NullPointerException naming that view, so a returned binding
 * always has every field set.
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

public final class IcErsTopNavBinding implements ViewBinding {
  /**
   * Same object as rlContainerEffectSound; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each of the seven button fields shares its suffix with one tvEffectSound field: Gruff, Helium,
   * HeliumHigh, Low, Man, Normal, Robo.
   */
  @NonNull
  public final CustomImageButton cibESoundGruff;

  @NonNull
  public final CustomImageButton cibESoundHelium;

  @NonNull
  public final CustomImageButton cibESoundHeliumHigh;

  @NonNull
  public final CustomImageButton cibESoundLow;

  @NonNull
  public final CustomImageButton cibESoundMan;

  @NonNull
  public final CustomImageButton cibESoundNormal;

  @NonNull
  public final CustomImageButton cibESoundRobo;

  @NonNull
  public final HorizontalScrollView hsvBtnSoundEffectContainer;

  @NonNull
  public final LinearLayout llSoundEffectContainer;

  @NonNull
  public final RelativeLayout rlContainerEffectSound;

  @NonNull
  public final TextView tvEffectSoundGruff;

  @NonNull
  public final TextView tvEffectSoundHelium;

  @NonNull
  public final TextView tvEffectSoundHeliumHigh;

  @NonNull
  public final TextView tvEffectSoundLow;

  @NonNull
  public final TextView tvEffectSoundMan;

  @NonNull
  public final TextView tvEffectSoundNormal;

  @NonNull
  public final TextView tvEffectSoundRobo;

  @NonNull
  public final TextView tvIntroduceEditRecordingSound;

  /**
   * Takes nineteen views, the root included. Only bind calls it, once every lookup is non-null, so
   * no field can hold null.
   */
  private IcErsTopNavBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton cibESoundGruff, @NonNull CustomImageButton cibESoundHelium,
      @NonNull CustomImageButton cibESoundHeliumHigh, @NonNull CustomImageButton cibESoundLow,
      @NonNull CustomImageButton cibESoundMan, @NonNull CustomImageButton cibESoundNormal,
      @NonNull CustomImageButton cibESoundRobo, @NonNull HorizontalScrollView hsvBtnSoundEffectContainer,
      @NonNull LinearLayout llSoundEffectContainer, @NonNull RelativeLayout rlContainerEffectSound,
      @NonNull TextView tvEffectSoundGruff, @NonNull TextView tvEffectSoundHelium,
      @NonNull TextView tvEffectSoundHeliumHigh, @NonNull TextView tvEffectSoundLow,
      @NonNull TextView tvEffectSoundMan, @NonNull TextView tvEffectSoundNormal,
      @NonNull TextView tvEffectSoundRobo, @NonNull TextView tvIntroduceEditRecordingSound) {
    this.rootView = rootView;
    this.cibESoundGruff = cibESoundGruff;
    this.cibESoundHelium = cibESoundHelium;
    this.cibESoundHeliumHigh = cibESoundHeliumHigh;
    this.cibESoundLow = cibESoundLow;
    this.cibESoundMan = cibESoundMan;
    this.cibESoundNormal = cibESoundNormal;
    this.cibESoundRobo = cibESoundRobo;
    this.hsvBtnSoundEffectContainer = hsvBtnSoundEffectContainer;
    this.llSoundEffectContainer = llSoundEffectContainer;
    this.rlContainerEffectSound = rlContainerEffectSound;
    this.tvEffectSoundGruff = tvEffectSoundGruff;
    this.tvEffectSoundHelium = tvEffectSoundHelium;
    this.tvEffectSoundHeliumHigh = tvEffectSoundHeliumHigh;
    this.tvEffectSoundLow = tvEffectSoundLow;
    this.tvEffectSoundMan = tvEffectSoundMan;
    this.tvEffectSoundNormal = tvEffectSoundNormal;
    this.tvEffectSoundRobo = tvEffectSoundRobo;
    this.tvIntroduceEditRecordingSound = tvIntroduceEditRecordingSound;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view given to bind, cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static IcErsTopNavBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcErsTopNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that fit that
    // parent. It is added only when attachToParent is true, and then parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.ic_ers_top_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IcErsTopNavBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. If the first three buttons resolve but cibESoundLow does not,
      // id was last set to R.id.cibESoundLow, the break skips every later lookup, and the message
      // names that id.
      id = R.id.cibESoundGruff;
      CustomImageButton cibESoundGruff = rootView.findViewById(R.id.cibESoundGruff);
      if (cibESoundGruff == null) {
        break missingId;
      }

      id = R.id.cibESoundHelium;
      CustomImageButton cibESoundHelium = rootView.findViewById(R.id.cibESoundHelium);
      if (cibESoundHelium == null) {
        break missingId;
      }

      id = R.id.cibESoundHeliumHigh;
      CustomImageButton cibESoundHeliumHigh = rootView.findViewById(R.id.cibESoundHeliumHigh);
      if (cibESoundHeliumHigh == null) {
        break missingId;
      }

      id = R.id.cibESoundLow;
      CustomImageButton cibESoundLow = rootView.findViewById(R.id.cibESoundLow);
      if (cibESoundLow == null) {
        break missingId;
      }

      id = R.id.cibESoundMan;
      CustomImageButton cibESoundMan = rootView.findViewById(R.id.cibESoundMan);
      if (cibESoundMan == null) {
        break missingId;
      }

      id = R.id.cibESoundNormal;
      CustomImageButton cibESoundNormal = rootView.findViewById(R.id.cibESoundNormal);
      if (cibESoundNormal == null) {
        break missingId;
      }

      id = R.id.cibESoundRobo;
      CustomImageButton cibESoundRobo = rootView.findViewById(R.id.cibESoundRobo);
      if (cibESoundRobo == null) {
        break missingId;
      }

      id = R.id.hsvBtnSoundEffectContainer;
      // The scroll view and the linear layout are checked after all seven buttons, so a missing
      // container is reported only when every button was found.
      HorizontalScrollView hsvBtnSoundEffectContainer = rootView.findViewById(R.id.hsvBtnSoundEffectContainer);
      if (hsvBtnSoundEffectContainer == null) {
        break missingId;
      }

      id = R.id.llSoundEffectContainer;
      LinearLayout llSoundEffectContainer = rootView.findViewById(R.id.llSoundEffectContainer);
      if (llSoundEffectContainer == null) {
        break missingId;
      }

      // The root serves as this container, with no lookup. The cast throws ClassCastException if
      // the root is not a RelativeLayout, and it runs before the text views are checked, so a
      // wrong root type is reported before any missing label.
      RelativeLayout rlContainerEffectSound = (RelativeLayout) rootView;

      id = R.id.tvEffectSoundGruff;
      TextView tvEffectSoundGruff = rootView.findViewById(R.id.tvEffectSoundGruff);
      if (tvEffectSoundGruff == null) {
        break missingId;
      }

      id = R.id.tvEffectSoundHelium;
      TextView tvEffectSoundHelium = rootView.findViewById(R.id.tvEffectSoundHelium);
      if (tvEffectSoundHelium == null) {
        break missingId;
      }

      id = R.id.tvEffectSoundHeliumHigh;
      TextView tvEffectSoundHeliumHigh = rootView.findViewById(R.id.tvEffectSoundHeliumHigh);
      if (tvEffectSoundHeliumHigh == null) {
        break missingId;
      }

      id = R.id.tvEffectSoundLow;
      TextView tvEffectSoundLow = rootView.findViewById(R.id.tvEffectSoundLow);
      if (tvEffectSoundLow == null) {
        break missingId;
      }

      id = R.id.tvEffectSoundMan;
      TextView tvEffectSoundMan = rootView.findViewById(R.id.tvEffectSoundMan);
      if (tvEffectSoundMan == null) {
        break missingId;
      }

      id = R.id.tvEffectSoundNormal;
      TextView tvEffectSoundNormal = rootView.findViewById(R.id.tvEffectSoundNormal);
      if (tvEffectSoundNormal == null) {
        break missingId;
      }

      id = R.id.tvEffectSoundRobo;
      TextView tvEffectSoundRobo = rootView.findViewById(R.id.tvEffectSoundRobo);
      if (tvEffectSoundRobo == null) {
        break missingId;
      }

      id = R.id.tvIntroduceEditRecordingSound;
      TextView tvIntroduceEditRecordingSound = rootView.findViewById(R.id.tvIntroduceEditRecordingSound);
      if (tvIntroduceEditRecordingSound == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root is cast again for the rootView
      // field.
      return new IcErsTopNavBinding((RelativeLayout) rootView, cibESoundGruff, cibESoundHelium,
          cibESoundHeliumHigh, cibESoundLow, cibESoundMan, cibESoundNormal, cibESoundRobo,
          hsvBtnSoundEffectContainer, llSoundEffectContainer, rlContainerEffectSound,
          tvEffectSoundGruff, tvEffectSoundHelium, tvEffectSoundHeliumHigh, tvEffectSoundLow,
          tvEffectSoundMan, tvEffectSoundNormal, tvEffectSoundRobo, tvIntroduceEditRecordingSound);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
