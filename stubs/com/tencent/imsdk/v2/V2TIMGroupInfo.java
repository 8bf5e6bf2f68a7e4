// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMGroupInfo implements Cloneable {
  /** Join option under which anyone may join. */
  public static final int V2TIM_GROUP_ADD_ANY = 2;

  /**
   * Only these fields exist in this stub, while the SDK's group info also carries the face URL,
   * notification, owner and more.
   */
  String groupID;
  String groupName;
  String groupType;
  String introduction;
  int groupAddOpt;
  /** The caller's role, filled in where the service answers with a group. */
  int role;
  int memberCount;
  /** The service's own record: each member's user ID and role. */
  final Map<String, Integer> members = new LinkedHashMap<>();

  public void setGroupID(String groupID) {
    this.groupID = groupID;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public void setGroupType(String groupType) {
    this.groupType = groupType;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public void setGroupAddOpt(int groupAddOpt) {
    this.groupAddOpt = groupAddOpt;
  }

  public String getGroupID() {
    return groupID;
  }

  public String getGroupName() {
    return groupName;
  }

  public String getGroupType() {
    return groupType;
  }

  public int getGroupAddOpt() {
    return groupAddOpt;
  }

  public int getRole() {
    return role;
  }

  public int getMemberCount() {
    return memberCount;
  }

  /** The group as userID sees it, apart from the service's record. */
  V2TIMGroupInfo viewFor(String userID) {
    try {
      V2TIMGroupInfo view = (V2TIMGroupInfo) clone();
      view.role = members.getOrDefault(userID, 0);
      view.memberCount = members.size();
      return view;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
