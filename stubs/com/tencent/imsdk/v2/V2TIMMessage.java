// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMMessage implements Cloneable {
  public static final int V2TIM_ELEM_TYPE_TEXT = 1;
  public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
  public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
  public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
  public static final int V2TIM_PRIORITY_NORMAL = 2;

  final int elemType;
  V2TIMTextElem textElem;
  V2TIMImageElem imageElem;
  V2TIMCustomElem customElem;
  V2TIMGroupTipsElem groupTipsElem;
  String msgID;
  long timestamp;
  String sender;
  /** Set on a one-to-one message: the user it was sent to. */
  String receiver;
  String groupID;
  /** In one user's copy of a one-to-one message: the other party. */
  String userID;
  boolean self;

  V2TIMMessage(int elemType) {
    this.elemType = elemType;
  }

  /** The copy of this message that userID keeps. */
  V2TIMMessage copyFor(String userID) {
    try {
      V2TIMMessage copy = (V2TIMMessage) clone();
      copy.self = userID.equals(sender);
      copy.userID = groupID != null ? null : copy.self ? receiver : sender;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  public int getElemType() {
    return elemType;
  }

  public V2TIMTextElem getTextElem() {
    return textElem;
  }

  public V2TIMImageElem getImageElem() {
    return imageElem;
  }

  public V2TIMCustomElem getCustomElem() {
    return customElem;
  }

  public V2TIMGroupTipsElem getGroupTipsElem() {
    return groupTipsElem;
  }

  public String getMsgID() {
    return msgID;
  }

  /** Seconds since the epoch. */
  public long getTimestamp() {
    return timestamp;
  }

  public String getSender() {
    return sender;
  }

  public String getUserID() {
    return userID;
  }

  public String getGroupID() {
    return groupID;
  }

  public boolean isSelf() {
    return self;
  }

  // No profiles, remarks or custom data are kept.

  public String getNickName() {
    // The real SDK returns the sender's nickname here, and the getters below return its group name
    // card, friend remark, avatar URL and the message's custom data.
    return null;
  }

  public String getNameCard() {
    return null;
  }

  public String getFriendRemark() {
    return null;
  }

  public String getFaceUrl() {
    return null;
  }

  public String getCloudCustomData() {
    return null;
  }

  public String getLocalCustomData() {
    return null;
  }
}
