// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
  public static final int V2TIM_LOG_INFO = 4;

  /** Nothing is logged. */
  public void setLogLevel(int logLevel) {
  }
}
