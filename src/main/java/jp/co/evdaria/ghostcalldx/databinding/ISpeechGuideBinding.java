/*
 * Binds the i_speech_guide layout, a RelativeLayout root with one TextView and one plain View, to
 * final typed fields. inflate creates the layout and passes its root to bind. bind requires both
 * children by id and throws a NullPointerException naming the first one it cannot find.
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

public final class ISpeechGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvSpeechGuideContent;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View vArrow;

  private ISpeechGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvSpeechGuideContent, @NonNull View vArrow) {
    this.rootView = rootView;
    this.tvSpeechGuideContent = tvSpeechGuideContent;
    this.vArrow = vArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ISpeechGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ISpeechGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params; attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.i_speech_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ISpeechGuideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the exception message.
    int id;
    missingId: {
      id = R.id.tvSpeechGuideContent;
      TextView tvSpeechGuideContent = rootView.findViewById(id);
      if (tvSpeechGuideContent == null) {
        break missingId;
      }

      id = R.id.vArrow;
      View vArrow = rootView.findViewById(id);
      if (vArrow == null) {
        break missingId;
      }

      // Both lookups have succeeded by this point. The root must still be a RelativeLayout, or
      // this cast throws ClassCastException.
      return new ISpeechGuideBinding((RelativeLayout) rootView, tvSpeechGuideContent, vArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
