/*
 * Wraps the settings screen layout, giving final typed fields for four RelativeLayout fields, a
 * notification container with its SwitchView, the top bar, back image, content scroll view and
 * title text. Inflation goes through fragment_setting and then bind, which checks all ten child
 * views in a fixed order before building the binding. Callers reach the outer RelativeLayout
 * through getRoot. Any absent view aborts binding with an exception carrying its resource name.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.SwitchView;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * These field names start with a capital letter, like the ids they are read from, such as
   * RelativeLayout_deleteOldData; they are still instance fields, not nested types.
   */
  @NonNull
  public final RelativeLayout RelativeLayoutDeleteOldData;

  @NonNull
  public final RelativeLayout RelativeLayoutGetId;

  @NonNull
  public final RelativeLayout RelativeLayoutLanguage;

  @NonNull
  public final RelativeLayout RelativeLayoutRestore;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final RelativeLayout configurationRlNotificationContainer;

  /**
   * The field is typed as the project's SwitchView, so the layout must use that class under this
   * id or bind fails on the cast.
   */
  @NonNull
  public final SwitchView configurationSwitchViewNotificationState;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvLabelScreen;

  private FragmentSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayoutDeleteOldData,
      @NonNull RelativeLayout RelativeLayoutGetId, @NonNull RelativeLayout RelativeLayoutLanguage,
      @NonNull RelativeLayout RelativeLayoutRestore, @NonNull ConstraintLayout clTopNav,
      @NonNull RelativeLayout configurationRlNotificationContainer,
      @NonNull SwitchView configurationSwitchViewNotificationState,
      @NonNull AppCompatImageView ivBack, @NonNull ScrollView svContent,
      @NonNull TextView tvLabelScreen) {
    this.rootView = rootView;
    this.RelativeLayoutDeleteOldData = RelativeLayoutDeleteOldData;
    this.RelativeLayoutGetId = RelativeLayoutGetId;
    this.RelativeLayoutLanguage = RelativeLayoutLanguage;
    this.RelativeLayoutRestore = RelativeLayoutRestore;
    this.clTopNav = clTopNav;
    this.configurationRlNotificationContainer = configurationRlNotificationContainer;
    this.configurationSwitchViewNotificationState = configurationSwitchViewNotificationState;
    this.ivBack = ivBack;
    this.svContent = svContent;
    this.tvLabelScreen = tvLabelScreen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached here, so getRoot must be added to a container before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only affects layout parameters; attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the block so its last value survives the break and reaches the error
    // path.
    missingId: {
      id = R.id.RelativeLayout_deleteOldData;
      RelativeLayout RelativeLayoutDeleteOldData = rootView.findViewById(id);
      if (RelativeLayoutDeleteOldData == null) {
        break missingId;
      }

      id = R.id.RelativeLayout_getId;
      RelativeLayout RelativeLayoutGetId = rootView.findViewById(id);
      if (RelativeLayoutGetId == null) {
        break missingId;
      }

      id = R.id.RelativeLayout_language;
      RelativeLayout RelativeLayoutLanguage = rootView.findViewById(id);
      if (RelativeLayoutLanguage == null) {
        break missingId;
      }

      id = R.id.RelativeLayout_restore;
      RelativeLayout RelativeLayoutRestore = rootView.findViewById(id);
      if (RelativeLayoutRestore == null) {
        break missingId;
      }

      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.configuration_rlNotificationContainer;
      RelativeLayout configurationRlNotificationContainer = rootView.findViewById(id);
      if (configurationRlNotificationContainer == null) {
        break missingId;
      }

      // The switch lookup comes after its container's, so when both are missing the container's id
      // is reported.
      id = R.id.configuration_switchView_notificationState;
      SwitchView configurationSwitchViewNotificationState = rootView.findViewById(id);
      if (configurationSwitchViewNotificationState == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.svContent;
      ScrollView svContent = rootView.findViewById(id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      // Ten children plus the cast root fill the constructor; the four leading RelativeLayout
      // arguments share a type, so their order here must match the parameter list exactly.
      return new FragmentSettingBinding((RelativeLayout) rootView, RelativeLayoutDeleteOldData,
          RelativeLayoutGetId, RelativeLayoutLanguage, RelativeLayoutRestore, clTopNav,
          configurationRlNotificationContainer, configurationSwitchViewNotificationState, ivBack,
          svContent, tvLabelScreen);
    }
    // Only ids that failed to resolve get here, and the name comes from rootView's own resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
