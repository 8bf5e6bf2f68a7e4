// Stand-in for the IM SDK (see README): the members this project calls, with a small in-memory IM
// service that lasts for the process. One user is logged in at a time; a message for another user
// waits and reaches the message listeners when they log in. Sign-in checks no signature. Callbacks
// run before the call returns. The message, conversation and group managers are this object.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import static com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo.*;

public class V2TIMManager {
  public static final String GROUP_TYPE_WORK = "Work";

  private static final V2TIMManager INSTANCE = new V2TIMManager();

  private final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
  private final List<V2TIMAdvancedMsgListener> msgListeners = new ArrayList<>();
  private boolean initialised;
  private String loginUser;
  /** Each user's conversations by conversation ID. */
  private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
  /** Messages that reached each user while someone else was logged in. */
  private final Map<String, List<V2TIMMessage>> waiting = new HashMap<>();
  private final Map<String, V2TIMGroupInfo> groups = new HashMap<>();
  private long lastID;
  private long lastOrder;

  public static V2TIMManager getInstance() {
    return INSTANCE;
  }

  public static V2TIMManager getMessageManager() {
    return INSTANCE;
  }

  public static V2TIMManager getConversationManager() {
    return INSTANCE;
  }

  public static V2TIMManager getGroupManager() {
    return INSTANCE;
  }

  /** A failed call: its code and description go to the callback's onError. */
  private static class Failure extends RuntimeException {
    final int code;

    Failure(int code, String desc) {
      super(desc);
      this.code = code;
    }
  }

  private static void check(boolean ok, int code, String desc) {
    if (!ok) {
      throw new Failure(code, desc);
    }
  }

  private static void call(V2TIMCallback callback, Runnable job) {
    try {
      job.run();
    } catch (Failure f) {
      callback.onError(f.code, f.getMessage());
      return;
    }
    callback.onSuccess();
  }

  private static <T> void call(V2TIMValueCallback<T> callback, Supplier<T> job) {
    T value;
    try {
      value = job.get();
    } catch (Failure f) {
      callback.onError(f.code, f.getMessage());
      return;
    }
    callback.onSuccess(value);
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /** The logged-in user. */
  private String me() {
    check(loginUser != null, 6014, "not logged in");
    return loginUser;
  }

  // Session

  public void addIMSDKListener(V2TIMSDKListener listener) {
    sdkListeners.add(listener);
  }

  public void removeIMSDKListener(V2TIMSDKListener listener) {
    sdkListeners.remove(listener);
  }

  /**
   * The context and config are ignored in this stub, while the SDK reads settings such as the log
   * level from the config.
   */
  public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
    if (sdkAppID <= 0) {
      sdkListeners.forEach(l -> l.onConnectFailed(6013, "invalid sdkAppID"));
      return false;
    }
    initialised = true;
    sdkListeners.forEach(V2TIMSDKListener::onConnecting);
    sdkListeners.forEach(V2TIMSDKListener::onConnectSuccess);
    return true;
  }

