// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array handed to JavaScript; it holds what is pushed on it, so a reader gets it back with get. */
public class WritableArray extends ArrayList<Object> {
  public void pushString(String value) {
    add(value);
  }

  public void pushMap(WritableMap value) {
    add(value);
  }
}
