/*
 * Integer codes marking the start and finish of an event.
 */
package jp.co.evdaria.ghostcalldx.eventbus;

public interface EventState {
    int START = 1;
    int FINISH = 2;
}
