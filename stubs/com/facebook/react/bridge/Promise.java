// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

/** How a module answers one JavaScript call. */
public interface Promise {
  void resolve(Object value);

  /**
   * React Native's Promise also has Throwable forms of reject.
   */
  void reject(String code, String message);
}
