// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
  public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
  public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
  public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
  public static final int V2TIM_GROUP_MEMBER_ROLE_SUPER = 400;

  /**
   * This stub has no name card or join time, unlike the SDK.
   */
  final int role;

  V2TIMGroupMemberFullInfo(String userID, int role) {
    super(userID);
    this.role = role;
  }

  public int getRole() {
    return role;
  }
}
