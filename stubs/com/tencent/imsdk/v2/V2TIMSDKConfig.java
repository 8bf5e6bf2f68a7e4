// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
  /** Nothing is logged. */
  public void setLogLevel(int logLevel) {
  }
}
