/*
 * Binds the fragment_info layout, which has a RelativeLayout root, to final fields for its button,
 * top bar, three guidelines, three RelativeLayout rows, label and scroll container. inflate
 * creates the tree and hands it to bind, which checks each id in turn and either returns the
 * finished binding or throws a NullPointerException naming the first absent id.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout clTopNav;

  /**
   * Guidelines are looked up and required like any other view, so removing one from the layout
   * makes bind throw even if nothing reads the field.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final RelativeLayout rlHelperInformation;

  @NonNull
  public final RelativeLayout rlHelperQuestion;

  @NonNull
  public final RelativeLayout rlHelperTutorial;

  @NonNull
  public final TextView tvLabelScreen;

  /**
   * Typed ScrollView regardless of its name, so only ScrollView methods apply.
   */
  @NonNull
  public final ScrollView webView;

  /**
   * Private; reached only from bind, after every argument has passed its null check.
   */
  private FragmentInfoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ConstraintLayout clTopNav, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull RelativeLayout rlHelperInformation, @NonNull RelativeLayout rlHelperQuestion,
      @NonNull RelativeLayout rlHelperTutorial, @NonNull TextView tvLabelScreen,
      @NonNull ScrollView webView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.clTopNav = clTopNav;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.rlHelperInformation = rlHelperInformation;
    this.rlHelperQuestion = rlHelperQuestion;
    this.rlHelperTutorial = rlHelperTutorial;
    this.tvLabelScreen = tvLabelScreen;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with no parent and no attaching, so the root's layout_
   * attributes get no LayoutParams until it is added to a container.
   */
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works with any view whose own class is RelativeLayout and whose subtree holds all ten ids; a
   * view of the wrong class under a listed id throws ClassCastException at its lookup.
   */
  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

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

      id = R.id.rlHelperInformation;
      RelativeLayout rlHelperInformation = rootView.findViewById(id);
      if (rlHelperInformation == null) {
        break missingId;
      }

      id = R.id.rlHelperQuestion;
      RelativeLayout rlHelperQuestion = rootView.findViewById(id);
      if (rlHelperQuestion == null) {
        break missingId;
      }

      id = R.id.rlHelperTutorial;
      RelativeLayout rlHelperTutorial = rootView.findViewById(id);
      if (rlHelperTutorial == null) {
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

      // The root cast is the last check: a root of any other class throws ClassCastException here.
      return new FragmentInfoBinding((RelativeLayout) rootView, btnClose, clTopNav, guideline1,
          guideline2, guideline3, rlHelperInformation, rlHelperQuestion, rlHelperTutorial,
          tvLabelScreen, webView);
    }
    // id holds the first id that failed, in lookup order, for example
    // "jp.co.evdaria.ghostcalldx:id/btnClose".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built with concat, for example "Missing required view with ID: " plus
    // "jp.co.evdaria.ghostcalldx:id/rlHelperQuestion" when only that row is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
