/*
 * Relays download progress broadcasts to listeners held in a process-wide static list. Listeners
 * join and leave through the static methods. Each received intent whose action is neither the
 * pause action nor "download_resume" has its progress, id, package name and status read from the
 * extras. Those values are passed, in the same call, to each registered listener in list order.
 */
package com.cmcm.picks.down.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.picks.down.logic.basic.DownLoadAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadAppReceiver extends BroadcastReceiver {

    private static final String    TAG = DownloadAppReceiver.class.getSimpleName();
    /**
     * The list is static so that registrations outlive each receiver instance the system creates
     * for a broadcast, and the synchronized wrapper guards add and remove across threads.
     */
    private static List<IProgressListener>    m_observerLst = Collections.synchronizedList(new ArrayList<IProgressListener>());

    public interface IProgressListener {
        public void progressListener(int progress, String pkname, int id, int downloadType);
    }

    public static void regObserver(IProgressListener listener) {
        // The contains check keeps one entry per listener, so registering the same listener twice
        // does not cause duplicate callbacks.
        if (!m_observerLst.contains(listener)) {
            m_observerLst.add(listener);
        }
    }

    public static void unRegObserver(IProgressListener listener) {
        if (m_observerLst.contains(listener)) {
            m_observerLst.remove(listener);
        }
    }

    private void notifyProgress(int progress, String pkname, int id, int downloadType) {
        for (IProgressListener listener : m_observerLst) {
            listener.progressListener(progress, pkname, id, downloadType);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pause and resume actions return here, so listeners only ever see values from other
        // actions.
        if(DownLoadAppManager.DOWNLOAD_APP_PAUSE.equals(intent.getAction()) || "download_resume".equals(intent.getAction())){
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int progress = extras.getInt("progress");
            // A missing id defaults to -1 and a missing pkname to null, while missing progress and
            // download_status fall back to 0 through Bundle.getInt.
            int id = (extras.containsKey("id") == true) ? extras.getInt("id") : -1;
            String pkname = (extras.containsKey("pkname") == true) ? extras.getString("pkname") : null;
            int downloadType = extras.getInt("download_status");
            notifyProgress(progress, pkname, id, downloadType);
            Log.d("bei", "广播接收进度:"+progress);
        }
    }

}
