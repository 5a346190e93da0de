/*
 * Binds the item_tab layout, a RelativeLayout root holding four image views, two RelativeLayouts
 * found by ID and a label TextView. inflate creates the tree and calls bind, which finds each
 * child by ID and throws on the first absent one, so all fields are set on any instance returned.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.evdaria.ghostcalldx.R;

public final class ItemTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBot;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgTop;

  @NonNull
  public final RelativeLayout llSelected;

  /**
   * Not a separate child: bind stores the root view itself here, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final RelativeLayout llTabLable;

  @NonNull
  public final RelativeLayout llText;

  @NonNull
  public final TextView tvTabLabel;

  private ItemTabBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBot,
      @NonNull ImageView imgLeft, @NonNull ImageView imgRight, @NonNull ImageView imgTop,
      @NonNull RelativeLayout llSelected, @NonNull RelativeLayout llTabLable,
      @NonNull RelativeLayout llText, @NonNull TextView tvTabLabel) {
    this.rootView = rootView;
    this.imgBot = imgBot;
    this.imgLeft = imgLeft;
    this.imgRight = imgRight;
    this.imgTop = imgTop;
    this.llSelected = llSelected;
    this.llTabLable = llTabLable;
    this.llText = llText;
    this.tvTabLabel = tvTabLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params for the root; the inflater never attaches, and the
    // optional addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.imgBot;
      ImageView imgBot = rootView.findViewById(id);
      if (imgBot == null) {
        break missingId;
      }

      id = R.id.imgLeft;
      ImageView imgLeft = rootView.findViewById(id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.imgRight;
      ImageView imgRight = rootView.findViewById(id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.imgTop;
      ImageView imgTop = rootView.findViewById(id);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.llSelected;
      RelativeLayout llSelected = rootView.findViewById(id);
      if (llSelected == null) {
        break missingId;
      }

      // This cast sits between the lookups and has no null check, because the root always exists;
      // a root that is not a RelativeLayout throws ClassCastException here, but only after imgBot
      // through llSelected were found.
      RelativeLayout llTabLable = (RelativeLayout) rootView;

      id = R.id.llText;
      RelativeLayout llText = rootView.findViewById(id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.tvTabLabel;
      TextView tvTabLabel = rootView.findViewById(id);
      if (tvTabLabel == null) {
        break missingId;
      }

      return new ItemTabBinding((RelativeLayout) rootView, imgBot, imgLeft, imgRight, imgTop,
          llSelected, llTabLable, llText, tvTabLabel);
    }
    // Example: if only tvTabLabel is missing, every earlier lookup passes, id holds
    // R.id.tvTabLabel, and the thrown message ends with its package:id/tvTabLabel name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
