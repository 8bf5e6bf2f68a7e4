// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

/** A group event that the service posts into the group's history. */
public class V2TIMGroupTipsElem {
  /**
   * Only join and quit tips exist in this stub, while the SDK also posts tips when admins are set
   * or group info changes.
   */
  public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1;
  public static final int V2TIM_GROUP_TIPS_TYPE_QUIT = 3;

  final int type;
  final V2TIMGroupMemberInfo opMember;
  final List<V2TIMGroupMemberInfo> memberList;

  V2TIMGroupTipsElem(int type, V2TIMGroupMemberInfo opMember, List<V2TIMGroupMemberInfo> memberList) {
    this.type = type;
    this.opMember = opMember;
    this.memberList = memberList;
  }

  public int getType() {
    return type;
  }

  public V2TIMGroupMemberInfo getOpMember() {
    return opMember;
  }

  public List<V2TIMGroupMemberInfo> getMemberList() {
    return memberList;
  }

  /** Joining and leaving change no member's settings. */
  public List<V2TIMGroupMemberChangeInfo> getMemberChangeInfoList() {
    return Collections.emptyList();
  }
}
