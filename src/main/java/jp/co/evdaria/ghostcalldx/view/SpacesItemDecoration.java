package jp.co.evdaria.ghostcalldx.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space (in pixels) left, right and below each item, and above the items of the
 * first row, so a grid has even gaps.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Without a GridLayoutManager only the first item counts as the top row.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildLayoutPosition(view);
        // NO_POSITION (-1), for an item being removed, would pass position < spanCount and is
        // excluded. Example: 3 spans give top space to positions 0-2.
        outRect.top = (position != RecyclerView.NO_POSITION && position < spanCount) ? space : 0;
    }
}
