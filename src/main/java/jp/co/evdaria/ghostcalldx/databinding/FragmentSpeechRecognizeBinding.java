/*
 * Inflates the fragment_speech_recognize layout, or wraps an already inflated view, and exposes
 * its root and fifteen child views as typed public fields, including a GCGLSurfaceView found like
 * any other child. Both inflate overloads end in bind, which looks up the children one by one in
 * declared order. It constructs the instance only after all fifteen are found, and the first
 * missing one aborts with a NullPointerException naming its id. The fields refer to the views of
 * the tree themselves.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.R;

public final class FragmentSpeechRecognizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flCallingContainer;

  @NonNull
  public final FrameLayout frameLayoutCallingInfoContainer;

  /**
   * The field is typed to GCGLSurfaceView, so the view under this id must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final GCGLSurfaceView gCGLSurfaceView;

  @NonNull
  public final ImageButton imageButtonCatch;

  @NonNull
  public final ImageButton imageButtonDeny;

  @NonNull
  public final ImageButton imageButtonHold;

  @NonNull
  public final AppCompatImageView imageView1;

  @NonNull
  public final ImageView imageViewWaitImg;

  @NonNull
  public final LinearLayout linearLayoutCallInfoContainer;

  @NonNull
  public final RelativeLayout relativeLayoutCallingContainer;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewCharaName;

  @NonNull
  public final TextView textViewCharaNumber;

  @NonNull
  public final TextView textViewRecTime;

  /**
   * Declared as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View vTrickCenter;

  /**
   * Private; bind is the only caller and passes arguments it has already checked against null.
   */
  private FragmentSpeechRecognizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flCallingContainer, @NonNull FrameLayout frameLayoutCallingInfoContainer,
      @NonNull GCGLSurfaceView gCGLSurfaceView, @NonNull ImageButton imageButtonCatch,
      @NonNull ImageButton imageButtonDeny, @NonNull ImageButton imageButtonHold,
      @NonNull AppCompatImageView imageView1, @NonNull ImageView imageViewWaitImg,
      @NonNull LinearLayout linearLayoutCallInfoContainer,
      @NonNull RelativeLayout relativeLayoutCallingContainer, @NonNull TextView textView1,
      @NonNull TextView textViewCharaName, @NonNull TextView textViewCharaNumber,
      @NonNull TextView textViewRecTime, @NonNull View vTrickCenter) {
    this.rootView = rootView;
    this.flCallingContainer = flCallingContainer;
    this.frameLayoutCallingInfoContainer = frameLayoutCallingInfoContainer;
    this.gCGLSurfaceView = gCGLSurfaceView;
    this.imageButtonCatch = imageButtonCatch;
    this.imageButtonDeny = imageButtonDeny;
    this.imageButtonHold = imageButtonHold;
    this.imageView1 = imageView1;
    this.imageViewWaitImg = imageViewWaitImg;
    this.linearLayoutCallInfoContainer = linearLayoutCallInfoContainer;
    this.relativeLayoutCallingContainer = relativeLayoutCallingContainer;
    this.textView1 = textView1;
    this.textViewCharaName = textViewCharaName;
    this.textViewCharaNumber = textViewCharaNumber;
    this.textViewRecTime = textViewRecTime;
    this.vTrickCenter = vTrickCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without container layout params. The
   * caller must add getRoot to a hierarchy.
   */
  @NonNull
  public static FragmentSpeechRecognizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeechRecognizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachment is always deferred, so root is the
    // layout's own root and can be passed to bind. If attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_speech_recognize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeechRecognizeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.flCallingContainer;
      FrameLayout flCallingContainer = rootView.findViewById(id);
      if (flCallingContainer == null) {
        break missingId;
      }

      // Resource ids keep their underscores, as in frameLayout_callingInfoContainer, while the
      // matching field and local are camel-cased. A search for the field name will therefore not
      // find the id.
      id = R.id.frameLayout_callingInfoContainer;
      FrameLayout frameLayoutCallingInfoContainer = rootView.findViewById(id);
      if (frameLayoutCallingInfoContainer == null) {
        break missingId;
      }

      id = R.id.gCGLSurfaceView;
      // As with every lookup here, the typed local casts the found view. A view of a different
      // class under this id throws ClassCastException instead of breaking out.
      GCGLSurfaceView gCGLSurfaceView = rootView.findViewById(id);
      if (gCGLSurfaceView == null) {
        break missingId;
      }

      id = R.id.imageButton_catch;
      ImageButton imageButtonCatch = rootView.findViewById(id);
      if (imageButtonCatch == null) {
        break missingId;
      }

      id = R.id.imageButton_deny;
      ImageButton imageButtonDeny = rootView.findViewById(id);
      if (imageButtonDeny == null) {
        break missingId;
      }

      id = R.id.imageButton_hold;
      ImageButton imageButtonHold = rootView.findViewById(id);
      if (imageButtonHold == null) {
        break missingId;
      }

      id = R.id.imageView1;
      AppCompatImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView_wait_img;
      ImageView imageViewWaitImg = rootView.findViewById(id);
      if (imageViewWaitImg == null) {
        break missingId;
      }

      id = R.id.linearLayout_callInfoContainer;
      LinearLayout linearLayoutCallInfoContainer = rootView.findViewById(id);
      if (linearLayoutCallInfoContainer == null) {
        break missingId;
      }

      id = R.id.relativeLayout_callingContainer;
      RelativeLayout relativeLayoutCallingContainer = rootView.findViewById(id);
      if (relativeLayoutCallingContainer == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView_charaName;
      TextView textViewCharaName = rootView.findViewById(id);
      if (textViewCharaName == null) {
        break missingId;
      }

      id = R.id.textView_charaNumber;
      TextView textViewCharaNumber = rootView.findViewById(id);
      if (textViewCharaNumber == null) {
        break missingId;
      }

      id = R.id.textView_rec_time;
      TextView textViewRecTime = rootView.findViewById(id);
      if (textViewRecTime == null) {
        break missingId;
      }

      id = R.id.vTrickCenter;
      // This is the last check; reaching the return below means all fifteen lookups succeeded.
      View vTrickCenter = rootView.findViewById(id);
      if (vTrickCenter == null) {
        break missingId;
      }

      // The root passed to bind must itself be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new FragmentSpeechRecognizeBinding((ConstraintLayout) rootView, flCallingContainer,
          frameLayoutCallingInfoContainer, gCGLSurfaceView, imageButtonCatch, imageButtonDeny,
          imageButtonHold, imageView1, imageViewWaitImg, linearLayoutCallInfoContainer,
          relativeLayoutCallingContainer, textView1, textViewCharaName, textViewCharaNumber,
          textViewRecTime, vTrickCenter);
    }
    // Reached only through a break. If textView_charaName is missing, id still holds
    // R.id.textView_charaName from its assignment and getResourceName reports it, while
    // textView_charaNumber and the later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
