// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
  /**
   * This stub has no nextSeq or isFinished, unlike the SDK.
   */
  final List<V2TIMConversation> conversationList;

  V2TIMConversationResult(List<V2TIMConversation> conversationList) {
    this.conversationList = conversationList;
  }

  public List<V2TIMConversation> getConversationList() {
    return conversationList;
  }
}
