/*
 * Binds the native_ad layout, whose FrameLayout root holds an action button, an ad-choice
 * RelativeLayout, a LinearLayout container, a com.facebook.ads MediaView and three text views.
 * inflate builds the tree and hands the root to bind. bind looks up all seven children by their
 * snake_case IDs and builds the instance, or throws naming the first ID it could not find.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.ads.MediaView;

import jp.co.evdaria.ghostcalldx.R;

public final class NativeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button nativeActionBtn;

  @NonNull
  public final RelativeLayout nativeAdChoiceContainer;

  @NonNull
  public final LinearLayout nativeAdContainer;

  /**
   * Declared as the ads library's MediaView, so the layout view with this ID must be that type or
   * a subclass, or the assignment from findViewById fails with ClassCastException.
   */
  @NonNull
  public final MediaView nativeAdCoverImage;

  @NonNull
  public final TextView nativePrText;

  @NonNull
  public final TextView nativeSocialContext;

  @NonNull
  public final TextView nativeTitle;

  private NativeAdBinding(@NonNull FrameLayout rootView, @NonNull Button nativeActionBtn,
      @NonNull RelativeLayout nativeAdChoiceContainer, @NonNull LinearLayout nativeAdContainer,
      @NonNull MediaView nativeAdCoverImage, @NonNull TextView nativePrText,
      @NonNull TextView nativeSocialContext, @NonNull TextView nativeTitle) {
    this.rootView = rootView;
    this.nativeActionBtn = nativeActionBtn;
    this.nativeAdChoiceContainer = nativeAdChoiceContainer;
    this.nativeAdContainer = nativeAdContainer;
    this.nativeAdCoverImage = nativeAdCoverImage;
    this.nativePrText = nativePrText;
    this.nativeSocialContext = nativeSocialContext;
    this.nativeTitle = nativeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout params; the inflater never attaches,
    // and the optional addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.native_action_btn;
      Button nativeActionBtn = rootView.findViewById(id);
      if (nativeActionBtn == null) {
        break missingId;
      }

      id = R.id.native_ad_choice_container;
      RelativeLayout nativeAdChoiceContainer = rootView.findViewById(id);
      if (nativeAdChoiceContainer == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      LinearLayout nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.native_ad_cover_image;
      MediaView nativeAdCoverImage = rootView.findViewById(id);
      if (nativeAdCoverImage == null) {
        break missingId;
      }

      id = R.id.native_pr_text;
      TextView nativePrText = rootView.findViewById(id);
      if (nativePrText == null) {
        break missingId;
      }

      id = R.id.native_social_context;
      TextView nativeSocialContext = rootView.findViewById(id);
      if (nativeSocialContext == null) {
        break missingId;
      }

      id = R.id.native_title;
      TextView nativeTitle = rootView.findViewById(id);
      if (nativeTitle == null) {
        break missingId;
      }

      return new NativeAdBinding((FrameLayout) rootView, nativeActionBtn, nativeAdChoiceContainer,
          nativeAdContainer, nativeAdCoverImage, nativePrText, nativeSocialContext, nativeTitle);
    }
    // For example, if native_pr_text is absent while the four earlier lookups succeed, id still
    // holds R.id.native_pr_text and the message ends with that ID's package:id/native_pr_text
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
