/*
 * Callback asking a listener to start dragging the given RecyclerView holder.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
