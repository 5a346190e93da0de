/*
 * Shows a dialog with no title bar and a transparent background, containing a title, an optional
 * description, a header that can take a color, and three image buttons, all configured through the
 * fragment's arguments Bundle. Callers create it with newInstance and then call the setters, which
 * write keys into that Bundle. onCreateDialog later reads those keys in setupViews, so the setters
 * take effect only if called after newInstance and before the dialog is created. Each button
 * reports its position string to the optional listener and then dismisses the dialog.
 */
package jp.co.evdaria.ghostcalldx.dialog.new_ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.evdaria.ghostcalldx.R;

public class NewSimpleDialog extends DialogFragment {

    /**
     * These strings are both the values passed to OnDialogClickListener and the argument keys
     * under which button image resource ids are stored.
     */
    public static final String BUTTON_POSITION_LEFT = "left";
    public static final String BUTTON_POSITION_RIGHT = "right";
    public static final String BUTTON_POSITION_BOTTOM = "bottom";

    public interface OnDialogClickListener {
        void onClick(String buttonPosition);
    }

    /**
     * Attaches an empty Bundle so the setters' getArguments() calls have somewhere to write.
     */
    public static NewSimpleDialog newInstance() {
        Bundle args = new Bundle();
        NewSimpleDialog fragment = new NewSimpleDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held only in this field, unlike the other settings, which live in the arguments Bundle.
     */
    private OnDialogClickListener mClickListener = null;


    public void setOnDialogClickListener (OnDialogClickListener listener) {
        mClickListener = listener;
    }

    public void setTitle (String title) {
        getArguments().putString("title", title);
    }

    public void setDescription (String description) {
        getArguments().putString("description", description);
    }

    /**
     * setupViews treats a stored -1 as unset, and -1 is the same int as opaque white (0xFFFFFFFF),
     * so passing white keeps the layout's own header color.
     */
    public void setHeaderColor (int color) {
        getArguments().putInt("headerColor", color);
    }

    /**
     * The position string is used directly as the key, so BUTTON_POSITION_LEFT stores the id under
     * "left"; a resource id of -1 is treated as no image.
     */
    public void setButtonImageResource (String buttonPosition, int resourceId) {
        getArguments().putInt(buttonPosition, resourceId);
    }

    public void setHiddenBottomButton (boolean isHidden) {
        getArguments().putBoolean("bottom_hidden", isHidden);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_new_simple);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setupViews(dialog);
        setupClickActions(dialog);

        return dialog;
    }

    private void setupViews (Dialog dialog) {

        Bundle bundle = getArguments();

        TextView textView_title = (TextView) dialog.findViewById(R.id.textView_title);
        textView_title.setText(bundle.getString("title"));

        TextView textView_description = (TextView) dialog.findViewById(R.id.textView_description);

        String discription = bundle.getString("description");

        // A missing description hides its TextView with GONE, so it leaves no empty gap.
        if (discription == null) {
            textView_description.setVisibility(View.GONE);
        } else {
            textView_description.setText(discription);
        }

        View frameLayout_headerContainer = dialog.findViewById(R.id.frameLayout_headerContainer);

        if (bundle.getInt("headerColor", -1) != -1) {
            frameLayout_headerContainer.setBackgroundColor(bundle.getInt("headerColor"));
        }

        ImageButton imageButton_left = (ImageButton) dialog.findViewById(R.id.imageButton_left);
        changeButtonImage (bundle, BUTTON_POSITION_LEFT, imageButton_left);

        ImageButton imageButton_right = (ImageButton) dialog.findViewById(R.id.imageButton_right);
        changeButtonImage (bundle, BUTTON_POSITION_RIGHT, imageButton_right);

        ImageButton imageButton_bottom = (ImageButton) dialog.findViewById(R.id.imageButton_bottom);
        changeButtonImage (bundle, BUTTON_POSITION_BOTTOM, imageButton_bottom);
        // GONE means the bottom button takes no space; its image is still applied above and its
        // click handler is still attached in setupClickActions.
        if (bundle.getBoolean("bottom_hidden", false)) {
            imageButton_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the layout's default image when no id was stored for this position, since getInt then
     * falls back to -1.
     */
    private void changeButtonImage (Bundle bundle, String position, ImageButton button) {
        int resourceId = bundle.getInt(position, -1);
        if (resourceId != -1) {
            button.setImageResource(resourceId);
        }
    }

    /**
     * Every handler runs in the same order: notify the listener, if one is set, with its own
     * position, then dismiss.
     */
    private void setupClickActions (Dialog dialog) {
        dialog.findViewById(R.id.imageButton_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {mClickListener.onClick(BUTTON_POSITION_LEFT);}
                dismiss();
            }
        });

        dialog.findViewById(R.id.imageButton_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {mClickListener.onClick(BUTTON_POSITION_RIGHT);}
                dismiss();
            }
        });

        dialog.findViewById(R.id.imageButton_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {mClickListener.onClick(BUTTON_POSITION_BOTTOM);}
                dismiss();
            }
        });
    }
}
