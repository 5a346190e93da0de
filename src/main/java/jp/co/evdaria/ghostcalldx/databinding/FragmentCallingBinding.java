/*
 * Binds the fragment_calling layout, rooted at a LinearLayout, to thirty public typed fields for
 * its buttons, text views, image layers and containers. The inflate overloads create the view and
 * pass it to bind. bind looks up twenty-nine required children by id in a fixed order and stops at
 * the first one absent. It reports that view's resource name in a NullPointerException. The only
 * optional view is imageView2, which bind stores even when it is null.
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
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.AutoShrinkTextView;

public final class FragmentCallingBinding implements ViewBinding {
  /**
   * Returned only through getRoot. It must be a LinearLayout, because bind casts the view it
   * receives to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView animCharaName;

  @NonNull
  public final ImageView callingFragmentIvToggleEye;

  @NonNull
  public final TextView charaItemName;

  /**
   * Declared as TextView, so callers see only TextView methods through this field, whatever
   * subclass sits under the chronometer id.
   */
  @NonNull
  public final TextView chronometer;

  @NonNull
  public final FrameLayout frameLayoutCallingContainer;

  @NonNull
  public final FrameLayout frameLayoutCallingInfoContainer;

  @NonNull
  public final FrameLayout frameLayoutSurfaceContainer;

  /**
   * The three ImageButton lookups run in the order catch, deny, hold. If several are absent, the
   * error names catch.
   */
  @NonNull
  public final ImageButton imageButtonCatch;

  @NonNull
  public final ImageButton imageButtonDeny;

  @NonNull
  public final ImageButton imageButtonHold;

  /**
   * Declared as ImageView, not ImageButton. bind assigns the lookup to this type, so any ImageView
   * under imageButton_share_sns passes.
   */
  @NonNull
  public final ImageView imageButtonShareSns;

  /**
   * Typed as AppCompatImageView. The view under imageView1 must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imageView1;

  /**
   * The one nullable field. bind stores whatever the lookup returns, so callers must check it for
   * null before use.
   */
  @Nullable
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageViewWaitImg;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivForeground;

  @NonNull
  public final LinearLayout linearLayoutCallInfoContainer;

  @NonNull
  public final LinearLayout llSpeechGuide;

  @NonNull
  public final RelativeLayout relativeLayoutCallingContainer;

  @NonNull
  public final RelativeLayout relativeLayoutShareSns;

  @NonNull
  public final RelativeLayout rlContainerForeground;

  @NonNull
  public final RelativeLayout rlCurtainView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewCharaName;

  @NonNull
  public final TextView textViewCharaNumber;

  @NonNull
  public final TextView tvCountdownTimeRecognize;

  /**
   * Uses the app's own AutoShrinkTextView type. A plain TextView under tvSpeechGuideContent would
   * make bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AutoShrinkTextView tvSpeechGuideContent;

  /**
   * Both this and vTrickCenter are typed as plain View, so any view class under their ids
   * satisfies bind.
   */
  @NonNull
  public final View vAnchorCenter;

  @NonNull
  public final View vTrickCenter;

  /**
   * Private, so instances come only from bind. It stores the references without checking them and
   * relies on bind to have rejected missing required views first.
   */
  private FragmentCallingBinding(@NonNull LinearLayout rootView, @NonNull TextView animCharaName,
      @NonNull ImageView callingFragmentIvToggleEye, @NonNull TextView charaItemName,
      @NonNull TextView chronometer, @NonNull FrameLayout frameLayoutCallingContainer,
      @NonNull FrameLayout frameLayoutCallingInfoContainer,
      @NonNull FrameLayout frameLayoutSurfaceContainer, @NonNull ImageButton imageButtonCatch,
      @NonNull ImageButton imageButtonDeny, @NonNull ImageButton imageButtonHold,
      @NonNull ImageView imageButtonShareSns, @NonNull AppCompatImageView imageView1,
      @Nullable ImageView imageView2, @NonNull ImageView imageViewWaitImg,
      @NonNull ImageView ivBackground, @NonNull ImageView ivCover, @NonNull ImageView ivForeground,
      @NonNull LinearLayout linearLayoutCallInfoContainer, @NonNull LinearLayout llSpeechGuide,
      @NonNull RelativeLayout relativeLayoutCallingContainer,
      @NonNull RelativeLayout relativeLayoutShareSns, @NonNull RelativeLayout rlContainerForeground,
      @NonNull RelativeLayout rlCurtainView, @NonNull TextView textView1,
      @NonNull TextView textViewCharaName, @NonNull TextView textViewCharaNumber,
      @NonNull TextView tvCountdownTimeRecognize, @NonNull AutoShrinkTextView tvSpeechGuideContent,
      @NonNull View vAnchorCenter, @NonNull View vTrickCenter) {
    this.rootView = rootView;
    this.animCharaName = animCharaName;
    this.callingFragmentIvToggleEye = callingFragmentIvToggleEye;
    this.charaItemName = charaItemName;
    this.chronometer = chronometer;
    this.frameLayoutCallingContainer = frameLayoutCallingContainer;
    this.frameLayoutCallingInfoContainer = frameLayoutCallingInfoContainer;
    this.frameLayoutSurfaceContainer = frameLayoutSurfaceContainer;
    this.imageButtonCatch = imageButtonCatch;
    this.imageButtonDeny = imageButtonDeny;
    this.imageButtonHold = imageButtonHold;
    this.imageButtonShareSns = imageButtonShareSns;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageViewWaitImg = imageViewWaitImg;
    this.ivBackground = ivBackground;
    this.ivCover = ivCover;
    this.ivForeground = ivForeground;
    this.linearLayoutCallInfoContainer = linearLayoutCallInfoContainer;
    this.llSpeechGuide = llSpeechGuide;
    this.relativeLayoutCallingContainer = relativeLayoutCallingContainer;
    this.relativeLayoutShareSns = relativeLayoutShareSns;
    this.rlContainerForeground = rlContainerForeground;
    this.rlCurtainView = rlCurtainView;
    this.textView1 = textView1;
    this.textViewCharaName = textViewCharaName;
    this.textViewCharaNumber = textViewCharaNumber;
    this.tvCountdownTimeRecognize = tvCountdownTimeRecognize;
    this.tvSpeechGuideContent = tvSpeechGuideContent;
    this.vAnchorCenter = vAnchorCenter;
    this.vTrickCenter = vTrickCenter;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, so root is always the layout's own LinearLayout, never the
    // parent. Attaching, when asked for, happens just below.
    View root = inflater.inflate(R.layout.fragment_calling, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids, so a fragment_calling view inflated
   * elsewhere can be bound directly without calling inflate.
   */
  @NonNull
  public static FragmentCallingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks run in the same order as the fields. Each one sets id before searching, so the
    // order decides which view is reported when several are absent.
    missingId: {
      id = R.id.animCharaName;
      // findViewById searches the root and all its descendants, so a view nested at any depth
      // counts as present. A view of the wrong class fails at this assignment with
      // ClassCastException instead.
      TextView animCharaName = rootView.findViewById(R.id.animCharaName);
      if (animCharaName == null) {
        break missingId;
      }

      id = R.id.calling_fragment_ivToggleEye;
      ImageView callingFragmentIvToggleEye = rootView.findViewById(R.id.calling_fragment_ivToggleEye);
      if (callingFragmentIvToggleEye == null) {
        break missingId;
      }

      id = R.id.charaItemName;
      TextView charaItemName = rootView.findViewById(R.id.charaItemName);
      if (charaItemName == null) {
        break missingId;
      }

      id = R.id.chronometer;
      TextView chronometer = rootView.findViewById(R.id.chronometer);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.frameLayout_callingContainer;
      FrameLayout frameLayoutCallingContainer = rootView.findViewById(R.id.frameLayout_callingContainer);
      if (frameLayoutCallingContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_callingInfoContainer;
      FrameLayout frameLayoutCallingInfoContainer = rootView.findViewById(R.id.frameLayout_callingInfoContainer);
      if (frameLayoutCallingInfoContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout_surfaceContainer;
      FrameLayout frameLayoutSurfaceContainer = rootView.findViewById(R.id.frameLayout_surfaceContainer);
      if (frameLayoutSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.imageButton_catch;
      ImageButton imageButtonCatch = rootView.findViewById(R.id.imageButton_catch);
      if (imageButtonCatch == null) {
        break missingId;
      }

      id = R.id.imageButton_deny;
      ImageButton imageButtonDeny = rootView.findViewById(R.id.imageButton_deny);
      if (imageButtonDeny == null) {
        break missingId;
      }

      id = R.id.imageButton_hold;
      ImageButton imageButtonHold = rootView.findViewById(R.id.imageButton_hold);
      if (imageButtonHold == null) {
        break missingId;
      }

      id = R.id.imageButton_share_sns;
      ImageView imageButtonShareSns = rootView.findViewById(R.id.imageButton_share_sns);
      if (imageButtonShareSns == null) {
        break missingId;
      }

      id = R.id.imageView1;
      AppCompatImageView imageView1 = rootView.findViewById(R.id.imageView1);
      if (imageView1 == null) {
        break missingId;
      }

      // Optional: this view may be absent from the layout.
      ImageView imageView2 = rootView.findViewById(R.id.imageView2);

      // id was not updated for imageView2 just above, so its absence never reaches the error path.
      // From here id moves on to imageView_wait_img.
      id = R.id.imageView_wait_img;
      ImageView imageViewWaitImg = rootView.findViewById(R.id.imageView_wait_img);
      if (imageViewWaitImg == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = rootView.findViewById(R.id.ivBackground);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = rootView.findViewById(R.id.ivCover);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivForeground;
      ImageView ivForeground = rootView.findViewById(R.id.ivForeground);
      if (ivForeground == null) {
        break missingId;
      }

      id = R.id.linearLayout_callInfoContainer;
      LinearLayout linearLayoutCallInfoContainer = rootView.findViewById(R.id.linearLayout_callInfoContainer);
      if (linearLayoutCallInfoContainer == null) {
        break missingId;
      }

      id = R.id.llSpeechGuide;
      LinearLayout llSpeechGuide = rootView.findViewById(R.id.llSpeechGuide);
      if (llSpeechGuide == null) {
        break missingId;
      }

      id = R.id.relativeLayout_callingContainer;
      RelativeLayout relativeLayoutCallingContainer = rootView.findViewById(R.id.relativeLayout_callingContainer);
      if (relativeLayoutCallingContainer == null) {
        break missingId;
      }

      id = R.id.relativeLayout_share_sns;
      RelativeLayout relativeLayoutShareSns = rootView.findViewById(R.id.relativeLayout_share_sns);
      if (relativeLayoutShareSns == null) {
        break missingId;
      }

      id = R.id.rlContainerForeground;
      RelativeLayout rlContainerForeground = rootView.findViewById(R.id.rlContainerForeground);
      if (rlContainerForeground == null) {
        break missingId;
      }

      id = R.id.rlCurtainView;
      RelativeLayout rlCurtainView = rootView.findViewById(R.id.rlCurtainView);
      if (rlCurtainView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(R.id.textView1);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView_charaName;
      TextView textViewCharaName = rootView.findViewById(R.id.textView_charaName);
      if (textViewCharaName == null) {
        break missingId;
      }

      id = R.id.textView_charaNumber;
      TextView textViewCharaNumber = rootView.findViewById(R.id.textView_charaNumber);
      if (textViewCharaNumber == null) {
        break missingId;
      }

      id = R.id.tvCountdownTimeRecognize;
      TextView tvCountdownTimeRecognize = rootView.findViewById(R.id.tvCountdownTimeRecognize);
      if (tvCountdownTimeRecognize == null) {
        break missingId;
      }

      id = R.id.tvSpeechGuideContent;
      AutoShrinkTextView tvSpeechGuideContent = rootView.findViewById(R.id.tvSpeechGuideContent);
      if (tvSpeechGuideContent == null) {
        break missingId;
      }

      id = R.id.vAnchorCenter;
      View vAnchorCenter = rootView.findViewById(R.id.vAnchorCenter);
      if (vAnchorCenter == null) {
        break missingId;
      }

      id = R.id.vTrickCenter;
      View vTrickCenter = rootView.findViewById(R.id.vTrickCenter);
      if (vTrickCenter == null) {
        break missingId;
      }

      // Reached only when all twenty-nine required lookups returned non-null. The root is cast
      // here, so a root that is not a LinearLayout throws ClassCastException even with every child
      // found.
      return new FragmentCallingBinding((LinearLayout) rootView, animCharaName,
          callingFragmentIvToggleEye, charaItemName, chronometer, frameLayoutCallingContainer,
          frameLayoutCallingInfoContainer, frameLayoutSurfaceContainer, imageButtonCatch,
          imageButtonDeny, imageButtonHold, imageButtonShareSns, imageView1, imageView2,
          imageViewWaitImg, ivBackground, ivCover, ivForeground, linearLayoutCallInfoContainer,
          llSpeechGuide, relativeLayoutCallingContainer, relativeLayoutShareSns,
          rlContainerForeground, rlCurtainView, textView1, textViewCharaName, textViewCharaNumber,
          tvCountdownTimeRecognize, tvSpeechGuideContent, vAnchorCenter, vTrickCenter);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name. For example,
    // if imageButton_deny and ivCover are both absent, the break at imageButton_deny comes first,
    // so the message ends in id/imageButton_deny. Once that view is added, binding again reports
    // ivCover.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this NullPointerException, while a present view of the wrong
    // class surfaces earlier as ClassCastException, so the exception type tells the two cases
    // apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
