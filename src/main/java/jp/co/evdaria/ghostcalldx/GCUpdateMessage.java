/*
 * Decides once, at construction, whether to show restore instructions after an app update, then
 * shows them when showUpdateMessage is called. The saved version code is compared with the current
 * one, and a newer current code is saved at once, so the dialog appears only on the first launch
 * after each update. The dialog can't be cancelled and must be closed with OK.
 */
package jp.co.evdaria.ghostcalldx;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.dialog.CustomFragmentDialog;

public class GCUpdateMessage {


    private static final int VERSION_UNDER_UPDATE = 7;
    private int currentVersion;
    private boolean showUpdate;

    public GCUpdateMessage(FragmentActivity activity) {

        currentVersion = -1;
        showUpdate = false;

        GCDataManager dataManager;
        try {
            // If the application object is not a GCApplication, the cast throws and a separate
            // GCDataManager is built with the database version from GCApplication.getInstance().
            GCApplication application = (GCApplication) activity.getApplication();
            dataManager = application.dataManager();
            internalInit(dataManager, activity);
        } catch (ClassCastException e) {
            dataManager = new GCDataManager(activity.getApplicationContext(), GCApplication.getInstance().getCurrentDbVersion());
            internalInit(dataManager, activity);
        }
    }

    private void internalInit(GCDataManager dataManager, FragmentActivity activity) {
        boolean isFirstStarting = dataManager.isFirstStarting();

        int savedVersionCode = dataManager.getSavedVersionCode();
        int currentVersionCode = dataManager.getCurrentVersionCode(activity);

        // A first start with no saved code (-1) shows nothing and saves nothing. With a saved code
        // of 5 and a current code of 6, the dialog is flagged and 6 is stored, so the next launch,
        // where 6 equals 6, shows nothing.
        if (savedVersionCode == -1 && isFirstStarting) {
            showUpdate = false;
        } else if (currentVersionCode > savedVersionCode) {
            showUpdate = true;
            dataManager.saveCurrentVersionCode(currentVersionCode);
        }
    }

    public void showUpdateMessage(FragmentActivity activity) {
        if (showUpdate && activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Context context = activity.getApplicationContext();
            String title = context.getString(R.string.IDS_TITLE_HOW_TO_RESTORE);
            String message = activity.getString(R.string.IDS_MESSAGE_HOW_TO_RESTORE);
            CustomFragmentDialog customFragmentDialog = CustomFragmentDialog.getInstance(title, message, null, null, null, "OK");
            customFragmentDialog.setCancelable(false);
            // The tag "updateMessage" identifies this dialog in the activity's fragment manager.
            customFragmentDialog.show(fragmentManager, "updateMessage");
        }
    }
}
