/*
 * Gives typed access to the license screen's views. Either inflate overload builds the layout tree
 * and hands its root to bind, which finds the close button, top bar, two text views and scroll
 * view by id and stores them with the root. getRoot returns the outer RelativeLayout for the
 * caller to display, and the view fields are final, so one binding describes one inflated tree.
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
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentLicenseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final TextView htmlView;

  @NonNull
  public final TextView tvLabelScreen;

  @NonNull
  public final ScrollView webView;

  private FragmentLicenseBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ConstraintLayout clTopNav, @NonNull TextView htmlView,
      @NonNull TextView tvLabelScreen, @NonNull ScrollView webView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.clTopNav = clTopNav;
    this.htmlView = htmlView;
    this.tvLabelScreen = tvLabelScreen;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching: the parent still supplies layout
    // parameters, and adding the view by hand keeps the returned view the inflated root instead of
    // the parent.
    View root = inflater.inflate(R.layout.fragment_license, parent, false);
    // When attachToParent is true the parent must not be null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so breaking out leaves id naming the first
    // missing view in this order.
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

      id = R.id.htmlView;
      TextView htmlView = rootView.findViewById(id);
      if (htmlView == null) {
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

      return new FragmentLicenseBinding((RelativeLayout) rootView, btnClose, clTopNav, htmlView,
          tvLabelScreen, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
