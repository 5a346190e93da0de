/*
 * Binds the indicator_loading layout, a RelativeLayout root holding one image view that is found
 * by id. Either inflate path ends in bind. bind returns the binding when the image view exists,
 * and otherwise throws a NullPointerException naming its id.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class IndicatorLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewIndicator;

  /**
   * Called only from bind with a non-null image view.
   */
  private IndicatorLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewIndicator) {
    this.rootView = rootView;
    this.imageViewIndicator = imageViewIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params, but the root is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.indicator_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorLoadingBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the code after the labeled block can name it; with one
    // lookup, that can only be imageView_indicator.
    int id;
    missingId: {
      id = R.id.imageView_indicator;
      ImageView imageViewIndicator = rootView.findViewById(R.id.imageView_indicator);
      if (imageViewIndicator == null) {
        break missingId;
      }

      // The cast needs the root itself to be a RelativeLayout; another type throws
      // ClassCastException here.
      return new IndicatorLoadingBinding((RelativeLayout) rootView, imageViewIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
