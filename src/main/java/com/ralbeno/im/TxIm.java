/*
 * Bridges the IM SDK to React Native JS: each @ReactMethod wraps one call on V2TIMManager or one
 * of its message, group or conversation managers and settles the JS Promise from that call's
 * callback. Messages returned to JS are flattened into maps by MessageToJs, which the send
 * callbacks, history queries and conversation list share. Connection and incoming-message
 * callbacks travel the other way, through the listeners registered in InitImSDK and the static
 * sendEvent, which needs the static context set by the constructor. Most failures reject with the
 * SDK error code as a string, but the three send methods resolve with that code instead.
 */
package com.ralbeno.im;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the name returned by getName, so JS reaches these methods on the txim native
 * module.
 */
public class TxIm extends ReactContextBaseJavaModule {


  /**
   * Shared by every instance and set by each constructor, so the last module built wins; sendEvent
   * and InitImSDK both read it, and both need a module to have been constructed first.
   */
  private static ReactApplicationContext reactContext;

  /** The listeners that the last InitImSDK registered, static so that a reloaded module finds them. */
  private static SDKListener sdkListener;
  private static AdvancedMsgListener advancedMsgListener;

  /**
   * Stores the context statically so the listener classes can emit events without holding a module
   * reference.
   */
  public TxIm(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  /**
   * Emits on the device event emitter, which JS subscribes to by event name; every caller here
   * passes a null map, so JS receives only the name and must query for details itself.
   */
  public static void sendEvent(String eventName, WritableMap writableMap) {
    Log.i("TXIM", "sendEvent: "+eventName);
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, writableMap);
  }

  @ReactMethod
  public void InitImSDK(int appID) {
    // Only the log level is configured; every other setting is the SDK default.
    V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
    v2TIMSDKConfig.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
    // The SDK listener is added before initSDK so that connection callbacks raised during
    // initialisation reach JS. Each call replaces the listener objects that an earlier call added.
    V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
    sdkListener = new SDKListener();
    V2TIMManager.getInstance().addIMSDKListener(sdkListener);
    V2TIMManager.getInstance().initSDK(reactContext, appID, v2TIMSDKConfig);
    // The message listener goes through the message manager and is registered after initSDK, using
    // the same remove-then-add order as the SDK listener above.
    V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
    advancedMsgListener = new AdvancedMsgListener();
    V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
  }

  /**
   * Each callback calls super first and then emits an event named after it; the arguments are
   * dropped, so JS learns only that the event happened.
   */
  class SDKListener extends V2TIMSDKListener {
    @Override
    public void onConnecting() {
      super.onConnecting();
      sendEvent("onIMConnecting", null);
    }

    @Override
    public void onConnectSuccess() {
      super.onConnectSuccess();
      sendEvent("onIMConnectSuccess", null);
    }

    @Override
    public void onConnectFailed(int code, String error) {
      super.onConnectFailed(code, error);
      // The failure code and error text are not forwarded; JS sees a bare connect-failed event.
      sendEvent("onIMConnectFailed", null);
    }

    @Override
    public void onKickedOffline() {
      super.onKickedOffline();
      sendEvent("onIMKickedOffline", null);
    }

    @Override
    public void onUserSigExpired() {
      super.onUserSigExpired();
      sendEvent("onIMUserSigExpired", null);
    }

    @Override
    public void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {
      super.onSelfInfoUpdated(v2TIMUserFullInfo);
      // The updated profile is not sent; JS has to fetch its own info again if it needs the new
      // values.
      sendEvent("onSelfInfoUpdated", null);
    }

    @Override
    public void onUserStatusChanged(List<V2TIMUserStatus> list) {
      super.onUserStatusChanged(list);
      // The status list is dropped, so JS cannot tell from the event which users changed.
      sendEvent("onUserStatusChanged", null);
    }
  }

