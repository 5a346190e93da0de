/*
 * Shows a banner strip that holds a tappable placeholder image until the application's banner
 * manager delivers a real ad view. Once the activity exists, the strip is sized to the larger of a
 * default height and an adaptive height, and a lazily built FrameLayout holding the placeholder is
 * attached to it. An EventBus subscription, active between attach and detach, receives the
 * ad-loaded event on the main thread. The handler moves the manager's view into that same
 * container and flags success. Whether a real view has been received decides if pause, resume and
 * release are forwarded to the application.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.eventbus.EventAdLoaded;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdBannerFragment extends Fragment {
    private final String TAG = AdBannerFragment.class.getSimpleName();

    /**
     * Last real ad view taken from the banner manager; it stays null until one arrives, and while
     * null no pause, resume or release call reaches the application.
     */
    private View adView = null;
    /**
     * Built lazily and kept across view recreation, so it may still be attached to an earlier
     * root; it hosts both the placeholder and the real ad.
     */
    private FrameLayout container;
    private ImageButton dummyButton = null;
    /**
     * While false, tapping the placeholder opens the store listing; it becomes true once a real ad
     * view is shown.
     */
    private boolean isLoadedSuccessAds = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflation failures are swallowed and yield no view, which later makes
            // setupShowAdView return early.
            return (LinearLayout)inflater.inflate(R.layout.fragment_adbanner, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupShowAdView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Subscribed from attach to detach, so load events are received even while the fragment
        // has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only a real ad received through the event is resumed; the placeholder needs no
            // lifecycle calls.
            if (adView != null) {
                GCApplication.getInstance().resumeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (adView != null) {
                GCApplication.getInstance().pauseAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupShowAdView() {
        try {
            Log.i(TAG, ">>> setupShowAdView");
            if (getActivity() == null || getView() == null) {
                return;
            }

            LinearLayout root = (LinearLayout)getView();
            int heightDefaultAdmob = getResources().getDimensionPixelSize(R.dimen.default_admob_height);
            // Minus one stands for a missing banner manager, and any adaptive height not above the
            // default falls back to the default. For example, with a default of 150 px, an
            // adaptive 180 px gives 180, while 120 px or -1 gives 150.
            int heightAdaptivePixel = GCApplication.getInstance().mAdBannerManager != null? GCApplication.getInstance().mAdBannerManager.getHeightAdsAdaptive() : -1;
            int finalHeight;
            if (heightAdaptivePixel == -1 || heightAdaptivePixel <= heightDefaultAdmob) {
                finalHeight = heightDefaultAdmob;
            } else {
                finalHeight = heightAdaptivePixel;
            }
            root.getLayoutParams().height = finalHeight;

            // Makes sure container exists and holds the placeholder before it is attached to the
            // root.
            showDummyAd();
            // Detaches container from an old root first, for example when the view is recreated.
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            root.addView(container);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showDummyAd() {
        if (getActivity() == null) {
            return;
        }
        try {
            if(container == null) {
                container = new FrameLayout(getActivity());
            }

            if (dummyButton == null) {
                dummyButton = new ImageButton(getActivity());
                dummyButton.setBackgroundColor(Color.WHITE);
                dummyButton.setImageResource(R.drawable.evdaria_logo);
                dummyButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dummyButton.setOnClickListener(v -> {
                    try {
                        // The store link works only until a real ad has loaded.
                        if (getActivity() != null && !isLoadedSuccessAds) {
                            Uri uri = Uri.parse("market://details?id=com.oni.oni");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(goToMarket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // Adding a view that already has a parent throws, so the placeholder is added only
            // when it is detached.
            if (dummyButton != null && dummyButton.getParent() == null) {
                container.addView(dummyButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        try {
            // Detaches the ad before releasing it, so it does not stay inside the container, which
            // outlives this view.
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                GCApplication.getInstance().releaseAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    private void changeBannerBackground() {
        try {
            FragmentActivity act = getActivity();
            // Only a GCMainActivity host has its banner background changed; other hosts are left
            // alone.
            if (act instanceof GCMainActivity) {
                ((GCMainActivity) act).changeBannerBG(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for each ad-loaded event; it swaps the manager's current view into
     * the container, or falls back to the placeholder when no view is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeBannerAdLoaded(EventAdLoaded event) {
        Log.i(TAG, "onSubscribeBannerAdLoaded");
        if (getActivity() == null) {
            return;
        }
        View adViewReceived = null;
        try {
            if(GCApplication.getInstance().mAdBannerManager != null) {
                adViewReceived = GCApplication.getInstance().mAdBannerManager.getAdView();
            }

            // Clears every child of the previous ad's parent, which is the container it was added
            // to below, before anything is re-added.
            if (adView != null && adView.getParent() != null) {
                Log.d(TAG, "RemoveOldAd");
                ((ViewGroup) adView.getParent()).removeAllViews();
            }

            // A null from the manager keeps the previous ad view, which is then re-added to the
            // emptied container.
            if (adViewReceived != null) {
                adView = adViewReceived;
            }

            if(container == null) {
                container = new FrameLayout(getActivity());
            }
            if (adView != null) {
                Log.d(TAG, "DisplayRealAd " + adView.getHeight() + " " + adView.getMeasuredHeight());
                FrameLayout.LayoutParams lpContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpContainer.gravity = Gravity.CENTER;
                container.addView(adView, lpContainer);
                isLoadedSuccessAds = true;
                changeBannerBackground();

                if (dummyButton != null) {
                    dummyButton.setVisibility(View.VISIBLE);
                }
                adView.setVisibility(View.VISIBLE);
            } else {
                // No ad view at all: the placeholder is put back, or built through showDummyAd if
                // it was never created.
                isLoadedSuccessAds = false;
                Log.d(TAG, "DisplayDummyAd");
                if (dummyButton != null) {
                    if (!isLoadedSuccessAds) {
                        if (dummyButton.getParent() == null) {
                            container.addView(dummyButton);
                        }
                        dummyButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    showDummyAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
