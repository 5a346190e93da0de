/*
 * Binds the indicator_custom layout, whose root is a LinearLayout holding a RelativeLayout, an
 * image view and a message text. The inflate overloads produce the view tree, and bind looks up
 * those three children by id. It builds the binding only when all three are found, and otherwise
 * throws a NullPointerException naming the first missing id.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class IndicatorCustomBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a LinearLayout, so getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by its own id under the root; it is a child view, not the root itself.
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final ImageView imageViewIndicator;

  @NonNull
  public final TextView textViewMessage;

  private IndicatorCustomBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull ImageView imageViewIndicator,
      @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.imageViewIndicator = imageViewIndicator;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-fitting layout params. A
    // true attachToParent needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.indicator_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorCustomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run RelativeLayout1, imageView_indicator, textView_message. If the first two
      // are both missing, the message reports RelativeLayout1, because the first break wins.
      id = R.id.RelativeLayout1;
      RelativeLayout RelativeLayout1 = rootView.findViewById(R.id.RelativeLayout1);
      if (RelativeLayout1 == null) {
        break missingId;
      }

      id = R.id.imageView_indicator;
      ImageView imageViewIndicator = rootView.findViewById(R.id.imageView_indicator);
      if (imageViewIndicator == null) {
        break missingId;
      }

      id = R.id.textView_message;
      TextView textViewMessage = rootView.findViewById(R.id.textView_message);
      if (textViewMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here, after all three lookups have passed.
      return new IndicatorCustomBinding((LinearLayout) rootView, RelativeLayout1, imageViewIndicator,
          textViewMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