  public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
    msgListeners.add(listener);
  }

  public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
    msgListeners.remove(listener);
  }

  public void login(String userID, String userSig, V2TIMCallback callback) {
    call(callback, () -> {
      check(initialised, 6013, "sdk not initialised");
      check(!isEmpty(userID) && !isEmpty(userSig), 6017, "user ID or signature is empty");
      loginUser = userID;
      List<V2TIMMessage> arrived = waiting.remove(userID);
      if (arrived != null) {
        arrived.forEach(this::hand);
      }
    });
  }

  // Messages

  public V2TIMMessage createTextMessage(String text) {
    V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
    msg.textElem = new V2TIMTextElem(text);
    return msg;
  }

  /** The image elem is left out when the file is no readable image, and sending then fails. */
  public V2TIMMessage createImageMessage(String imagePath) {
    V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
    File file = new File(imagePath);
    try {
      BufferedImage image = ImageIO.read(file);
      if (image != null) {
        msg.imageElem = new V2TIMImageElem(Collections.singletonList(new V2TIMImageElem.V2TIMImage(
            UUID.randomUUID().toString(), V2TIMImageElem.V2TIMImage.TYPE_ORIGIN, image.getWidth(),
            image.getHeight(), file.toURI().toString())));
      }
    } catch (IOException e) {
      // not readable: no image elem
    }
    return msg;
  }

  private static V2TIMMessage customMessage(byte[] data) {
    V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
    msg.customElem = new V2TIMCustomElem(data);
    return msg;
  }

  /** To receiver when it is not empty, else to groupID; priority, online-only and push info change nothing. */
  public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
      boolean onlineUserOnly, Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
    // Returns nothing in this stub, while the SDK's sendMessage returns the new message's ID.
    send(message, receiver, groupID, callback);
  }

  public void sendC2CCustomMessage(byte[] customData, String userID,
      V2TIMValueCallback<V2TIMMessage> callback) {
    send(customMessage(customData), userID, null, callback);
  }

  public void sendGroupCustomMessage(byte[] customData, String groupID, int priority,
      V2TIMValueCallback<V2TIMMessage> callback) {
    // priority is ignored in this stub, while the SDK sends it as the message's priority.
    send(customMessage(customData), null, groupID, callback);
  }

  private void send(V2TIMMessage message, String receiver, String groupID,
      V2TIMValueCallback<V2TIMMessage> callback) {
    call(callback, () -> {
      String me = me();
      check(message.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE || message.imageElem != null,
          6017, "not a readable image");
      V2TIMMessage sent;
      if (!isEmpty(receiver)) {
        sent = stamp(message, me);
        sent.receiver = receiver;
        store(receiver, sent);
        if (!receiver.equals(me)) {
          store(me, sent);
        }
      } else {
        check(!isEmpty(groupID), 6017, "no receiver or group");
        check(memberRole(groupID, me) > 0, 10007, "not a member of the group");
        sent = stamp(message, me);
        sent.groupID = groupID;
        post(sent);
      }
      return sent.copyFor(me);
    });
  }

  /** A copy of message with its ID, time and sender. */
  private V2TIMMessage stamp(V2TIMMessage message, String sender) {
    V2TIMMessage msg = message.copyFor(sender);
    msg.msgID = "msg-" + (++lastID);
    msg.timestamp = System.currentTimeMillis() / 1000;
    msg.sender = sender;
    return msg;
  }

  /** Gives every member of the message's group a copy. */
  private void post(V2TIMMessage msg) {
    for (String member : groups.get(msg.groupID).members.keySet()) {
      store(member, msg);
    }
  }

  /** Adds userID's copy to their conversation; another's message counts as unread and is handed on. */
  private void store(String userID, V2TIMMessage msg) {
    V2TIMMessage copy = msg.copyFor(userID);
    V2TIMConversation conversation = conversation(userID, copy);
    conversation.messages.add(0, copy);
    conversation.orderKey = ++lastOrder;
    if (!copy.self) {
      conversation.unreadCount++;
      if (userID.equals(loginUser)) {
        hand(copy);
      } else {
        waiting.computeIfAbsent(userID, k -> new ArrayList<>()).add(copy);
      }
    }
  }

  private void hand(V2TIMMessage msg) {
    msgListeners.forEach(l -> l.onRecvNewMessage(msg));
  }

  /** userID's conversation that copy belongs to, made when it is their first there. */
  private V2TIMConversation conversation(String userID, V2TIMMessage copy) {
    Map<String, V2TIMConversation> own = conversations.computeIfAbsent(userID, k -> new HashMap<>());
    if (copy.groupID == null) {
      return own.computeIfAbsent("c2c_" + copy.userID,
          id -> new V2TIMConversation(id, copy.userID, null, copy.userID, null));
    }
    V2TIMGroupInfo group = groups.get(copy.groupID);
    return own.computeIfAbsent("group_" + copy.groupID,
        id -> new V2TIMConversation(id, null, group.groupID, group.groupName, group.groupType));
  }

  /** The logged-in user's conversations by ID. */
  private Map<String, V2TIMConversation> mine() {
    return conversations.getOrDefault(me(), Collections.emptyMap());
  }

  /** The logged-in user's conversation, or null. */
  private V2TIMConversation own(String conversationID) {
    return mine().get(conversationID);
  }

  private List<V2TIMMessage> history(String conversationID, int count) {
    V2TIMConversation conversation = own(conversationID);
    List<V2TIMMessage> messages = conversation == null ? Collections.emptyList() : conversation.messages;
    return new ArrayList<>(messages.subList(0, Math.min(count, messages.size())));
  }

  /** The newest count messages, newest first; lastMsg is not followed. */
  public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
      V2TIMValueCallback<List<V2TIMMessage>> callback) {
    call(callback, () -> history("c2c_" + userID, count));
  }

  public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
      V2TIMValueCallback<List<V2TIMMessage>> callback) {
    // lastMsg is ignored here too, while the SDK pages back from it.
    call(callback, () -> history("group_" + groupID, count));
  }

  private void clear(String conversationID) {
    V2TIMConversation conversation = own(conversationID);
    if (conversation != null) {
      conversation.messages.clear();
    }
  }

  public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
    call(callback, () -> clear("c2c_" + userID));
  }

  public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
    call(callback, () -> clear("group_" + groupID));
  }

  private void markRead(String conversationID) {
    V2TIMConversation conversation = own(conversationID);
    if (conversation != null) {
      conversation.unreadCount = 0;
    }
  }

  public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
    call(callback, () -> markRead("c2c_" + userID));
  }

  public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
    call(callback, () -> markRead("group_" + groupID));
  }

  public void markAllMessageAsRead(V2TIMCallback callback) {
    call(callback, () -> mine().values().forEach(c -> c.unreadCount = 0));
  }

  // Conversations

  /** The logged-in user's first count conversations, most recent first; nextSeq is not followed. */
  public void getConversationList(long nextSeq, int count,
      V2TIMValueCallback<V2TIMConversationResult> callback) {
    call(callback, () -> {
      List<V2TIMConversation> list = new ArrayList<>(mine().values());
      list.sort(Comparator.comparingLong(V2TIMConversation::getOrderKey).reversed());
      return new V2TIMConversationResult(list.subList(0, Math.min(count, list.size())));
    });
  }

  public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
    call(callback, () -> mine().values().stream()
        .mapToLong(V2TIMConversation::getUnreadCount).sum());
  }

  /** Removes the conversation and its history from the logged-in user's list. */
  public void deleteConversation(String conversationID, V2TIMCallback callback) {
    call(callback, () -> check(mine().remove(conversationID) != null, 6017, "no such conversation"));
  }

  // Groups

  private V2TIMGroupInfo group(String groupID) {
    V2TIMGroupInfo group = groups.get(groupID);
    check(group != null, 10010, "no such group");
    return group;
  }

  /** userID's role in the group, 0 when they are not a member. */
  private int memberRole(String groupID, String userID) {
    return group(groupID).members.getOrDefault(userID, 0);
  }

  /** The group, when the logged-in user owns it. */
  private V2TIMGroupInfo owned(String groupID) {
    check(memberRole(groupID, me()) == V2TIM_GROUP_MEMBER_ROLE_SUPER, 10007, "only the owner may do this");
    return groups.get(groupID);
  }

  private void postTips(V2TIMGroupInfo group, int type, String userID) {
    V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS);
    V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo(userID);
    msg.groupTipsElem = new V2TIMGroupTipsElem(type, member, Collections.singletonList(member));
    msg = stamp(msg, userID);
    msg.groupID = group.groupID;
    post(msg);
  }

  /** The creator owns the new group; an empty ID gets a generated one, which the callback gets. */
  public void createGroup(V2TIMGroupInfo info, List<?> memberList, V2TIMValueCallback<String> callback) {
    call(callback, () -> {
      String me = me();
      String groupID = isEmpty(info.groupID) ? "group-" + UUID.randomUUID() : info.groupID;
      check(!groups.containsKey(groupID), 10021, "group ID in use");
      info.groupID = groupID;
      // memberList is ignored in this stub, while the SDK adds the listed users when it creates
      // the group.
      info.members.put(me, V2TIM_GROUP_MEMBER_ROLE_SUPER);
      groups.put(groupID, info);
      return groupID;
    });
  }

  public void joinGroup(String groupID, String message, V2TIMCallback callback) {
    call(callback, () -> {
      String me = me();
      V2TIMGroupInfo group = group(groupID);
      check(!group.members.containsKey(me), 10013, "already a member");
      check(group.groupAddOpt == V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY, 10014, "the group does not let anyone join");
      group.members.put(me, V2TIM_GROUP_MEMBER_ROLE_MEMBER);
      postTips(group, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, me);
    });
  }

  /** A member leaves; the owner cannot. */
  public void quitGroup(String groupID, V2TIMCallback callback) {
    call(callback, () -> {
      String me = me();
      int role = memberRole(groupID, me);
      check(role > 0, 10007, "not a member of the group");
      check(role != V2TIM_GROUP_MEMBER_ROLE_SUPER, 10009, "the owner cannot quit");
      V2TIMGroupInfo group = groups.get(groupID);
      group.members.remove(me);
      postTips(group, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, me);
    });
  }

  public void dismissGroup(String groupID, V2TIMCallback callback) {
    call(callback, () -> groups.remove(owned(groupID).groupID));
  }

  public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
    call(callback, () -> {
      V2TIMGroupInfo group = owned(groupID);
      check(group.members.getOrDefault(userID, V2TIM_GROUP_MEMBER_ROLE_SUPER) != V2TIM_GROUP_MEMBER_ROLE_SUPER, 10007, "not a member to transfer to");
      group.members.put(userID, V2TIM_GROUP_MEMBER_ROLE_SUPER);
      group.members.put(me(), V2TIM_GROUP_MEMBER_ROLE_MEMBER);
    });
  }

  /** The owner sets a member's role; the owner's own role is kept. */
  public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
    call(callback, () -> {
      V2TIMGroupInfo group = owned(groupID);
      check(group.members.getOrDefault(userID, V2TIM_GROUP_MEMBER_ROLE_SUPER) != V2TIM_GROUP_MEMBER_ROLE_SUPER, 10007, "not a member whose role may change");
      // This stub stores any role value, 400 included, while the SDK accepts only the member and
      // admin roles.
      group.members.put(userID, role);
    });
  }

  /** Every member at once; filter and nextSeq change nothing. */
  public void getGroupMemberList(String groupID, int filter, long nextSeq,
      V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
    call(callback, () -> {
      me();
      List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
      group(groupID).members.forEach((userID, role) -> list.add(new V2TIMGroupMemberFullInfo(userID, role)));
      return new V2TIMGroupMemberInfoResult(list);
    });
  }

  /** One result a group; an unknown group's result has a non-zero code and no info. */
  public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
    call(callback, () -> {
      String me = me();
      List<V2TIMGroupInfoResult> results = new ArrayList<>();
      for (String groupID : groupIDList) {
        V2TIMGroupInfo group = groups.get(groupID);
        results.add(group == null ? new V2TIMGroupInfoResult(10010, null)
            : new V2TIMGroupInfoResult(0, group.viewFor(me)));
      }
      return results;
    });
  }

  /** The owner or an admin changes the join option. */
  public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
    call(callback, () -> {
      check(memberRole(info.groupID, me()) >= V2TIM_GROUP_MEMBER_ROLE_ADMIN, 10007, "only the owner or an admin may do this");
      // Only the join option changes in this stub, while the SDK also applies the name,
      // introduction and other fields set in info.
      groups.get(info.groupID).groupAddOpt = info.groupAddOpt;
    });
  }
}
