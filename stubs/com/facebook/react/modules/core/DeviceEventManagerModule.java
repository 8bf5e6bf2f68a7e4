// Stand-in for the React Native host (see README).
package com.facebook.react.modules.core;

/**
 * This is not a native module here, unlike React Native's.
 */
public class DeviceEventManagerModule {
  /** The device event emitter that JavaScript subscribes to by event name. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
