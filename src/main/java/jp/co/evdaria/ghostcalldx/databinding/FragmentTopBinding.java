/*
 * Holds typed references to the views of the fragment_top layout, so callers reach them without
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * looks up each of the twenty-one child views by id and passes them, with the root cast to
 * ConstraintLayout, to the private constructor. Once bind returns, every field is non-null and
 * fixed for the life of the object. If any lookup fails, no object is made and a
 * NullPointerException naming the missing id is thrown instead.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public final class FragmentTopBinding implements ViewBinding {
  /**
   * The inflated layout root. It stays private and is reached only through getRoot, which narrows
   * the ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton cibTop2Call;

  @NonNull
  public final CustomImageButton cibTop2Record;

  @NonNull
  public final CustomImageButton cibTop2Shortcut;

  @NonNull
  public final ConstraintLayout clShortcutContainer;

  @NonNull
  public final FrameLayout facebookNativeAdContainer;

  @NonNull
  public final FrameLayout flPickupContainer;

  @NonNull
  public final FrameLayout frameLayoutNativeAdContainer;

  @NonNull
  public final FrameLayout frameLayoutPickupBalloonContainer;

  /**
   * The four Guideline fields draw nothing, but bind looks them up and checks them like the
   * visible views, so removing any of them from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final CustomImageButton imageButtonPickupBalloon;

  @NonNull
  public final AppCompatImageView ivMenu;

  @NonNull
  public final AppCompatImageView ivTopCharacter;

  @NonNull
  public final AppCompatImageView ivTopGallery;

  @NonNull
  public final AppCompatImageView ivTopLogo;

  @NonNull
  public final AppCompatImageView ivTopShare;

  @NonNull
  public final AppCompatImageView ivTopSpecialGallery;

  @NonNull
  public final RelativeLayout relativeLayoutPickupSelectContainer;

  @NonNull
  public final RelativeLayout rlIndicatorShortcutContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor only stores the references and checks nothing itself.
   */
  private FragmentTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton cibTop2Call, @NonNull CustomImageButton cibTop2Record,
      @NonNull CustomImageButton cibTop2Shortcut,
      @NonNull ConstraintLayout clShortcutContainer,
      @NonNull FrameLayout facebookNativeAdContainer, @NonNull FrameLayout flPickupContainer,
      @NonNull FrameLayout frameLayoutNativeAdContainer,
      @NonNull FrameLayout frameLayoutPickupBalloonContainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull CustomImageButton imageButtonPickupBalloon, @NonNull AppCompatImageView ivMenu,
      @NonNull AppCompatImageView ivTopCharacter, @NonNull AppCompatImageView ivTopGallery,
      @NonNull AppCompatImageView ivTopLogo, @NonNull AppCompatImageView ivTopShare,
      @NonNull AppCompatImageView ivTopSpecialGallery,
      @NonNull RelativeLayout relativeLayoutPickupSelectContainer,
      @NonNull RelativeLayout rlIndicatorShortcutContainer) {
    this.rootView = rootView;
    this.cibTop2Call = cibTop2Call;
    this.cibTop2Record = cibTop2Record;
    this.cibTop2Shortcut = cibTop2Shortcut;
    this.clShortcutContainer = clShortcutContainer;
    this.facebookNativeAdContainer = facebookNativeAdContainer;
    this.flPickupContainer = flPickupContainer;
    this.frameLayoutNativeAdContainer = frameLayoutNativeAdContainer;
    this.frameLayoutPickupBalloonContainer = frameLayoutPickupBalloonContainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.imageButtonPickupBalloon = imageButtonPickupBalloon;
    this.ivMenu = ivMenu;
    this.ivTopCharacter = ivTopCharacter;
    this.ivTopGallery = ivTopGallery;
    this.ivTopLogo = ivTopLogo;
    this.ivTopShare = ivTopShare;
    this.ivTopSpecialGallery = ivTopSpecialGallery;
    this.relativeLayoutPickupSelectContainer = relativeLayoutPickupSelectContainer;
    this.rlIndicatorShortcutContainer = rlIndicatorShortcutContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is left detached for
   * the caller to place.
   */
  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater uses parent only to build layout params.
    // Attaching, when asked, happens through addView below, so both paths reach bind the same way.
    // A true flag with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.fragment_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the lookups, so a layout missing a required id throws here, after the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids; findViewById also matches the root
   * itself. The root must be a ConstraintLayout, or the cast before the constructor call throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentTopBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the exception message.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the error code
    // below, with id still holding the id that failed. For example, if cibTop2Call is found but
    // cibTop2Record is not, id equals R.id.cibTop2Record at the break, and the message names that
    // id.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first in this
      // sequence is reported; reordering them changes which id a broken layout reports.
      id = R.id.cibTop2Call;
      CustomImageButton cibTop2Call = rootView.findViewById(id);
      if (cibTop2Call == null) {
        break missingId;
      }

      id = R.id.cibTop2Record;
      CustomImageButton cibTop2Record = rootView.findViewById(id);
      if (cibTop2Record == null) {
        break missingId;
      }

      id = R.id.cibTop2Shortcut;
      CustomImageButton cibTop2Shortcut = rootView.findViewById(id);
      if (cibTop2Shortcut == null) {
        break missingId;
      }

      id = R.id.clShortcutContainer;
      ConstraintLayout clShortcutContainer = rootView.findViewById(id);
      if (clShortcutContainer == null) {
        break missingId;
      }

      id = R.id.facebook_native_ad_container;
      FrameLayout facebookNativeAdContainer = rootView.findViewById(id);
      if (facebookNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.flPickupContainer;
      FrameLayout flPickupContainer = rootView.findViewById(id);
      if (flPickupContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_nativeAdContainer;
      FrameLayout frameLayoutNativeAdContainer = rootView.findViewById(id);
      if (frameLayoutNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_pickupBalloonContainer;
      FrameLayout frameLayoutPickupBalloonContainer = rootView.findViewById(id);
      if (frameLayoutPickupBalloonContainer == null) {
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

      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.imageButton_pickupBalloon;
      CustomImageButton imageButtonPickupBalloon = rootView.findViewById(id);
      if (imageButtonPickupBalloon == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      AppCompatImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivTopCharacter;
      AppCompatImageView ivTopCharacter = rootView.findViewById(id);
      if (ivTopCharacter == null) {
        break missingId;
      }

      id = R.id.ivTopGallery;
      AppCompatImageView ivTopGallery = rootView.findViewById(id);
      if (ivTopGallery == null) {
        break missingId;
      }

      id = R.id.ivTopLogo;
      AppCompatImageView ivTopLogo = rootView.findViewById(id);
      if (ivTopLogo == null) {
        break missingId;
      }

      id = R.id.ivTopShare;
      AppCompatImageView ivTopShare = rootView.findViewById(id);
      if (ivTopShare == null) {
        break missingId;
      }

      id = R.id.ivTopSpecialGallery;
      AppCompatImageView ivTopSpecialGallery = rootView.findViewById(id);
      if (ivTopSpecialGallery == null) {
        break missingId;
      }

      id = R.id.relativeLayout_pickupSelectContainer;
      RelativeLayout relativeLayoutPickupSelectContainer = rootView.findViewById(id);
      if (relativeLayoutPickupSelectContainer == null) {
        break missingId;
      }

      id = R.id.rlIndicatorShortcutContainer;
      RelativeLayout rlIndicatorShortcutContainer = rootView.findViewById(id);
      if (rlIndicatorShortcutContainer == null) {
        break missingId;
      }

      // Reached only if all twenty-one lookups succeeded. The root is cast only here, so a root of
      // another type that holds every id fails with ClassCastException rather than a missing-id
      // error.
      return new FragmentTopBinding((ConstraintLayout) rootView, cibTop2Call, cibTop2Record,
          cibTop2Shortcut, clShortcutContainer, facebookNativeAdContainer, flPickupContainer,
          frameLayoutNativeAdContainer, frameLayoutPickupBalloonContainer, guideline1, guideline2,
          guideline3, guideline4, imageButtonPickupBalloon, ivMenu, ivTopCharacter, ivTopGallery,
          ivTopLogo, ivTopShare, ivTopSpecialGallery, relativeLayoutPickupSelectContainer,
          rlIndicatorShortcutContainer);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message reads
    // as a resource name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
