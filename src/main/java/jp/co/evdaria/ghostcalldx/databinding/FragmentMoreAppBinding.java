/*
 * Holds typed references to the views of the more-apps screen: a top bar with back image and
 * labels, three guidelines, a scroll view, and three groups of RelativeLayout, image and
 * description fields sharing the suffixes Hero, Hom and Oni. The inflate overloads create the
 * layout from fragment_more_app and delegate to bind. bind resolves all seventeen child views by
 * id before calling the private constructor, so a binding exists only when every one was found.
 * getRoot returns the outer RelativeLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentMoreAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clTopNav;

  /**
   * Guideline is a ConstraintLayout positioning helper that draws nothing; it is still required
   * here, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final AppCompatImageView ivAppHero;

  @NonNull
  public final AppCompatImageView ivAppHom;

  @NonNull
  public final AppCompatImageView ivAppOni;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RelativeLayout rlAppItemHero;

  @NonNull
  public final RelativeLayout rlAppItemHom;

  @NonNull
  public final RelativeLayout rlAppItemOni;

  @NonNull
  public final TextView tvDescAppHero;

  @NonNull
  public final TextView tvDescAppHom;

  @NonNull
  public final TextView tvDescAppOni;

  @NonNull
  public final TextView tvLabelInc;

  @NonNull
  public final TextView tvLabelScreen;

  @NonNull
  public final ScrollView webView;

  /**
   * The constructor stays private so instances come only from bind, after every argument has been
   * checked for null.
   */
  private FragmentMoreAppBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clTopNav, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull AppCompatImageView ivAppHero, @NonNull AppCompatImageView ivAppHom,
      @NonNull AppCompatImageView ivAppOni, @NonNull AppCompatImageView ivBack,
      @NonNull RelativeLayout rlAppItemHero, @NonNull RelativeLayout rlAppItemHom,
      @NonNull RelativeLayout rlAppItemOni, @NonNull TextView tvDescAppHero,
      @NonNull TextView tvDescAppHom, @NonNull TextView tvDescAppOni, @NonNull TextView tvLabelInc,
      @NonNull TextView tvLabelScreen, @NonNull ScrollView webView) {
    this.rootView = rootView;
    this.clTopNav = clTopNav;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.ivAppHero = ivAppHero;
    this.ivAppHom = ivAppHom;
    this.ivAppOni = ivAppOni;
    this.ivBack = ivBack;
    this.rlAppItemHero = rlAppItemHero;
    this.rlAppItemHom = rlAppItemHom;
    this.rlAppItemOni = rlAppItemOni;
    this.tvDescAppHero = tvDescAppHero;
    this.tvDescAppHom = tvDescAppHom;
    this.tvDescAppOni = tvDescAppOni;
    this.tvLabelInc = tvLabelInc;
    this.tvLabelScreen = tvLabelScreen;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters are applied to the root at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflater uses it to build the root's layout parameters even
    // though attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_more_app, parent, false);
    // addView runs before bind, so the parent keeps the attached root even if bind then throws for
    // a missing view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreAppBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below follows one pattern: set id, find, break on null. A new required view
    // must set id before its lookup, or a failure will report the previous view's name.
    missingId: {
      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      // findViewById's generic result is cast by the assignment, so a view of another class under
      // one of these image ids fails here with ClassCastException.
      id = R.id.ivAppHero;
      AppCompatImageView ivAppHero = rootView.findViewById(id);
      if (ivAppHero == null) {
        break missingId;
      }

      id = R.id.ivAppHom;
      AppCompatImageView ivAppHom = rootView.findViewById(id);
      if (ivAppHom == null) {
        break missingId;
      }

      id = R.id.ivAppOni;
      AppCompatImageView ivAppOni = rootView.findViewById(id);
      if (ivAppOni == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlAppItemHero;
      RelativeLayout rlAppItemHero = rootView.findViewById(id);
      if (rlAppItemHero == null) {
        break missingId;
      }

      id = R.id.rlAppItemHom;
      RelativeLayout rlAppItemHom = rootView.findViewById(id);
      if (rlAppItemHom == null) {
        break missingId;
      }

      id = R.id.rlAppItemOni;
      RelativeLayout rlAppItemOni = rootView.findViewById(id);
      if (rlAppItemOni == null) {
        break missingId;
      }

      id = R.id.tvDescAppHero;
      TextView tvDescAppHero = rootView.findViewById(id);
      if (tvDescAppHero == null) {
        break missingId;
      }

      id = R.id.tvDescAppHom;
      TextView tvDescAppHom = rootView.findViewById(id);
      if (tvDescAppHom == null) {
        break missingId;
      }

      id = R.id.tvDescAppOni;
      TextView tvDescAppOni = rootView.findViewById(id);
      if (tvDescAppOni == null) {
        break missingId;
      }

      id = R.id.tvLabelInc;
      TextView tvLabelInc = rootView.findViewById(id);
      if (tvLabelInc == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      id = R.id.webView;
      ScrollView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; many share a type, so a swap
      // would compile and bind the wrong views.
      return new FragmentMoreAppBinding((RelativeLayout) rootView, clTopNav, guideline1, guideline2,
          guideline3, ivAppHero, ivAppHom, ivAppOni, ivBack, rlAppItemHero, rlAppItemHom,
          rlAppItemOni, tvDescAppHero, tvDescAppHom, tvDescAppOni, tvLabelInc, tvLabelScreen,
          webView);
    }
    // Reached only by a break, so id holds a resource id from R that getResourceName can name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
