/*
 * Declares an empty public class with no fields or methods.
 */
package jp.co.evdaria.ghostcalldx;

public class DataBindingTriggerClass {
}
