/*
 * Declares one shared integer constant, dDefProcessFrame, equal to 0x1000.
 */
package jp.co.evdaria.ghostcalldx.jni;

public interface NativeLibWrapperConstants {

  public final static int dDefProcessFrame = 0x1000;


}
