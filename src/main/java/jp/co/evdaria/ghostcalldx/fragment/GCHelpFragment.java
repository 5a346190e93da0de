/*
 * Displays the help menu under a blue navigation bar and sends each of its three rows (tutorial,
 * FAQ, contact) to GCMainActivity's web fragment, with a title and URL taken from string
 * resources. Each row click sends an analytics page view before opening its page, and each resume
 * of the screen also sends one. The tutorial row also updates the tutorial state in
 * GCIncentiveManager. The host activity must be a GCMainActivity, because every click handler
 * casts getActivity() to it.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.co.evdaria.ghostcalldx.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCIncentiveManager;
import jp.co.evdaria.ghostcalldx.view.GCNavigationView;

/**
 * 遊び方ヘルプ画面
 */
public class GCHelpFragment extends BaseFragment {

    public static GCHelpFragment getInstance() {
        GCHelpFragment fragment = new GCHelpFragment();
        return fragment;
    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Returning true consumes every touch on the root view, so taps that miss the rows never
        // reach views underneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        setupChildView(view);
        return view;
    }

    private void setupChildView(View mainView) {
        GCNavigationView navigationView = (GCNavigationView) mainView.findViewById(R.id.gCNavigationView);
        navigationView.setBlueNavigationBar();
        String title = getResources().getString(R.string.IDS_TITLE_HELP);
        navigationView.setTitle(title);
        // Only the close button is shown; the back button is hidden.
        navigationView.setHiddenBackButton(true);
        navigationView.setHiddenCloseButton(false);


        View view = mainView.findViewById(R.id.RelativeLayout_tutorial);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
                analyticsManager.sendView("/menu/help/tut");

                GCIncentiveManager incentiveManager = GCIncentiveManager.getInstance(getActivity());
                // didFinishTutorial is called only when isTutorial() returns false, and it runs
                // before the tutorial page opens.
                if(!incentiveManager.isTutorial()){
                    incentiveManager.didFinishTutorial();
                }

                String title = getResources().getString(R.string.IDS_TITLE_TUTORIAL);
                String url = getResources().getString(R.string.IDS_URL_USAGE_TUTORIAL);
                ((GCMainActivity)getActivity()).transactionToWebFragment(url, title);
            }
        });

        View relativeLayout_question = mainView.findViewById(R.id.RelativeLayout_question);
        relativeLayout_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This row follows the tutorial row's steps, a page view and then the web
                // fragment, but leaves GCIncentiveManager untouched.
                GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
                analyticsManager.sendView("/menu/help/faq");


                String title = getResources().getString(R.string.IDS_TITLE_QUESTION);
                String url = getResources().getString(R.string.IDS_URL_USAGE_QUESTION);
                ((GCMainActivity)getActivity()).transactionToWebFragment(url, title);
            }
        });

        View relativeLayout_infomation = mainView.findViewById(R.id.relativeLayout_infomation);
        relativeLayout_infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
                // The contact analytics path pairs with the information title and URL resources.
                analyticsManager.sendView("/menu/help/contact");

                String title = getResources().getString(R.string.IDS_TITLE_INFOMATION);
                String url = getResources().getString(R.string.IDS_URL_USAGE_INFORMATION);
                ((GCMainActivity)getActivity()).transactionToWebFragment(url, title);
            }
        });
    }

    /**
     * Runs on every resume, not only on first display, so "/menu/help" is sent each time the
     * screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
        analyticsManager.sendView("/menu/help");

    }

}
