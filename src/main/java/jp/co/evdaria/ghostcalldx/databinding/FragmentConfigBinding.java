/*
 * Turns the fragment_config layout into one object holding typed references to its views, so
 * callers read fields instead of searching the view tree again. Both inflate overloads build the
 * tree and hand it to bind, which looks up each required id in a fixed order and only then calls
 * the private constructor. A caller gets either a binding with every field set or a
 * NullPointerException naming the first id that was not found. The class keeps no state beyond
 * these final references, so one binding belongs to one inflated tree and does not follow views
 * that are later removed or replaced.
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

/**
 * Every public field is final and non-null once built, so callers can use them without null checks
 * for the life of the binding.
 */
public final class FragmentConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clContainerPoint;

  @NonNull
  public final ConstraintLayout clContainerVersionApp;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final ConstraintLayout clMenuItemOfficeApp;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final AppCompatImageView ivArrowOfFacebook;

  @NonNull
  public final AppCompatImageView ivArrowOfTwitter;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RelativeLayout rlContainerVersionApp;

  @NonNull
  public final RelativeLayout rlMenuItemCurrentPoint;

  @NonNull
  public final RelativeLayout rlMenuItemFacebookAppPage;

  @NonNull
  public final RelativeLayout rlMenuItemHelperInformation;

  @NonNull
  public final RelativeLayout rlMenuItemHelperQuestion;

  @NonNull
  public final RelativeLayout rlMenuItemHelperTutorial;

  @NonNull
  public final RelativeLayout rlMenuItemLicense;

  @NonNull
  public final RelativeLayout rlMenuItemMoreApp;

  @NonNull
  public final RelativeLayout rlMenuItemNews;

  @NonNull
  public final RelativeLayout rlMenuItemOfficeApp;

  @NonNull
  public final RelativeLayout rlMenuItemReviewApp;

  @NonNull
  public final RelativeLayout rlMenuItemSetting;

  @NonNull
  public final RelativeLayout rlMenuItemTransferData;

  @NonNull
  public final RelativeLayout rlMenuItemTwitterAppPage;

  @NonNull
  public final RelativeLayout rlMenuItemUpdateApp;

  @NonNull
  public final TextView tvCurrentPoint;

  @NonNull
  public final TextView tvLabelScreen;

  @NonNull
  public final TextView tvVersionApp;

  /**
   * Typed as plain View, so bind accepts whatever view class the layout declares under this id.
   */
  @NonNull
  public final View vLineTwitter;

  /**
   * This field is a ScrollView whatever its name suggests, so only ScrollView methods are
   * available on it.
   */
  @NonNull
  public final ScrollView webView;

  /**
   * Stores the references unchanged; bind has already null-checked each one before calling, so
   * nothing is checked again here.
   */
  private FragmentConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clContainerPoint, @NonNull ConstraintLayout clContainerVersionApp,
      @NonNull ConstraintLayout clInfo, @NonNull ConstraintLayout clMenuItemOfficeApp,
      @NonNull ConstraintLayout clTopNav, @NonNull AppCompatImageView ivArrowOfFacebook,
      @NonNull AppCompatImageView ivArrowOfTwitter, @NonNull AppCompatImageView ivBack,
      @NonNull RelativeLayout rlContainerVersionApp,
      @NonNull RelativeLayout rlMenuItemCurrentPoint,
      @NonNull RelativeLayout rlMenuItemFacebookAppPage,
      @NonNull RelativeLayout rlMenuItemHelperInformation,
      @NonNull RelativeLayout rlMenuItemHelperQuestion,
      @NonNull RelativeLayout rlMenuItemHelperTutorial, @NonNull RelativeLayout rlMenuItemLicense,
      @NonNull RelativeLayout rlMenuItemMoreApp, @NonNull RelativeLayout rlMenuItemNews,
      @NonNull RelativeLayout rlMenuItemOfficeApp, @NonNull RelativeLayout rlMenuItemReviewApp,
      @NonNull RelativeLayout rlMenuItemSetting, @NonNull RelativeLayout rlMenuItemTransferData,
      @NonNull RelativeLayout rlMenuItemTwitterAppPage,
      @NonNull RelativeLayout rlMenuItemUpdateApp, @NonNull TextView tvCurrentPoint,
      @NonNull TextView tvLabelScreen, @NonNull TextView tvVersionApp, @NonNull View vLineTwitter,
      @NonNull ScrollView webView) {
    this.rootView = rootView;
    this.clContainerPoint = clContainerPoint;
    this.clContainerVersionApp = clContainerVersionApp;
    this.clInfo = clInfo;
    this.clMenuItemOfficeApp = clMenuItemOfficeApp;
    this.clTopNav = clTopNav;
    this.ivArrowOfFacebook = ivArrowOfFacebook;
    this.ivArrowOfTwitter = ivArrowOfTwitter;
    this.ivBack = ivBack;
    this.rlContainerVersionApp = rlContainerVersionApp;
    this.rlMenuItemCurrentPoint = rlMenuItemCurrentPoint;
    this.rlMenuItemFacebookAppPage = rlMenuItemFacebookAppPage;
    this.rlMenuItemHelperInformation = rlMenuItemHelperInformation;
    this.rlMenuItemHelperQuestion = rlMenuItemHelperQuestion;
    this.rlMenuItemHelperTutorial = rlMenuItemHelperTutorial;
    this.rlMenuItemLicense = rlMenuItemLicense;
    this.rlMenuItemMoreApp = rlMenuItemMoreApp;
    this.rlMenuItemNews = rlMenuItemNews;
    this.rlMenuItemOfficeApp = rlMenuItemOfficeApp;
    this.rlMenuItemReviewApp = rlMenuItemReviewApp;
    this.rlMenuItemSetting = rlMenuItemSetting;
    this.rlMenuItemTransferData = rlMenuItemTransferData;
    this.rlMenuItemTwitterAppPage = rlMenuItemTwitterAppPage;
    this.rlMenuItemUpdateApp = rlMenuItemUpdateApp;
    this.tvCurrentPoint = tvCurrentPoint;
    this.tvLabelScreen = tvLabelScreen;
    this.tvVersionApp = tvVersionApp;
    this.vLineTwitter = vLineTwitter;
    this.webView = webView;
  }

  /**
   * Returns the RelativeLayout root, narrowing the View return type of ViewBinding so callers need
   * no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the inflater has no ViewGroup to build
   * LayoutParams from, so layout_width and similar attributes on the root tag are not applied
   * until the view is added somewhere.
   */
  @NonNull
  public static FragmentConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since it is dereferenced in
   * that case; with attachToParent false, parent may be null or may be passed only so that
   * LayoutParams are generated.
   */
  @NonNull
  public static FragmentConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent; attaching is done by hand below, which keeps the value passed to bind the same in
    // both cases.
    View root = inflater.inflate(R.layout.fragment_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the null checks, so a layout lacking any required id fails at this call rather
    // than on a later field access.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere, as long as it is a RelativeLayout whose subtree contains
   * every id below; findViewById also matches rootView itself, so an id on the root counts.
   */
  @NonNull
  public static FragmentConfigBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the failing
    // resource, skipping the constructor call; the block cannot end normally because it finishes
    // with a return.
    missingId: {
      id = R.id.clContainerPoint;
      // findViewById infers its element type from the assignment, so a view with this id but of
      // another class fails here with ClassCastException, not with the missing-view exception.
      ConstraintLayout clContainerPoint = rootView.findViewById(id);
      if (clContainerPoint == null) {
        break missingId;
      }

      id = R.id.clContainerVersionApp;
      ConstraintLayout clContainerVersionApp = rootView.findViewById(id);
      if (clContainerVersionApp == null) {
        break missingId;
      }

      id = R.id.clInfo;
      ConstraintLayout clInfo = rootView.findViewById(id);
      if (clInfo == null) {
        break missingId;
      }

      // This id and rlMenuItemOfficeApp below are separate resources, and both must be present.
      id = R.id.clMenuItemOfficeApp;
      ConstraintLayout clMenuItemOfficeApp = rootView.findViewById(id);
      if (clMenuItemOfficeApp == null) {
        break missingId;
      }

      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.ivArrowOfFacebook;
      AppCompatImageView ivArrowOfFacebook = rootView.findViewById(id);
      if (ivArrowOfFacebook == null) {
        break missingId;
      }

      id = R.id.ivArrowOfTwitter;
      AppCompatImageView ivArrowOfTwitter = rootView.findViewById(id);
      if (ivArrowOfTwitter == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlContainerVersionApp;
      RelativeLayout rlContainerVersionApp = rootView.findViewById(id);
      if (rlContainerVersionApp == null) {
        break missingId;
      }

      // Order matters only for the message: if both rlMenuItemCurrentPoint and tvCurrentPoint are
      // missing, the exception names rlMenuItemCurrentPoint because it is looked up first.
      id = R.id.rlMenuItemCurrentPoint;
      RelativeLayout rlMenuItemCurrentPoint = rootView.findViewById(id);
      if (rlMenuItemCurrentPoint == null) {
        break missingId;
      }

      id = R.id.rlMenuItemFacebookAppPage;
      RelativeLayout rlMenuItemFacebookAppPage = rootView.findViewById(id);
      if (rlMenuItemFacebookAppPage == null) {
        break missingId;
      }

      id = R.id.rlMenuItemHelperInformation;
      RelativeLayout rlMenuItemHelperInformation = rootView.findViewById(id);
      if (rlMenuItemHelperInformation == null) {
        break missingId;
      }

      id = R.id.rlMenuItemHelperQuestion;
      RelativeLayout rlMenuItemHelperQuestion = rootView.findViewById(id);
      if (rlMenuItemHelperQuestion == null) {
        break missingId;
      }

      id = R.id.rlMenuItemHelperTutorial;
      RelativeLayout rlMenuItemHelperTutorial = rootView.findViewById(id);
      if (rlMenuItemHelperTutorial == null) {
        break missingId;
      }

      id = R.id.rlMenuItemLicense;
      RelativeLayout rlMenuItemLicense = rootView.findViewById(id);
      if (rlMenuItemLicense == null) {
        break missingId;
      }

      id = R.id.rlMenuItemMoreApp;
      RelativeLayout rlMenuItemMoreApp = rootView.findViewById(id);
      if (rlMenuItemMoreApp == null) {
        break missingId;
      }

      id = R.id.rlMenuItemNews;
      RelativeLayout rlMenuItemNews = rootView.findViewById(id);
      if (rlMenuItemNews == null) {
        break missingId;
      }

      id = R.id.rlMenuItemOfficeApp;
      RelativeLayout rlMenuItemOfficeApp = rootView.findViewById(id);
      if (rlMenuItemOfficeApp == null) {
        break missingId;
      }

      id = R.id.rlMenuItemReviewApp;
      RelativeLayout rlMenuItemReviewApp = rootView.findViewById(id);
      if (rlMenuItemReviewApp == null) {
        break missingId;
      }

      id = R.id.rlMenuItemSetting;
      RelativeLayout rlMenuItemSetting = rootView.findViewById(id);
      if (rlMenuItemSetting == null) {
        break missingId;
      }

      id = R.id.rlMenuItemTransferData;
      RelativeLayout rlMenuItemTransferData = rootView.findViewById(id);
      if (rlMenuItemTransferData == null) {
        break missingId;
      }

      id = R.id.rlMenuItemTwitterAppPage;
      RelativeLayout rlMenuItemTwitterAppPage = rootView.findViewById(id);
      if (rlMenuItemTwitterAppPage == null) {
        break missingId;
      }

      id = R.id.rlMenuItemUpdateApp;
      RelativeLayout rlMenuItemUpdateApp = rootView.findViewById(id);
      if (rlMenuItemUpdateApp == null) {
        break missingId;
      }

      id = R.id.tvCurrentPoint;
      TextView tvCurrentPoint = rootView.findViewById(id);
      if (tvCurrentPoint == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      id = R.id.tvVersionApp;
      TextView tvVersionApp = rootView.findViewById(id);
      if (tvVersionApp == null) {
        break missingId;
      }

      id = R.id.vLineTwitter;
      View vLineTwitter = rootView.findViewById(id);
      if (vLineTwitter == null) {
        break missingId;
      }

      id = R.id.webView;
      ScrollView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout, even after all
      // 28 child lookups have succeeded.
      return new FragmentConfigBinding((RelativeLayout) rootView, clContainerPoint,
          clContainerVersionApp, clInfo, clMenuItemOfficeApp, clTopNav, ivArrowOfFacebook,
          ivArrowOfTwitter, ivBack, rlContainerVersionApp, rlMenuItemCurrentPoint,
          rlMenuItemFacebookAppPage, rlMenuItemHelperInformation, rlMenuItemHelperQuestion,
          rlMenuItemHelperTutorial, rlMenuItemLicense, rlMenuItemMoreApp, rlMenuItemNews,
          rlMenuItemOfficeApp, rlMenuItemReviewApp, rlMenuItemSetting, rlMenuItemTransferData,
          rlMenuItemTwitterAppPage, rlMenuItemUpdateApp, tvCurrentPoint, tvLabelScreen,
          tvVersionApp, vLineTwitter, webView);
    }
    // getResourceName gives the full package:type/entry form, for example
    // "jp.co.evdaria.ghostcalldx:id/clInfo" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with the resource name; a missing tvVersionApp gives
    // "Missing required view with ID: jp.co.evdaria.ghostcalldx:id/tvVersionApp".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
