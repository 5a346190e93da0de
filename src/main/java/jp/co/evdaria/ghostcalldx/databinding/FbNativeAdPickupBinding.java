/*
 * Binds the fb_native_ad_pickup layout to typed fields, so callers reach its ad views without
 * their own lookups. Both inflate overloads inflate the layout and hand the root to bind. bind
 * looks up each required child by id and fails on the first one that is absent. The root must
 * itself be a com.facebook.ads NativeAdLayout. It is exposed twice, through getRoot and through
 * nativeAdContainer.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import jp.co.evdaria.ghostcalldx.R;

public final class FbNativeAdPickupBinding implements ViewBinding {
  /**
   * Held privately and returned only by getRoot; bind stores this same object in nativeAdContainer
   * as well.
   */
  @NonNull
  private final NativeAdLayout rootView;

  @NonNull
  public final LinearLayout adChoicesContainer;

  @NonNull
  public final MediaView iNativeAdMediaView;

  @NonNull
  public final TextView iNativeAdTitle;

  @NonNull
  public final Button nativeAdCallToAction;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is always the
   * object getRoot returns.
   */
  @NonNull
  public final NativeAdLayout nativeAdContainer;

  private FbNativeAdPickupBinding(@NonNull NativeAdLayout rootView,
      @NonNull LinearLayout adChoicesContainer, @NonNull MediaView iNativeAdMediaView,
      @NonNull TextView iNativeAdTitle, @NonNull Button nativeAdCallToAction,
      @NonNull NativeAdLayout nativeAdContainer) {
    this.rootView = rootView;
    this.adChoicesContainer = adChoicesContainer;
    this.iNativeAdMediaView = iNativeAdMediaView;
    this.iNativeAdTitle = iNativeAdTitle;
    this.nativeAdCallToAction = nativeAdCallToAction;
    this.nativeAdContainer = nativeAdContainer;
  }

  @NonNull
  @Override
  public NativeAdLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbNativeAdPickupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbNativeAdPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the parent only supplies layout params. Attaching happens
    // just below, which keeps bind working on the layout root rather than on the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.fb_native_ad_pickup, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbNativeAdPickupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ad_choices_container;
      LinearLayout adChoicesContainer = rootView.findViewById(R.id.ad_choices_container);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.iNativeAdMediaView;
      MediaView iNativeAdMediaView = rootView.findViewById(R.id.iNativeAdMediaView);
      if (iNativeAdMediaView == null) {
        break missingId;
      }

      id = R.id.iNativeAdTitle;
      TextView iNativeAdTitle = rootView.findViewById(R.id.iNativeAdTitle);
      if (iNativeAdTitle == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      Button nativeAdCallToAction = rootView.findViewById(R.id.native_ad_call_to_action);
      if (nativeAdCallToAction == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a NativeAdLayout throws
      // ClassCastException here, but only after all four child lookups succeed.
      NativeAdLayout nativeAdContainer = (NativeAdLayout) rootView;

      return new FbNativeAdPickupBinding((NativeAdLayout) rootView, adChoicesContainer,
          iNativeAdMediaView, iNativeAdTitle, nativeAdCallToAction, nativeAdContainer);
    }
    // id still holds the last id tried, so the message names the first missing view. For example,
    // if only the button is absent, the name ends in id/native_ad_call_to_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
