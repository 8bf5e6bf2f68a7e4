// Stand-in for the React Native host (see README).
package com.facebook.react.bridge;

/** The host's promise: keeps what the module answered, so that the host side can read it back. */
public class PromiseImpl implements Promise {
  /**
   * The answer is kept in fields here, while React Native's PromiseImpl forwards it to callbacks.
   */
  public boolean settled;
  public Object value;
  public String code;
  public String message;

  @Override
  public void resolve(Object value) {
    this.settled = true;
    this.value = value;
  }

  @Override
  public void reject(String code, String message) {
    this.settled = true;
    this.code = code;
    this.message = message;
  }
}