  /**
   * Forwards each new incoming message to JS as an event, with a null body like the others.
   */
  class AdvancedMsgListener extends V2TIMAdvancedMsgListener {
    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
      super.onRecvNewMessage(msg);
      // The received message is not converted with MessageToJs; JS has to reload history or
      // conversations to see it.
      sendEvent("onRecvNewMessage", null);
    }
  }

  /**
   * Resolves with code 0 and a fixed message; on failure rejects with the numeric SDK code as a
   * string, so an error code of 123 rejects with code "123".
   */
  @ReactMethod
  public void Login(String username, String sign, Promise promise) {
    V2TIMManager.getInstance().login(username, sign, new V2TIMCallback() {

      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "登录成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * type must be non-null, since equals is called on it. "user" passes userid as the receiver and
   * null as the group, "group" does the reverse, and any other value passes null for both. Errors
   * resolve with the SDK code rather than reject, so JS must check code instead of catching.
   */
  @ReactMethod
  public void SendTextMessage(String text, String userid, String type, Promise promise) {
    V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);
    V2TIMManager.getMessageManager().sendMessage(
      v2TIMMessage,
      type.equals("user") ? userid : null, type.equals("group") ? userid : null,
      V2TIMMessage.V2TIM_PRIORITY_NORMAL,
      false, null, new V2TIMSendCallback<V2TIMMessage>() {

        // Progress is ignored; the promise settles only in onSuccess or onError.
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(V2TIMMessage v2TIMMessage) {
          WritableMap result = Arguments.createMap();
          result.putInt("code", 0);
          result.putString("message", "发送成功");
          // data is the message as the SDK returns it after sending, converted by MessageToJs, and
          // is null if that conversion throws.
          result.putMap("data", MessageToJs(v2TIMMessage));
          promise.resolve(result);
        }

        @Override
        public void onError(int i, String s) {
          WritableMap result = Arguments.createMap();
          result.putInt("code", i);
          result.putString("message", s);
          promise.resolve(result);
        }
      });
  }

  /**
   * path is a local image file handed to createImageMessage. Unlike SendTextMessage this uses an
   * if/else, so any targetType other than "user" is treated as a group.
   */
  @ReactMethod
  public void SendImageMessage(String path, String targetid, String targetType, Promise promise) {
    V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);
    Log.i("SendImageMessageType",targetType);
    Log.i("SendImageMessageTarget",targetid);
    // Both ids start empty and only one is overwritten: targetType "group" with targetid "g1"
    // sends with userId "" and groupId "g1".
    String userId = "";
    String groupId = "";
    if (targetType.equals("user")) {
      userId = targetid;
    } else {
      groupId = targetid;
    }
    Log.i("userid",userId);
    Log.i("groupid",groupId);
    V2TIMManager.getMessageManager().sendMessage(
      v2TIMMessage,
      userId, groupId,
      V2TIMMessage.V2TIM_PRIORITY_NORMAL,
      false, null, new V2TIMSendCallback<V2TIMMessage>() {

        // Upload progress is discarded, so JS gets no feedback until the whole image has been sent
        // or has failed.
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(V2TIMMessage v2TIMMessage) {
          WritableMap result = Arguments.createMap();
          result.putInt("code", 0);
          result.putString("message", "发送成功");
          result.putMap("data", MessageToJs(v2TIMMessage));
          promise.resolve(result);
        }

        // As with text, a failure still resolves, with the SDK code in code and its text in
        // message.
        @Override
        public void onError(int i, String s) {
          WritableMap result = Arguments.createMap();
          result.putInt("code", i);
          result.putString("message", s);
          promise.resolve(result);
        }
      });
  }

  /**
   * Sends the bytes of data as a custom element. "user" goes one-to-one, and any other type goes
   * to a group at normal priority, the same priority the other sends use.
   */
  @ReactMethod
  public void SendCustomMessage(String data, String targetid, String targetType, Promise promise) {
      // getBytes uses the platform default charset, the same one MessageToJs uses with new String,
      // so text sent and read on the same device decodes back to the same string.
      if(targetType.equals("user")) {
        V2TIMManager.getInstance().sendC2CCustomMessage(data.getBytes(), targetid, new V2TIMValueCallback<V2TIMMessage>() {
          @Override
          public void onSuccess(V2TIMMessage v2TIMMessage) {
            WritableMap result = Arguments.createMap();
            result.putInt("code", 0);
            result.putString("message", "发送成功");
            result.putMap("data", MessageToJs(v2TIMMessage));
            promise.resolve(result);
          }

          @Override
          public void onError(int i, String s) {
            WritableMap result = Arguments.createMap();
            result.putInt("code", i);
            result.putString("message", s);
            promise.resolve(result);
          }
        });
      } else {
        // targetid is used as the group id; a failure here resolves with the SDK code just as in
        // the one-to-one branch.
        V2TIMManager.getInstance().sendGroupCustomMessage(data.getBytes(), targetid, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
          @Override
          public void onSuccess(V2TIMMessage v2TIMMessage) {
            WritableMap result = Arguments.createMap();
            result.putInt("code", 0);
            result.putString("message", "发送成功");
            result.putMap("data", MessageToJs(v2TIMMessage));
            promise.resolve(result);
          }

          @Override
          public void onError(int i, String s) {
            WritableMap result = Arguments.createMap();
            result.putInt("code", i);
            result.putString("message", s);
            promise.resolve(result);
          }
        });
      }
  }

  /**
   * Asks for up to 100 one-to-one messages with no anchor message and resolves with a plain array
   * of MessageToJs maps; an entry is null if its conversion throws.
   */
  @ReactMethod
  public void getHistory(String id, Promise promise) {
    V2TIMManager.getMessageManager().getC2CHistoryMessageList(id, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }

      @Override
      public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
        WritableArray history = Arguments.createArray();
        for (V2TIMMessage msg : v2TIMMessages) {
          history.pushMap(MessageToJs(msg));
        }
        promise.resolve(history);
      }
    });
  }

  /**
   * Same as getHistory but for a group: up to 100 messages, each converted by MessageToJs.
   */
  @ReactMethod
  public void getGroupHistory(String groupid, Promise promise) {
    V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupid, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }

      @Override
      public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
        WritableArray history = Arguments.createArray();
        for (V2TIMMessage msg : v2TIMMessages) {
          history.pushMap(MessageToJs(msg));
        }
        promise.resolve(history);
      }
    });
  }

  /**
   * Clears one-to-one history with UserID only; clearGroupHistory is the group counterpart.
   */
  @ReactMethod
  public void clearHistory(String UserID, Promise promise) {
    V2TIMManager.getMessageManager().clearC2CHistoryMessage(UserID, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "清空成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Builds a work group that anyone may join without approval; GroupID is passed as given. The
   * null member list means only the creator is added.
   */
  @ReactMethod
  public void createGroup(String GroupID, String Name, String intro, Promise promise) {
    V2TIMGroupInfo info = new V2TIMGroupInfo();
    info.setGroupID(GroupID);
    info.setGroupName(Name);
    info.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
    info.setIntroduction(intro);
    info.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
    V2TIMManager.getGroupManager().createGroup(info, null, new V2TIMValueCallback<String>() {
      @Override
      public void onSuccess(String s) {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "清空成功");
        // s is the group id the SDK reports for the new group, handed to JS as data.
        result.putString("data", s);
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  @ReactMethod
  public void clearGroupHistory(String GroupID, Promise promise) {
    V2TIMManager.getMessageManager().clearGroupHistoryMessage(GroupID, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "清空成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  @ReactMethod
  public void getConversation(Promise promise) {
    // Count Integer.MAX_VALUE from position 0 asks for the whole list in one page; paging fields
    // of the result are not read.
    V2TIMManager.getConversationManager().getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
      @Override
      public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
        List<V2TIMConversation> list = v2TIMConversationResult.getConversationList();
        WritableArray result = Arguments.createArray();
        for (V2TIMConversation c : list) {
          WritableMap item = Arguments.createMap();
          item.putString("id", c.getConversationID());
          item.putString("groupID", c.getGroupID());
          item.putString("userID", c.getUserID());
          item.putString("draftText", c.getDraftText());
          item.putString("groupType", c.getGroupType());
          item.putString("showName", c.getShowName());
          // WritableMap has no long setter, so the draft timestamp goes as a string and the order
          // key below as a double.
          item.putString("draftTimestamp", c.getDraftTimestamp() + "");
          // A conversation with no last message still gets an entry, because MessageToJs catches
          // the failure and returns null.
          item.putMap("lastMessage", MessageToJs(c.getLastMessage()));
          item.putInt("UnreadCount", c.getUnreadCount());
          item.putInt("type", c.getType());
          item.putString("avatar", c.getFaceUrl());
          item.putDouble("orderKey", c.getOrderKey());
          result.pushMap(item);
        }
        // Logs the whole array at info level on each call.
        Log.i("TXIM", "onSuccess: "+result);
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * conversationID is the id field that getConversation reports for each conversation.
   */
  @ReactMethod
  public void deleteConversation(String conversationID, Promise promise) {
    V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Takes no arguments: the group id and the greeting are constants, so every call asks to join
   * the same group.
   */
  @ReactMethod
  public void JoinGroup(Promise promise) {
    String groupID = "groupA";
    String helloMsg = "it's me!";
    V2TIMManager.getInstance().joinGroup(groupID, helloMsg, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Marks every one-to-one message with UserID as read, and logs the failure before rejecting.
   */
  @ReactMethod
  public void messageAsRead(String UserID, Promise promise) {
    V2TIMManager.getMessageManager().markC2CMessageAsRead(UserID, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        Log.i("imsdk", "failure, code:" + i + ", desc:" + s);
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Group counterpart of messageAsRead, keyed by group id.
   */
  @ReactMethod
  public void groupMessageAsRead(String groupid, Promise promise) {
    V2TIMManager.getMessageManager().markGroupMessageAsRead(groupid, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Resolves with a bare number rather than a code/message map.
   */
  @ReactMethod
  public void TotalUnreadMessageCount(Promise promise) {
    try {
      V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
        @Override
        public void onSuccess(Long aLong) {
          // The Long is narrowed with intValue because the bridge has no long type.
          promise.resolve(aLong.intValue());
        }

        @Override
        public void onError(int i, String s) {
          promise.reject(i + "", s);
        }
      });
    } catch (Exception e) {
      // Catches only exceptions thrown while starting the call; errors reported through the
      // callback reject with the SDK code instead of "500".
      promise.reject("500", e.getMessage());
    }
  }

  /**
   * Marks every conversation as read in one call, one-to-one and group alike.
   */
  @ReactMethod
  public void AllMessageAsRead(Promise promise) {
    V2TIMManager.getMessageManager().markAllMessageAsRead(new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Sets the member role to admin; cancelAdmin sets the same user back to the plain member role.
   */
  @ReactMethod
  public void setAdmin(String groupid, String userid, Promise promise) {
    V2TIMManager.getGroupManager().setGroupMemberRole(groupid, userid, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  @ReactMethod
  public void cancelAdmin(String groupid, String UserId, Promise promise) {
    V2TIMManager.getGroupManager().setGroupMemberRole(groupid, UserId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  @ReactMethod
  public void getGroupMembers(String groupID, Promise promise) {
    // Filter ALL with next-sequence 0 fetches the first page only; the result's next sequence is
    // not followed, so a large group may come back partly.
    V2TIMManager.getGroupManager().getGroupMemberList(groupID, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }

      @Override
      public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
        List<V2TIMGroupMemberFullInfo> result = v2TIMGroupMemberInfoResult.getMemberInfoList();
        WritableArray members = Arguments.createArray();
        for (V2TIMGroupMemberFullInfo member : result) {
          WritableMap item = Arguments.createMap();
          // Only the user id and numeric role are kept; JS compares role against the SDK role
          // constants.
          item.putString("userId", member.getUserID());
          item.putInt("role", member.getRole());
          members.pushMap(item);
        }
        promise.resolve(members);
      }
    });
  }

  @ReactMethod
  public void getGroupInfo(String groupid, Promise promise) {
    // The SDK takes a list, so the single id is wrapped and only the first result is read.
    List<String> groupIDList = new ArrayList<>();
    groupIDList.add(groupid);
    V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
      @Override
      public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
        if (v2TIMGroupInfoResults.size() > 0) {
          V2TIMGroupInfoResult item = v2TIMGroupInfoResults.get(0);
          // A non-zero result code for that group, like an empty list, rejects with "404" and a
          // fixed message.
          if (item.getResultCode() == 0) {
            V2TIMGroupInfo group = item.getGroupInfo();
            WritableMap result = Arguments.createMap();
            result.putString("name", group.getGroupName());
            result.putString("type", group.getGroupType());
            result.putString("id", group.getGroupID());
            result.putInt("AddOpt", group.getGroupAddOpt());
            // role is the current user's role in this group, read from the group info.
            result.putInt("role", group.getRole());
            result.putInt("memberCount", group.getMemberCount());
            promise.resolve(result);
          } else {
            promise.reject("404", "没有找到群组信息");
          }
        } else {
          promise.reject("404", "没有找到群组信息");
        }
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Only the id and join option are set on the info object. AddOpt goes to the SDK as given, so JS
   * must send the SDK's join-option values, such as the any-join option createGroup uses.
   */
  @ReactMethod
  public void setGroupInfo(String groupID, int AddOpt, Promise promise) {
    V2TIMGroupInfo info = new V2TIMGroupInfo();
    info.setGroupID(groupID);
    info.setGroupAddOpt(AddOpt);
    V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "修改成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  @ReactMethod
  public void transferGroupOwner(String groupId, String UserId, Promise promise) {
    // Passes ownership of groupId to UserId; success resolves and failure rejects with the SDK
    // code, like the other group calls.
    V2TIMManager.getGroupManager().transferGroupOwner(groupId, UserId, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  @ReactMethod
  public void dismissGroup(String groupID, Promise promise) {
    // Dismisses the whole group, not just the caller's membership; quitGroup below leaves it
    // instead.
    V2TIMManager.getInstance().dismissGroup(groupID, new V2TIMCallback() {

      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Removes only the current user from the group, settling the promise the same way as
   * dismissGroup.
   */
  @ReactMethod
  public void quitGroup(String groupID, Promise promise) {
    V2TIMManager.getInstance().quitGroup(groupID, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "操作成功");
        promise.resolve(result);
      }

      @Override
      public void onError(int i, String s) {
        promise.reject(i + "", s);
      }
    });
  }

  /**
   * Any exception during conversion returns null instead of a partial map; a null msg therefore
   * also yields null through the caught NullPointerException. The shared fields are copied first,
   * then one block per element type adds its own keys.
   */
  public static WritableMap MessageToJs(V2TIMMessage msg) {
    try {
      WritableMap item = Arguments.createMap();
      item.putString("id", msg.getMsgID());
      item.putString("cloudCustomData", msg.getCloudCustomData());
      item.putString("faceUrl", msg.getFaceUrl());
      item.putString("friendRemark", msg.getFriendRemark());
      item.putString("groupID", msg.getGroupID());
      item.putString("localCustomData", msg.getLocalCustomData());
      item.putString("nameCard", msg.getNameCard());
      item.putString("nickName", msg.getNickName());
      item.putString("sender", msg.getSender());
      item.putString("userID", msg.getUserID());
      // ElemType is sent raw so JS can branch on it. A text element is read through getTextElem as
      // the message text.
      item.putInt("ElemType", msg.getElemType());
      // The timestamp goes as a string, since the bridge has no long type.
      item.putString("time", msg.getTimestamp() + "");
      item.putBoolean("isSelf", msg.isSelf());
      if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
        item.putString("text", msg.getTextElem().getText());
      }

      // Every size variant in the image list becomes one entry, told apart by imageType; JS must
      // read the height under the key imageheight as spelled here.
      if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
        WritableArray list = Arguments.createArray();
        for (V2TIMImageElem.V2TIMImage image : msg.getImageElem().getImageList()) {
          WritableMap img = Arguments.createMap();
          img.putString("uuid", image.getUUID());
          img.putInt("imageType", image.getType());
          img.putInt("imageWidth", image.getWidth());
          img.putInt("imageheight", image.getHeight());
          img.putString("url", image.getUrl());
          list.pushMap(img);
        }
        item.putArray("images", list);
      }
      // Reports the operator's nickname and id, the tips type and two arrays of user ids; if any
      // of these lookups throws, the catch below turns the whole message into null.
      if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
        V2TIMGroupTipsElem tipsElem = msg.getGroupTipsElem();
        item.putString("OpMemberName", tipsElem.getOpMember().getNickName());
        item.putString("OpMemberId", tipsElem.getOpMember().getUserID());
        item.putInt("TipsType", tipsElem.getType());
        WritableArray changeInfoList = Arguments.createArray();
        WritableArray memberList = Arguments.createArray();
        for (V2TIMGroupMemberChangeInfo iter : tipsElem.getMemberChangeInfoList()) {
          changeInfoList.pushString(iter.getUserID());
        }
        for (V2TIMGroupMemberInfo iter : tipsElem.getMemberList()) {
          memberList.pushString(iter.getUserID());
        }

        item.putArray("GroupMemberChangeInfo", changeInfoList);
        item.putArray("MemberList", memberList);
      }
      // The description goes to JS as ext and the payload bytes as customData, decoded with the
      // platform default charset.
      if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
        V2TIMCustomElem customElem = msg.getCustomElem();
        item.putString("ext", customElem.getDescription());
        item.putString("customData", new String(customElem.getData()));
      }

      return item;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String getName() {
    return "txim";
  }
}
