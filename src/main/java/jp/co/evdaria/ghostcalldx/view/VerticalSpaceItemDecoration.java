/*
 * Spaces a list vertically by giving every item, including the last, the same bottom offset, so
 * the list also ends with that gap.
 */
package jp.co.evdaria.ghostcalldx.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a fixed space (in pixels) below every item.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, top and right keep the zero that RecyclerView sets before each call.
        outRect.bottom = verticalSpaceHeight;
    }
}
