// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

/**
 * The SDK's listener also has revoke and receipt callbacks.
 */
public abstract class V2TIMAdvancedMsgListener {
  /** A message reached the logged-in user. */
  public void onRecvNewMessage(V2TIMMessage msg) {
  }
}
