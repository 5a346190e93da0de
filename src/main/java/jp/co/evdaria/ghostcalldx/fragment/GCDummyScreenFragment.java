/*
 * Shows a full-screen countdown that, on reaching zero, hands the bundled play data to the
 * activity to start the call, or removes itself if no data was given. The number of one-second
 * ticks comes from the arguments on attach. A java.util.Timer built in onCreate runs while the
 * fragment is resumed and is torn down on pause, by the close button and by back presses. Closing
 * asks for confirmation in a dialog: yes leaves the screen, while no restores click and back
 * handling and restarts the countdown from the remaining count.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm;

public class GCDummyScreenFragment extends BaseFragment implements BaseFragment.BackPressedListener {
    private static final String KEY_PLAY_DATA = "playData";
    private static final String KEY_TIME = "timer";
    /**
     * Remaining ticks; kept in the field, so a pause and resume carry on from where the count
     * stopped.
     */
    private int restTime;
    private Timer timer;
    private TimerTask timerTask;
    private DialogVerticalChoiceConfirm dlgChoiceConfirm;

    /**
     * Bundles the play data and the starting tick count as arguments, so both survive fragment
     * recreation.
     */
    public static GCDummyScreenFragment getInstance(GCPlayData data, int timer) {
        GCDummyScreenFragment frm = new GCDummyScreenFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(KEY_PLAY_DATA, data);
        arg.putInt(KEY_TIME, timer);
        frm.setArguments(arg);
        return frm;
    }

    @Override
    protected View setupView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = null;
        try {
            root = inflater.inflate(R.layout.fragment_screen_dummy, container, false);
            setupChildView(root);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Runs even if inflation failed, so the base class can still schedule click enabling.
        onViewLoaded();
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            if (getArguments() != null) {
                restTime = getArguments().getInt(KEY_TIME);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() instanceof GCMainActivity) {
                ((GCMainActivity) getActivity()).updateStatusBarColor(Color.TRANSPARENT);
            }
            // Enables clicks at once on resume instead of waiting for the base class's delayed
            // enable.
            isHandleClicked = false;

            if (getActivity() != null && getActivity().getWindow() != null) {
                // Keeps the display on while the countdown runs.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While the confirmation dialog is up, the countdown stays stopped; the dialog's no button
        // restarts it.
        if (dlgChoiceConfirm == null || dlgChoiceConfirm.getDialog() == null || !dlgChoiceConfirm.getDialog().isShowing()) {
            startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    private void setupChildView(View root) {
        try {
            root.findViewById(R.id.imageButton_close_dummy).setOnClickListener(view -> {
                stopTimer();
                showConfirmDialog();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTimer() {
        try {
            if (timer == null || timerTask == null) {
                // Non-daemon timer thread. A cancelled Timer and an already-scheduled TimerTask
                // cannot be scheduled again, so both are rebuilt together whenever either is
                // missing.
                timer = new Timer(false);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread, first immediately and then each second; with a
                        // start of 3 the count reaches 0 on the third tick, about two seconds
                        // after starting. Only an exact hit of zero ends the countdown, so a start
                        // of zero or less does not.
                        restTime--;
                        if (restTime == 0) {
                            timerCountIsZero();
                        }
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        try {
            if (timer == null || timerTask == null) {
                setupTimer();
            }
            if (timer != null && timerTask != null) {
                timer.scheduleAtFixedRate(timerTask, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimer() {
        try {
            if (timer != null && timerTask != null) {
                timer.cancel();
                // Nulling both forces startTimer to build a fresh pair, since the cancelled ones
                // cannot be reused.
                timer = null;
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Clearing the flag stops further back presses from reopening the dialog until it is
        // answered with no.
        if (getActivity() instanceof GCMainActivity && isAllowHandleBackPress()) {
            isAllowHandleBackPress = false;
            stopTimer();
            showConfirmDialog();
        }
        // Always consumes the back press, even when no dialog is shown.
        return true;
    }

    private void timerCountIsZero() {
        try {
            // Work touching the activity is handed to myLoader because this code runs on the Timer
            // thread.
            myLoader.startJobOnMainThread(() -> {
                try {
                    if (getActivity() != null) {
                        GCPlayData playData;
                        // With play data, the selected character is set from its character type
                        // before switching to the calling scene, and the early return skips
                        // removing the dummy screen.
                        if (getArguments() != null
                                && (playData = getArguments().getParcelable(KEY_PLAY_DATA)) != null) {
                            GCDataDef._selectedCharacterInfo
                                    = GCDataDef.getCharacterInfoByCharaId(GCDataDef.getCharaIdFromCharaType(playData.charaType));
                            ((GCMainActivity) getActivity()).transactionToCallingInTimer(playData);
                            return null;
                        }
                        ((GCMainActivity) getActivity()).removeDummyScreen(false);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Cancelling from inside the timer's own task is allowed by Timer and stops any further
        // ticks.
        stopTimer();
    }

    private void showConfirmDialog() {
        try {
            // Also gated by the base click-throttle fields, so no dialog opens during the base
            // class's lockout.
            if (getActivity() != null && (System.currentTimeMillis() - lastTimeClicked >= INTERVAL_ALLOW_CLICK) && !isHandleClicked) {
                // Built once and reused; it is not cancelable, so back presses and outside taps do
                // not dismiss it.
                if (dlgChoiceConfirm == null) {
                    dlgChoiceConfirm = DialogVerticalChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_DIALOG_TITLE_CANCEL_TIMER),
                            mContext.getResources().getString(R.string.IDS_DIALOG_MESSAGE_CONFIRM_CANCEL_TIMER),
                            mContext.getResources().getString(R.string.IDS_DIALOG_BTN_CANCEL_TIMER_YES),
                            "", "", "",
                            mContext.getResources().getString(R.string.IDS_DIALOG_BTN_CANCEL_TIMER_NO));
                    ((DialogVerticalChoiceConfirm) dlgChoiceConfirm).setCancelable(false);
                }
                if (!dlgChoiceConfirm.isAdded() && !isHandleClicked) {
                    // Blocks further clicks until a dialog answer resets the flag.
                    isHandleClicked = true;
                    dlgChoiceConfirm.showDialog(getChildFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), id -> {
                        switch (id) {
                            // "Yes": leave the dummy screen
                            case 1:
                                if (getActivity() != null) {
                                    ((GCMainActivity) getActivity()).removeDummyScreen(true);
                                }
                                break;
                            // "No": resume the countdown
                            case 5:
                                isHandleClicked = false;
                                isAllowHandleBackPress = true;
                                startTimer();
                                break;
                            default:
                                break;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reopens clicks so a failed attempt does not leave the screen stuck.
            isHandleClicked = false;
        }
    }
}
