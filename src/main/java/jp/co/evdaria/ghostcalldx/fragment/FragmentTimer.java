/*
 * Shows a borderless, transparent, full-window dialog of three timer buttons and reports the
 * chosen value through OnTimerSelected. showTimer stores the callback and then shows the dialog.
 * onCreateDialog inflates the layout and wires one shared touch listener to the three buttons and
 * a click listener to the background. It also decodes the three button bitmaps that the touch
 * listener hit-tests. A press records 10, 30 or 50 in timeSelected, and the release reports that
 * value and dismisses; a tap on the background reports 0 and dismisses.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import jp.co.evdaria.ghostcalldx.R;

public class FragmentTimer extends DialogFragment {
    final String TAG = "FragmentPresetList";
    /**
     * Value chosen by the last press: 10, 30 or 50, or 0 for no button or for cancel.
     */
    private int timeSelected = 0;
    private OnTimerSelected onTimerSelected = null;
    private Bitmap bm10;
    private Bitmap bm30;
    private Bitmap bm50;

    /**
     * The arguments bundle stays empty; the callback is attached afterwards through showTimer.
     */
    public static FragmentTimer getInstance() {
        FragmentTimer f = new FragmentTimer();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.TimerDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        try {
            // requestFeature has to run before setContentView below, because the window rejects
            // feature requests once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.fragment_timer);
            // Colour 0 is fully transparent, so only the layout's own images are drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.findViewById(R.id.ivTimer10).setOnTouchListener(touchListener);
            dialog.findViewById(R.id.ivTimer30).setOnTouchListener(touchListener);
            dialog.findViewById(R.id.ivTimer50).setOnTouchListener(touchListener);
            dialog.findViewById(R.id.ivBackgroundCancelTimer).setOnClickListener(clickListener);

            // Decoded on each dialog creation; the touch listener reads their pixels at the
            // touched view's local coordinates.
            bm10 = BitmapFactory.decodeResource(getResources(),R.drawable.btn_10);
            bm30 = BitmapFactory.decodeResource(getResources(),R.drawable.btn_30);
            bm50 = BitmapFactory.decodeResource(getResources(),R.drawable.btn_50);

        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return dialog;
    }


    /**
     * Registered only on the cancel background, so the id check matches and the callback receives
     * 0 before the dialog closes.
     */
    private View.OnClickListener clickListener = view -> {
        try{
            if(view.getId() == R.id.ivBackgroundCancelTimer){
                timeSelected = 0;
            }
            if(onTimerSelected != null){
                onTimerSelected.onSelectedTime(timeSelected);
            }
            dismiss();
        }catch(Throwable tr){
            tr.printStackTrace();
        }
    };

    // Picks the timer whose button bitmap is opaque at the touched point
    private View.OnTouchListener touchListener = (v, event) -> {
        try{
            // The bitmaps are checked in the order bm10, bm30, bm50, so where opaque pixels
            // overlap the lower value wins. For example, a point opaque in both bm30 and bm50
            // selects 30. Coordinates outside a bitmap make getPixel throw, and the catch then
            // keeps the previous value.
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if(Color.alpha(bm10.getPixel((int)event.getX(), (int)event.getY())) != 0){
                        timeSelected = 10;
                    } else if(Color.alpha(bm30.getPixel((int)event.getX(), (int)event.getY())) != 0){
                        timeSelected = 30;
                    } else if(Color.alpha(bm50.getPixel((int)event.getX(), (int)event.getY())) != 0){
                        timeSelected = 50;
                    } else {
                        timeSelected = 0;
                    }
                    break;
                // If the press landed on a transparent spot, timeSelected is still 0, so nothing
                // is reported and the dialog stays open.
                case MotionEvent.ACTION_UP:
                    if(timeSelected != 0){
                        if(onTimerSelected != null){
                            onTimerSelected.onSelectedTime(timeSelected);
                        }
                        dismiss();
                    }
                    // Runs on every release so click handling still fires, since this listener
                    // consumes the events.
                    v.performClick();
                    break;
            }
        }catch(Throwable tr){
            tr.printStackTrace();
        }
        // Returning true claims the gesture, which is what lets ACTION_UP reach this listener
        // after ACTION_DOWN.
        return true;
    };


    /**
     * The callback is kept only in this field, not in the arguments, so it has to be passed here
     * before showing.
     */
    public void showTimer(FragmentManager fragmentManager, String tag, OnTimerSelected onTimerSelected) {
        this.onTimerSelected = onTimerSelected;
        show(fragmentManager, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Whatever value is requested, false is stored, so calls through this method can only make
        // the dialog non-cancelable.
        super.setCancelable(false);
    }

    public interface OnTimerSelected {
        void onSelectedTime(int time);
    }
}
