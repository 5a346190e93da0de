/*
 * Provides a red navigation bar whose only wired control is a back button. The fragment itself is
 * the button's click listener and forwards each click to
 * GCMainActivity.backToPreviousFragment(true), so the host must be a GCMainActivity.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;

/**
 * ナビゲーション部に配置するフラグメント
 */
public class GCNavigationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in setupChildView once the layout is inflated, and null until setupView runs.
     */
    private Button backButton;

    public static GCNavigationFragment getInstance() {
        GCNavigationFragment fragment = new GCNavigationFragment();
        return fragment;

    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_navigation_red, container, false);
        setupChildView(view);
        return view;
    }

    private void setupChildView(View mainView) {
        backButton = (Button) mainView.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        ((GCMainActivity) getActivity()).backToPreviousFragment(true);
    }
}
