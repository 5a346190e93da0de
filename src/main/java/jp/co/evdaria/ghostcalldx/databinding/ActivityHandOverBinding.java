/*
 * Declares typed views for the hand-over screen on top of the data binding runtime, so the class
 * itself holds no variable logic. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.activity_hand_over. The bind overloads go through the inherited static bind with
 * the same layout ID. Overloads without a component argument fill it from
 * DataBindingUtil.getDefaultComponent(). The instance returned is whatever the runtime produces
 * for that layout ID, and its fields are filled through the protected constructor.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.evdaria.ghostcalldx.R;

public abstract class ActivityHandOverBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rootActivitySignIn;

  @NonNull
  public final AppCompatImageView signInButton;

  @NonNull
  public final TextView tvIntroduceTransferData1;

  @NonNull
  public final TextView tvIntroduceTransferData2;

  @NonNull
  public final TextView tvLabelScreen;

  /**
   * _bindingComponent, _root and _localFieldCount pass straight to ViewDataBinding. The view
   * arguments are stored in the order the fields are declared, so a subclass has to supply them in
   * exactly this order.
   */
  protected ActivityHandOverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTopNav, Guideline guideline1, Guideline guideline2, Guideline guideline3,
      AppCompatImageView ivBack, ProgressBar progressBar, RelativeLayout rootActivitySignIn,
      AppCompatImageView signInButton, TextView tvIntroduceTransferData1,
      TextView tvIntroduceTransferData2, TextView tvLabelScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTopNav = clTopNav;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.rootActivitySignIn = rootActivitySignIn;
    this.signInButton = signInButton;
    this.tvIntroduceTransferData1 = tvIntroduceTransferData1;
    this.tvIntroduceTransferData2 = tvIntroduceTransferData2;
    this.tvLabelScreen = tvLabelScreen;
  }

  @NonNull
  public static ActivityHandOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent() returns null unless a default component was set globally through
    // DataBindingUtil, and a null component is accepted here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityHandOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHandOverBinding>inflateInternal(inflater, R.layout.activity_hand_over, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHandOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityHandOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false flag give an unattached view, so the caller adds getRoot() to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityHandOverBinding>inflateInternal(inflater, R.layout.activity_hand_over, null, false, component);
  }

  public static ActivityHandOverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityHandOverBinding bind(@NonNull View view, @Nullable Object component) {
    // This calls the inherited static ViewDataBinding.bind, not this class's overload, because the
    // component comes first. The cast assumes the runtime's binding for
    // R.layout.activity_hand_over is of this type.
    return (ActivityHandOverBinding)bind(component, view, R.layout.activity_hand_over);
  }
}
