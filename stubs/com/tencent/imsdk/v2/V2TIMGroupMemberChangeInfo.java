// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

/** A change to one member's settings; no call here makes one. */
public class V2TIMGroupMemberChangeInfo {
  String userID;

  public String getUserID() {
    return userID;
  }
}
