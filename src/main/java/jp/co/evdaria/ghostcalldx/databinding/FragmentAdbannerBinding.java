/*
 * Wraps the fragment_adbanner layout and exposes nothing but its root, which must be a
 * LinearLayout. The inflate overloads inflate the layout without attaching, optionally add it to
 * the parent, and then pass it to bind.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentAdbannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentAdbannerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdbannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdbannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_adbanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdbannerBinding bind(@NonNull View rootView) {
    // The layout has no required children, so the only check is on the root itself. A root of
    // another type fails instead with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAdbannerBinding((LinearLayout) rootView);
  }
}
