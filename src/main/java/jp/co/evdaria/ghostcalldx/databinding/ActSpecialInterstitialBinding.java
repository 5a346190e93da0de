/*
 * Wraps a layout whose root view is itself the WebView and gives typed access to it. Each inflate
 * overload loads R.layout.act_special_interstitial and passes the root to bind. bind casts that
 * root, so getRoot() and wvInterstitial return the same WebView object.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class ActSpecialInterstitialBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView wvInterstitial;

  private ActSpecialInterstitialBinding(@NonNull WebView rootView,
      @NonNull WebView wvInterstitial) {
    this.rootView = rootView;
    this.wvInterstitial = wvInterstitial;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSpecialInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSpecialInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the new view rather than the parent, so bind
    // receives the layout root and the view is attached by hand afterwards. A true flag with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.act_special_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSpecialInterstitialBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    WebView wvInterstitial = (WebView) rootView;

    return new ActSpecialInterstitialBinding((WebView) rootView, wvInterstitial);
  }
}
