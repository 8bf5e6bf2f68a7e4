// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with another user or in a group, holding that user's copy of its messages. */
public class V2TIMConversation {
  public static final int V2TIM_C2C = 1;
  public static final int V2TIM_GROUP = 2;

  final String conversationID;
  final String userID;
  final String groupID;
  final String showName;
  final String groupType;
  /** Newest first. */
  final List<V2TIMMessage> messages = new ArrayList<>();
  int unreadCount;
  long orderKey;

  V2TIMConversation(String conversationID, String userID, String groupID, String showName, String groupType) {
    this.conversationID = conversationID;
    this.userID = userID;
    this.groupID = groupID;
    this.showName = showName;
    this.groupType = groupType;
  }

  public String getConversationID() {
    return conversationID;
  }

  public int getType() {
    return groupID == null ? V2TIM_C2C : V2TIM_GROUP;
  }

  public String getUserID() {
    return userID;
  }

  public String getGroupID() {
    return groupID;
  }

  public String getShowName() {
    return showName;
  }

  public String getGroupType() {
    return groupType;
  }

  /**
   * The face, draft text and draft time are fixed null and zero in this stub, while the SDK's
   * conversation reports the real avatar and any saved draft.
   */
  public String getFaceUrl() {
    return null;
  }

  public String getDraftText() {
    return null;
  }

  public long getDraftTimestamp() {
    return 0;
  }

  public V2TIMMessage getLastMessage() {
    return messages.isEmpty() ? null : messages.get(0);
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public long getOrderKey() {
    return orderKey;
  }
}
