/*
 * Shows a full-screen purchase confirmation that compares the points an item needs with the points
 * the user holds and labels its buy button to match. getInstance packs title, required, current
 * and to-buy point counts, a price string and a type into the arguments. setupChildView reads
 * these back after onCreateDialog inflates the layout. The purchase button reports index 1 and
 * cancel reports index 0 through OnDialogButtonClickListener, and both dismiss the dialog. When
 * the price is not empty, three underlined notice links appear. Touching one reports a cancel,
 * opens a web page through the main activity and dismisses this dialog once that page reports
 * success or failure.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.common.OnCommonLoadingDataListener;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class CustomPurchaseDialog extends DialogFragment implements View.OnClickListener {

    private static final String KEY_TYPE_DATA = "typeData";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POINT_REQUIRE = "pointRequire";
    private static final String KEY_POINT_CURRENT = "pointCurrent";
    private static final String KEY_POINT_NEED_PURCHASE = "pointNeedPurchase";
    private static final String KEY_PRICE = "price";
    /**
     * Values for the type argument; in this class only PURCHASE_SLOT_RECORD changes behavior, by
     * picking the consume-list button label.
     */
    public static final int PURCHASE_CHARACTER = 1;
    public static final int PURCHASE_SLOT_RECORD = 2;
    public static final int POINT_CONSUME_100 = 100;
    public static final int POINT_CONSUME_200 = 200;
    public static final int OTHER = 0;
    /**
     * Index values passed to the listener.
     */
    public static final int INDEX_BUTTON1 = 1;
    public static final int INDEX_BUTTON_CANCEL = 0;

    private OnDialogButtonClickListener listener;

    /**
     * Acts only on ACTION_DOWN and returns true, consuming every event, so performClick is called
     * by hand or no click would fire.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            try{
                // Each notice id maps to its own URL and title string pair.
                switch (v.getId()){
                    case R.id.tvPurchaseNotice1:
                        showContentPurchaseIntroduce(
                                R.string.IDS_URL_PURCHASE_NOTICE,
                                R.string.IDS_TITLE_PURCHASE_NOTICE);
                        v.performClick();
                        break;
                    case R.id.tvPurchaseNotice2:
                        showContentPurchaseIntroduce(
                                R.string.IDS_URL_PURCHASE_LAW,
                                R.string.IDS_TITLE_PURCHASE_NOTICE_ASF);
                        v.performClick();
                        break;
                    case R.id.tvPurchaseNotice3:
                        showContentPurchaseIntroduce(
                                R.string.IDS_URL_PURCHASE_TERMS,
                                R.string.IDS_TITLE_PURCHASE_NOTICE_ASCT);
                        v.performClick();
                        break;

                }
            }catch (Throwable e){e.printStackTrace();}
        }
        return true;
    };

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        this.listener = listener;
    }

    public static CustomPurchaseDialog getInstance(String title, int require, int current, int needPurchase, String price, int type) {
        CustomPurchaseDialog dialog = new CustomPurchaseDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_POINT_REQUIRE, require);
        args.putInt(KEY_POINT_CURRENT, current);
        args.putInt(KEY_POINT_NEED_PURCHASE, needPurchase);
        args.putString(KEY_PRICE, price);
        args.putInt(KEY_TYPE_DATA, type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull is outside the try, so a detached fragment throws here rather than being
        // logged.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        try{
            //Bắt buộc lệnh requestFeature phải đặt trước lệnh setContentView
            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.ctm_dialog_purchase);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            setupChildView(dialog);
        }catch (Throwable ex){ex.printStackTrace();}
        return dialog;
    }
    private void setupChildView(Dialog dialog){
        try{

            // Bundle.getString with a default also returns the default when the stored value is
            // null, so a null title becomes "" and a null price becomes "0".
            String title = Objects.requireNonNull(getArguments()).getString(KEY_TITLE, "");
            int pointRequire = getArguments().getInt(KEY_POINT_REQUIRE);
            int pointCurrent = getArguments().getInt(KEY_POINT_CURRENT);
            int pointNeedPurchase = getArguments().getInt(KEY_POINT_NEED_PURCHASE);
            String price = getArguments().getString(KEY_PRICE,"0");
            Log.i("PurchaseDialog", "PriceSku : " + price);
            int type = getArguments().getInt(KEY_TYPE_DATA, 0);
            TextView tvHeader = dialog.findViewById(R.id.tvHeader);
            TextView tvNoticePointNeedPurchase = dialog.findViewById(R.id.tvNoticePointNeedPurchase);
            TextView tvPointRequire = dialog.findViewById(R.id.tvPointRequire);
            TextView tvPointCurrent = dialog.findViewById(R.id.tvPointCurrent);
            Button btnPurchase = dialog.findViewById(R.id.ivBackgroundPurchase);
            tvHeader.setText(title);
            String textPurchase;
            // Worked case: require 300, current 120, needPurchase 200 gives remainPoint 180 in the
            // notice, and the button shows the price and 200. With enough points or nothing to
            // buy, the notice hides, and the label depends on the type.
            if (pointNeedPurchase > 0 && pointRequire - pointCurrent> 0){
                int remainPoint = pointRequire - pointCurrent;
                tvNoticePointNeedPurchase.setText(getResources().getString(R.string.lblNoticePointPurchase, remainPoint+""));
                tvNoticePointNeedPurchase.setVisibility(View.VISIBLE);
                textPurchase = getResources().getString(R.string.lblButtonPurchase, price, pointNeedPurchase+"");
            }else {
                tvNoticePointNeedPurchase.setVisibility(View.GONE);
                if (type == PURCHASE_SLOT_RECORD)
                    textPurchase = getResources().getString(R.string.IDS_BTN_CONSUME_LIST);
                else
                    textPurchase = getResources().getString(R.string.lblBtnPurchaseByPoint, pointRequire+"");
            }
            // %d formats with the default locale.
            tvPointRequire.setText(String.format("%d", pointRequire));
            tvPointCurrent.setText(String.format("%d", pointCurrent));
            btnPurchase.setText(textPurchase);
            // Purchase goes through onClick, which notifies before dismissing, while the cancel
            // lambda dismisses before notifying.
            dialog.findViewById(R.id.ivBackgroundPurchase).setOnClickListener(this);
            dialog.findViewById(R.id.ivBackgroundCancel).setOnClickListener(view -> {
                dismiss();
                if(listener!=null)
                    listener.onDialogButtonClickAtIndex(this, INDEX_BUTTON_CANCEL);
            });

            // Only an empty price hides the guide; a null price already became "0" above, so it
            // shows the notices.
            if (TextUtils.isEmpty(price)){
                dialog.findViewById(R.id.clContainerGuidePurchase).setVisibility(View.GONE);
            }else{
                TextView tvPurchaseNotice1 = dialog.findViewById(R.id.tvPurchaseNotice1);
                TextView tvPurchaseNotice2 = dialog.findViewById(R.id.tvPurchaseNotice2);
                TextView tvPurchaseNotice3 = dialog.findViewById(R.id.tvPurchaseNotice3);

                setContentNotice(tvPurchaseNotice1, R.string.IDS_TITLE_ADD_ITEMS_NOTICE);
                setContentNotice(tvPurchaseNotice2, R.string.IDS_TITLE_ADD_ITEMS_NOTICE_ASF);
                setContentNotice(tvPurchaseNotice3, R.string.IDS_TITLE_ADD_ITEMS_NOTICE_ASCT);

                tvPurchaseNotice1.setOnTouchListener(touchListener);
                tvPurchaseNotice2.setOnTouchListener(touchListener);
                tvPurchaseNotice3.setOnTouchListener(touchListener);
            }
        }catch (Throwable e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any other view id, and that value still reaches the listener.
        int index = -1;
        try{
            switch (v.getId()){
                case R.id.ivBackgroundCancel:
                    index = INDEX_BUTTON_CANCEL;
                    break;
                case R.id.ivBackgroundPurchase:
                    index = INDEX_BUTTON1;
                    break;
            }
            if(listener!=null)
                listener.onDialogButtonClickAtIndex(this, index);
        }catch (Throwable e){e.printStackTrace();}
        // Outside the try, so the dialog dismisses even when the listener throws.
        dismiss();
    }

    private void setContentNotice(TextView tvNotice, int resContent){
        try{
            String notice = Objects.requireNonNull(getContext()).getResources().getString(resContent);
            SpannableString spannableString = new SpannableString(notice);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The underline spans the whole string with no span flags.
            spannableString.setSpan(underlineSpan, 0,notice.length(),0);
            tvNotice.setText(spannableString);
        }catch (Throwable e){e.printStackTrace();}
    }

    private void showContentPurchaseIntroduce(int resUrl, int resTitle){
        try{

            if(getActivity() != null){
                // The listener hears a cancel before the web page opens, so callers treat the
                // purchase as abandoned.
                if(listener!=null)
                    listener.onDialogButtonClickAtIndex(this, INDEX_BUTTON_CANCEL);
                ((GCMainActivity)getActivity()).transactionToWebFragment(
                        getString(resUrl),
                        Objects.requireNonNull(getContext()).getResources().getString(resTitle),
                        2,
                        new OnCommonLoadingDataListener() {
                            @Override
                            public void onSuccess() {
                                // This dialog stays open until the web page reports back, and
                                // closes on either outcome.
                                CustomPurchaseDialog.this.dismiss();
                            }

                            @Override
                            public void onFailed() {
                                CustomPurchaseDialog.this.dismiss();
                            }
                        }
                );
            }
            // Logged whether or not the page was opened.
            Log.i("showPurchaseIntroduce", "LinkURL : " + getString(resUrl) + ", TitlePage : " + getContext().getResources().getString(resTitle));
        }catch (Throwable e){e.printStackTrace();}
    }

    /**
     * index is 0 for cancel, 1 for purchase, and -1 from onClick for an unknown view.
     */
    public interface OnDialogButtonClickListener{
        void onDialogButtonClickAtIndex(CustomPurchaseDialog dialog, int index);
    }
}
