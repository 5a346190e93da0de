/*
 * Binds the fragment_web layout to final typed fields: a RelativeLayout root holding a
 * ConstraintLayout, two AppCompatImageViews, a TextView and a WebView. inflate builds the layout
 * and passes the root to bind. bind finds the five children by id in a fixed order and constructs
 * the binding only if all are present. Otherwise it throws a NullPointerException naming the first
 * id not found.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDummy;

  @NonNull
  public final TextView tvLabelScreen;

  @NonNull
  public final WebView wvContent;

  /**
   * Only stores the references; bind is the sole caller and has already ensured none is null.
   */
  private FragmentWebBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout clTopNav,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDummy,
      @NonNull TextView tvLabelScreen, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.clTopNav = clTopNav;
    this.ivBack = ivBack;
    this.ivDummy = ivDummy;
    this.tvLabelScreen = tvLabelScreen;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflater uses parent only for layout params. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing child stops the method at the first failed lookup, and the order clTopNav, ivBack,
   * ivDummy, tvLabelScreen, wvContent decides which id is reported.
   */
  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the exception message.
    int id;
    missingId: {
      id = R.id.clTopNav;
      ConstraintLayout clTopNav = rootView.findViewById(id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDummy;
      AppCompatImageView ivDummy = rootView.findViewById(id);
      if (ivDummy == null) {
        break missingId;
      }

      id = R.id.tvLabelScreen;
      TextView tvLabelScreen = rootView.findViewById(id);
      if (tvLabelScreen == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = rootView.findViewById(id);
      if (wvContent == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new FragmentWebBinding((RelativeLayout) rootView, clTopNav, ivBack, ivDummy,
          tvLabelScreen, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
