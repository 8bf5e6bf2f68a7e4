// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

public class Arguments {
  /**
   * These are plain Java maps here, while React Native's are native-backed.
   */
  public static WritableMap createMap() {
    return new WritableMap();
  }

  public static WritableArray createArray() {
    return new WritableArray();
  }
}
