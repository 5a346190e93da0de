/*
 * Binds the dummy screen layout, a FrameLayout root holding a close ImageButton and an ImageView.
 * inflate builds the tree from fragment_screen_dummy, and bind finds both children by id, throwing
 * if either is absent.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class FragmentScreenDummyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton imageButtonCloseDummy;

  @NonNull
  public final ImageView imageView1;

  private FragmentScreenDummyBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton imageButtonCloseDummy, @NonNull ImageView imageView1) {
    this.rootView = rootView;
    this.imageButtonCloseDummy = imageButtonCloseDummy;
    this.imageView1 = imageView1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreenDummyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding manually keeps the returned view the inflated FrameLayout, which
    // bind needs for its cast.
    View root = inflater.inflate(R.layout.fragment_screen_dummy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenDummyBinding bind(@NonNull View rootView) {
    int id;
    // The close button is looked up first, so if both views are missing the exception names
    // imageButton_close_dummy.
    missingId: {
      id = R.id.imageButton_close_dummy;
      ImageButton imageButtonCloseDummy = rootView.findViewById(id);
      if (imageButtonCloseDummy == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new FragmentScreenDummyBinding((FrameLayout) rootView, imageButtonCloseDummy,
          imageView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException with the resource name appended to the fixed
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
