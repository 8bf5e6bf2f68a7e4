// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
  final int role;

  V2TIMGroupMemberFullInfo(String userID, int role) {
    super(userID);
    this.role = role;
  }

  public int getRole() {
    return role;
  }
}
