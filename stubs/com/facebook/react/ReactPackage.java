// Stand-in for the React Native host (see README).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** What an app registers so that the host can create its native modules. */
public interface ReactPackage {
  /**
   * This stub lacks createViewManagers, which React Native's ReactPackage has.
   */
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
