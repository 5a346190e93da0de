/*
 * Binds the main screen layout: a FrameLayout root holding three FrameLayout containers, an
 * indicator image and a loading RelativeLayout. Each inflate overload loads
 * R.layout.activity_gcmain and passes its root to bind. bind looks up each child by ID in a fixed
 * order and either builds the binding from all of them or throws, naming the first one not found.
 * The root is stored twice, as rootView for getRoot() and as rootMainActivity.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class ActivityGcmainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutAdBannerContainer;

  @NonNull
  public final FrameLayout frameLayoutMainContainer;

  @NonNull
  public final FrameLayout frameLayoutNaviContainer;

  @NonNull
  public final ImageView imageViewIndicator;

  @NonNull
  public final RelativeLayout rlIndicatorLoading;

  @NonNull
  public final FrameLayout rootMainActivity;

  private ActivityGcmainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayoutAdBannerContainer,
      @NonNull FrameLayout frameLayoutMainContainer, @NonNull FrameLayout frameLayoutNaviContainer,
      @NonNull ImageView imageViewIndicator, @NonNull RelativeLayout rlIndicatorLoading,
      @NonNull FrameLayout rootMainActivity) {
    this.rootView = rootView;
    this.frameLayoutAdBannerContainer = frameLayoutAdBannerContainer;
    this.frameLayoutMainContainer = frameLayoutMainContainer;
    this.frameLayoutNaviContainer = frameLayoutNaviContainer;
    this.imageViewIndicator = imageViewIndicator;
    this.rlIndicatorLoading = rlIndicatorLoading;
    this.rootMainActivity = rootMainActivity;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the caller places getRoot() into a hierarchy
   * itself, for example as activity content.
   */
  @NonNull
  public static ActivityGcmainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGcmainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new view itself instead of
    // the parent, so bind gets the layout root; attaching then happens by hand. Passing true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_gcmain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGcmainBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup one shared error path. A successful run returns
    // from inside the block, so the code after it runs only when a view was missing, and id still
    // holds that view's ID.
    missingId: {
      id = R.id.frameLayout_adBannerContainer;
      FrameLayout frameLayoutAdBannerContainer = rootView.findViewById(id);
      if (frameLayoutAdBannerContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_mainContainer;
      FrameLayout frameLayoutMainContainer = rootView.findViewById(id);
      if (frameLayoutMainContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_NaviContainer;
      FrameLayout frameLayoutNaviContainer = rootView.findViewById(id);
      if (frameLayoutNaviContainer == null) {
        break missingId;
      }

      id = R.id.imageView_indicator;
      ImageView imageViewIndicator = rootView.findViewById(id);
      if (imageViewIndicator == null) {
        break missingId;
      }

      id = R.id.rlIndicatorLoading;
      RelativeLayout rlIndicatorLoading = rootView.findViewById(id);
      if (rlIndicatorLoading == null) {
        break missingId;
      }

      // No lookup is needed here: the root itself fills rootMainActivity. The cast throws
      // ClassCastException if the layout root is not a FrameLayout.
      FrameLayout rootMainActivity = (FrameLayout) rootView;

      return new ActivityGcmainBinding((FrameLayout) rootView, frameLayoutAdBannerContainer,
          frameLayoutMainContainer, frameLayoutNaviContainer, imageViewIndicator,
          rlIndicatorLoading, rootMainActivity);
    }
    // Turns the numeric ID into its full resource name. For example, a missing
    // R.id.rlIndicatorLoading is reported as
    // "jp.co.evdaria.ghostcalldx:id/rlIndicatorLoading".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
