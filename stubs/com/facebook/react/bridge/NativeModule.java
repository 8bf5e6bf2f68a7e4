// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name under which JavaScript reaches the module in NativeModules. */
  String getName();
}
