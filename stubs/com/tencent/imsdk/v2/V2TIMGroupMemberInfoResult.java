// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {
  /**
   * This stub has no getNextSeq, since all members come at once.
   */
  final List<V2TIMGroupMemberFullInfo> memberInfoList;

  V2TIMGroupMemberInfoResult(List<V2TIMGroupMemberFullInfo> memberInfoList) {
    this.memberInfoList = memberInfoList;
  }

  public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
    return memberInfoList;
  }
}
