// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

/** Connection and account state; an app overrides what it wants to hear. */
public abstract class V2TIMSDKListener {
  public void onConnecting() {
  }

  public void onConnectSuccess() {
  }

  public void onConnectFailed(int code, String error) {
  }

  public void onKickedOffline() {
  }

  public void onUserSigExpired() {
  }

  public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
  }

  public void onUserStatusChanged(List<V2TIMUserStatus> statusList) {
  }
}
