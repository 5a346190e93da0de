/*
 * Callback pair for an item becoming selected and later cleared.
 */
package jp.co.evdaria.ghostcalldx.adapter;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

}
