// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
  final String userID;

  V2TIMGroupMemberInfo(String userID) {
    this.userID = userID;
  }

  public String getUserID() {
    return userID;
  }

  /** No profiles are kept, so members have no nickname. */
  public String getNickName() {
    return null;
  }
}
