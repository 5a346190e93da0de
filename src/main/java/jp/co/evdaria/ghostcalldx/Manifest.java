/*
 * Defines the package-scoped C2D_MESSAGE permission name as a constant for push messaging.
 */
package jp.co.evdaria.ghostcalldx;

public final class Manifest { 
    /**
     * アプリケーションが必要とする権限
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.evdaria.ghostcalldx.permission.C2D_MESSAGE";
    }
}
