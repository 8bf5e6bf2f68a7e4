// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

/** The app's context as modules see it; package manager and package name are the app's. */
public class ReactApplicationContext extends ContextWrapper {
  /** Tag of the emitter's log lines: each event is logged as its name and its body. */
  public static final String EMITTER_TAG = "RCTDeviceEventEmitter";

  /**
   * Emitting only writes a log line in this stub, while in React Native the event reaches
   * JavaScript listeners.
   */
  private static final RCTDeviceEventEmitter EMITTER =
      (eventName, data) -> Log.i(EMITTER_TAG, eventName + " " + data);

  public ReactApplicationContext(Context base) {
    super(base);
  }

  /** Only the device event emitter is served here. */
  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(EMITTER);
  }
}
