/*
 * Every call type maps to UNCHANGED, which is -1.
 */
package jp.co.evdaria.ghostcalldx.data;

public class GCDataConverter {
    private static final int UNCHANGED					= -1;

    public static int convertToPlayType(int callType) {
        return UNCHANGED;
    }
}
