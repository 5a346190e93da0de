/*
 * Binds the ic_bottom_list_situation_to_call layout to typed fields: three ImageButtons, a
 * FrameLayout, a TextView, a LinearLayout and the RelativeLayout root. inflate builds the layout
 * and calls bind. bind looks up six children by id in a fixed order and stops with a
 * NullPointerException at the first one missing. The root is exposed twice, through getRoot and
 * through rlContainerNavBottomSituation2Call, and both refer to the same object.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class IcBottomListSituationToCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonTimer;

  @NonNull
  public final FrameLayout frameLayoutTimerContainer;

  @NonNull
  public final ImageButton ivShowPreset;

  @NonNull
  public final ImageButton ivShowRecorded;

  /**
   * The root view itself, not a child; it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlContainerNavBottomSituation2Call;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final LinearLayout twoRadio;

  /**
   * Stores each reference as given. rootView and rlContainerNavBottomSituation2Call receive the
   * same object from bind.
   */
  private IcBottomListSituationToCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonTimer, @NonNull FrameLayout frameLayoutTimerContainer,
      @NonNull ImageButton ivShowPreset, @NonNull ImageButton ivShowRecorded,
      @NonNull RelativeLayout rlContainerNavBottomSituation2Call, @NonNull TextView textView2,
      @NonNull LinearLayout twoRadio) {
    this.rootView = rootView;
    this.buttonTimer = buttonTimer;
    this.frameLayoutTimerContainer = frameLayoutTimerContainer;
    this.ivShowPreset = ivShowPreset;
    this.ivShowRecorded = ivShowRecorded;
    this.rlContainerNavBottomSituation2Call = rlContainerNavBottomSituation2Call;
    this.textView2 = textView2;
    this.twoRadio = twoRadio;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IcBottomListSituationToCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcBottomListSituationToCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent only supplies layout params. addView then attaches when asked,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.ic_bottom_list_situation_to_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six ids are looked up, and one more field comes from the root, so a layout change that drops
   * any of these ids makes this method throw.
   */
  @NonNull
  public static IcBottomListSituationToCallBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the exception message.
    int id;
    missingId: {
      id = R.id.button_timer;
      ImageButton buttonTimer = rootView.findViewById(id);
      if (buttonTimer == null) {
        break missingId;
      }

      id = R.id.frameLayout_timerContainer;
      FrameLayout frameLayoutTimerContainer = rootView.findViewById(id);
      if (frameLayoutTimerContainer == null) {
        break missingId;
      }

      id = R.id.ivShowPreset;
      ImageButton ivShowPreset = rootView.findViewById(id);
      if (ivShowPreset == null) {
        break missingId;
      }

      id = R.id.ivShowRecorded;
      ImageButton ivShowRecorded = rootView.findViewById(id);
      if (ivShowRecorded == null) {
        break missingId;
      }

      // This field comes from the root by cast instead of findViewById, so it has no null check
      // and does not update id. If the root is not a RelativeLayout, the cast throws
      // ClassCastException here, after the four ImageButton and FrameLayout lookups and before
      // textView2 and twoRadio are looked up.
      RelativeLayout rlContainerNavBottomSituation2Call = (RelativeLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.twoRadio;
      LinearLayout twoRadio = rootView.findViewById(id);
      if (twoRadio == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; both casts yield the same object, so the
      // two fields are always identical.
      return new IcBottomListSituationToCallBinding((RelativeLayout) rootView, buttonTimer,
          frameLayoutTimerContainer, ivShowPreset, ivShowRecorded, rlContainerNavBottomSituation2Call,
          textView2, twoRadio);
    }
    // id still holds the last lookup that failed, for example R.id.twoRadio when only that view is
    // absent, never the root, since the root was not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
