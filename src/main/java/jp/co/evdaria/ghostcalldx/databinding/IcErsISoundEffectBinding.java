/*
 * Binds the ic_ers_i_sound_effect layout, exposing one image button and one text view under a
 * RelativeLayout root. The inflate overloads build the tree and pass it to bind. bind looks up
 * both children in order and throws a NullPointerException naming the first one it cannot find.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public final class IcErsISoundEffectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton imageButtonPostAnimButton;

  @NonNull
  public final TextView textViewAnimName;

  /**
   * Reached only from bind once both lookups are non-null, so neither field is ever null.
   */
  private IcErsISoundEffectBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton imageButtonPostAnimButton, @NonNull TextView textViewAnimName) {
    this.rootView = rootView;
    this.imageButtonPostAnimButton = imageButtonPostAnimButton;
    this.textViewAnimName = textViewAnimName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IcErsISoundEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcErsISoundEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but is attached only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.ic_ers_i_sound_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IcErsISoundEffectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The button is checked first, so when both views are missing the message names the button's
      // id.
      id = R.id.imageButton_post_anim_button;
      CustomImageButton imageButtonPostAnimButton = rootView.findViewById(R.id.imageButton_post_anim_button);
      if (imageButtonPostAnimButton == null) {
        break missingId;
      }

      id = R.id.textView_anim_name;
      TextView textViewAnimName = rootView.findViewById(R.id.textView_anim_name);
      if (textViewAnimName == null) {
        break missingId;
      }

      // The cast needs the root view itself to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new IcErsISoundEffectBinding((RelativeLayout) rootView, imageButtonPostAnimButton,
          textViewAnimName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
