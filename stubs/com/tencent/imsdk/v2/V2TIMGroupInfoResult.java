// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
  final int resultCode;
  final V2TIMGroupInfo groupInfo;

  V2TIMGroupInfoResult(int resultCode, V2TIMGroupInfo groupInfo) {
    this.resultCode = resultCode;
    this.groupInfo = groupInfo;
  }

  public int getResultCode() {
    return resultCode;
  }

  public V2TIMGroupInfo getGroupInfo() {
    return groupInfo;
  }
}
