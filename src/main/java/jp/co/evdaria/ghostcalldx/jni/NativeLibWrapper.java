/*
 * Empty class that carries the shared native constant through its interface.
 */
package jp.co.evdaria.ghostcalldx.jni;

public class NativeLibWrapper implements NativeLibWrapperConstants {

  public NativeLibWrapper()
  {
  }

}
