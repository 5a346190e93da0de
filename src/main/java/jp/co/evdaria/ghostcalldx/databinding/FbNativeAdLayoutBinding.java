/*
 * Exposes the views of the fb_native_ad_layout layout, rooted in a NativeAdLayout from the
 * com.facebook.ads library, as typed fields: an ad-choices container, a MediaView, an icon
 * ImageView and three TextViews. inflate makes the tree, and bind gathers the children in a fixed
 * order, throwing on the first one missing. Unlike the other children, nativeAdContainer is not
 * searched for by id; it is the root itself, so the nativeAdContainer field and getRoot refer to
 * the same object.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import jp.co.evdaria.ghostcalldx.R;

public final class FbNativeAdLayoutBinding implements ViewBinding {
  @NonNull
  private final NativeAdLayout rootView;

  @NonNull
  public final LinearLayout adChoicesContainer;

  @NonNull
  public final MediaView iNativeAdMediaView;

  @NonNull
  public final NativeAdLayout nativeAdContainer;

  @NonNull
  public final ImageView nativeAdIvIcon;

  @NonNull
  public final TextView nativeAdTvAction;

  @NonNull
  public final TextView nativeAdTvDescription;

  @NonNull
  public final TextView nativeAdTvTitle;

  private FbNativeAdLayoutBinding(@NonNull NativeAdLayout rootView,
      @NonNull LinearLayout adChoicesContainer, @NonNull MediaView iNativeAdMediaView,
      @NonNull NativeAdLayout nativeAdContainer, @NonNull ImageView nativeAdIvIcon,
      @NonNull TextView nativeAdTvAction, @NonNull TextView nativeAdTvDescription,
      @NonNull TextView nativeAdTvTitle) {
    this.rootView = rootView;
    this.adChoicesContainer = adChoicesContainer;
    this.iNativeAdMediaView = iNativeAdMediaView;
    this.nativeAdContainer = nativeAdContainer;
    this.nativeAdIvIcon = nativeAdIvIcon;
    this.nativeAdTvAction = nativeAdTvAction;
    this.nativeAdTvDescription = nativeAdTvDescription;
    this.nativeAdTvTitle = nativeAdTvTitle;
  }

  @Override
  @NonNull
  public NativeAdLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root rather than parent is what lets bind cast it to NativeAdLayout, so
    // attachToRoot stays false.
    View root = inflater.inflate(R.layout.fb_native_ad_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbNativeAdLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ad_choices_container;
      // Here ad_choices_container is expected to be a LinearLayout, while the banner binding reads
      // the same id name as a RelativeLayout, so each layout must use the type its own binding
      // expects.
      LinearLayout adChoicesContainer = rootView.findViewById(id);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.iNativeAdMediaView;
      MediaView iNativeAdMediaView = rootView.findViewById(id);
      if (iNativeAdMediaView == null) {
        break missingId;
      }

      // The cast runs before the last four lookups, so a root of another type throws
      // ClassCastException even if one of those views is also missing.
      NativeAdLayout nativeAdContainer = (NativeAdLayout) rootView;

      id = R.id.nativeAd_ivIcon;
      ImageView nativeAdIvIcon = rootView.findViewById(id);
      if (nativeAdIvIcon == null) {
        break missingId;
      }

      id = R.id.nativeAd_tvAction;
      TextView nativeAdTvAction = rootView.findViewById(id);
      if (nativeAdTvAction == null) {
        break missingId;
      }

      id = R.id.nativeAd_tvDescription;
      TextView nativeAdTvDescription = rootView.findViewById(id);
      if (nativeAdTvDescription == null) {
        break missingId;
      }

      id = R.id.nativeAd_tvTitle;
      TextView nativeAdTvTitle = rootView.findViewById(id);
      if (nativeAdTvTitle == null) {
        break missingId;
      }

      // rootView is cast a second time; it is the same object already held as nativeAdContainer.
      return new FbNativeAdLayoutBinding((NativeAdLayout) rootView, adChoicesContainer,
          iNativeAdMediaView, nativeAdContainer, nativeAdIvIcon, nativeAdTvAction,
          nativeAdTvDescription, nativeAdTvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
