/*
 * Callback that receives a shared params map and a weakly held context. On success it copies every
 * incoming entry into that map, stores the map as JSON text under the "deeplinkAttribution" label
 * through AppsFlyerLib.access$4200, then hands the map to AppsFlyerLib.access$5300. On failure it
 * stores the unchanged map and forwards the message, but both happen only when AppsFlyerLib.ˏॱ is
 * non-null.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements q.e {

    private AppsFlyerLib appsFlyerLib;
    private Map params;
    private WeakReference contextRef;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map params, WeakReference contextRef) {

        this.appsFlyerLib = appsFlyerLib;
        this.params = params;
        this.contextRef =contextRef;
    }

    // Attribution received: merge it into the params and store them
    @Override
    public final void ॱ(Map<String, String> sdInfo) {
        Iterator<String> keys = sdInfo.keySet().iterator();

        while (keys.hasNext()) {
            // Incoming keys overwrite same-named entries already in params, so the caller's map is
            // changed in place.
            String key = keys.next();
            this.params.put(key, sdInfo.get(key));
        }

        this.saveAttribution(this.params);

        AppsFlyerLib.access$5300(this.params);
    }

    // Attribution failed
    @Override
    public final void ˋ(String errorMsg) {
        if(AppsFlyerLib.ˏॱ != null){
            this.saveAttribution(this.params);
            AppsFlyerLib.ˏॱ.onAttributionFailure(errorMsg);
        }
    }

    private void saveAttribution(Map<String, String> params) {
        // If the context has been collected, nothing is written and no error is raised.
        if (contextRef.get() != null) {
            JSONObject organicAttributionParams = new JSONObject(params);
            String organicAttrStr = organicAttributionParams.toString();
            AppsFlyerLib.access$4200((Context) this.contextRef.get(), "deeplinkAttribution", organicAttrStr);
        }
    }

}
