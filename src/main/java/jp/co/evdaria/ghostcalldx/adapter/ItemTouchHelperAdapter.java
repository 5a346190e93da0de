/*
 * Callback contract for an item moving between positions or being dismissed.
 */
package jp.co.evdaria.ghostcalldx.adapter;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
