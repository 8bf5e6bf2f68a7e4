// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A map handed to JavaScript; it holds what is put in it, so a reader gets it back with get. */
public class WritableMap extends LinkedHashMap<String, Object> {
  /**
   * This stub has no typed getters, unlike React Native's getInt and getString.
   */
  public void putInt(String key, int value) {
    put(key, value);
  }

  public void putDouble(String key, double value) {
    put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  public void putString(String key, String value) {
    put(key, value);
  }

  public void putMap(String key, WritableMap value) {
    put(key, value);
  }

  public void putArray(String key, WritableArray value) {
    put(key, value);
  }
}
