/*
 * Declares one constant, _all, whose value is 0.
 */
package jp.co.evdaria.ghostcalldx;

public class BR {
    public static final int _all = 0;
}
