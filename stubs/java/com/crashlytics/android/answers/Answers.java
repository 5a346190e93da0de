// Stand-in for com.crashlytics.android.answers.Answers (old Fabric Answers): writes events to the local log, sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Each log method passes the event's toString to Log.d under the tag Answers.
 */
public class Answers {
    private static Answers instance;

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    private void log(AnswersEvent<?> event) {
        Log.d("Answers", event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    public void logAddToCart(AddToCartEvent event) {
        log(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        log(event);
    }
}
