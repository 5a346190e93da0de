// Stand-in for com.tendcloud.tenddata.TCAgent (TalkingData analytics): writes events to the local log, sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("TCAgent", "event " + eventId);
    }
}
