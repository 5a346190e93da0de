/*
 * Builds the list of background indexes available for a pager page and uses the bgType argument
 * set by getInstance as a position in that list. The list holds the eight built-in backgrounds as
 * 0 to 7, followed by the owned ones from GCIncentiveManager.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCIncentiveManager;

public class GCBGPagerFragment extends BaseFragment {

    private static final String KEY_BG_TYPE = "bgType";

    private static final int COUNT_DEFAULT_BG=8;

    public static GCBGPagerFragment getInstance(int id) {
        GCBGPagerFragment fragment = new GCBGPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BG_TYPE, id);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_pager, container, false);
        setupChildView(view);
        return view;
    }

    private void setupChildView(View mainView) {

        GCIncentiveManager incentiveManager = new GCIncentiveManager(getActivity());

        List<Integer> allBGList = new ArrayList<Integer>();
        int i;

        for(i = 0;i<COUNT_DEFAULT_BG;i++) {
            allBGList.add(i);
        }

        // owned backgrounds are stored 1-based; shift them to 0-based
        List<Integer> bgList = incentiveManager.allOwnBG();
        for (i = 0; i < bgList.size(); i++) {
            bgList.set(i, bgList.get(i) - 1);
        }

        allBGList.addAll(bgList);

        int type = getArguments().getInt("bgType");
        // Shows the raw bgType on screen each time the view is built.
        Toast.makeText(getActivity(),"type:"+type,Toast.LENGTH_SHORT).show();

        // Example: owned backgrounds [3, 5] become [2, 4], so the list is [0..7, 2, 4] and a
        // bgType of 9 gives 4. A bgType outside the list size makes get throw
        // IndexOutOfBoundsException.
        int index = allBGList.get(getArguments().getInt("bgType"));


    }
}
