package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of a single-choice list dialog: one name per row, shown in the given row layout.
 */
public class SelectListAdapter extends ArrayAdapter<String> {

    /**
     * The row layout must be a TextView, since ArrayAdapter sets each name into it.
     */
    public SelectListAdapter(Context context, int resource) {
        super(context, resource);
    }
}
