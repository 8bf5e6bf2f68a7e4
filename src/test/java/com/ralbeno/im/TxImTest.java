/*
 * Drives TxIm through the in-memory IM stub as JavaScript would. Helpers give each call a stub
 * promise, check that it resolved or rejected, and return the value or code. Events that TxIm
 * emits are read back as the log lines the stub emitter writes. Only one user is logged in at a
 * time, so each step switches users with login.
 */
package com.ralbeno.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ralbeno.RalbenoPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** The IM service lasts for the process, so each test names its own users and groups. */
@RunWith(RobolectricTestRunner.class)
public class TxImTest {
  private TxIm txim;

  @Before
  public void createModuleAsTheHostDoes() {
    // Finds the module by the name txim; InitImSDK then runs before every test with an app ID the
    // stub accepts, so the connect events are logged each time.
    for (NativeModule module : new RalbenoPackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
      if (module.getName().equals("txim")) {
        txim = (TxIm) module;
      }
    }
    txim.InitImSDK(1400000001);
  }

  /**
   * Appending System.nanoTime keeps names from colliding with users or groups that earlier tests
   * left in the process-wide service.
   */
  static String unique(String name) {
    return name + System.nanoTime();
  }

  /** Calls as JS does: what the promise resolved with, read as a map, a list or a number. */
  @SuppressWarnings("unchecked")
  static <T> T resolved(Consumer<Promise> method) {
    // T comes from the caller's target type, so a value of another type fails there with
    // ClassCastException; a cast to int fails unless the value is an Integer.
    PromiseImpl promise = new PromiseImpl();
    method.accept(promise);
    assertTrue(promise.settled);
    // code is the object that must be null and message is the failure text, so a rejection fails
    // with its own message; a resolve with null still passes.
    assertNull(promise.message, promise.code);
    return (T) promise.value;
  }

  static String rejected(Consumer<Promise> method) {
    PromiseImpl promise = new PromiseImpl();
    method.accept(promise);
    // settled is not checked, but an unsettled promise has a null code and fails the next line
    // anyway.
    assertNotEquals("0", promise.code);
    assertNotNull(promise.code);
    return promise.code;
  }

  static List<String> events() {
    // Each event is one line made of its name, a space and its body, so an event sent without data
    // reads as "onRecvNewMessage null".
    return ShadowLog.getLogsForTag(ReactApplicationContext.EMITTER_TAG).stream()
        .map(log -> log.msg).toList();
  }

  void login(String user) {
    // The code is compared with the boxed Integer 0, so a code held as another number type fails
    // even when it is zero; the signature only has to be non-empty.
    assertEquals(0, ((Map<?, ?>) resolved(p -> txim.Login(user, "sig-" + user, p))).get("code"));
  }

  Map<String, Object> sendText(String text, String to, String type) {
    return resolved(p -> txim.SendTextMessage(text, to, type, p));
  }

  String createGroup(String owner, String groupID) {
    // Logs the owner in first, so the owner stays logged in afterwards; for an empty groupID the
    // returned data is the generated ID.
    login(owner);
    return (String) ((Map<?, ?>) resolved(p -> txim.createGroup(groupID, "Team", "intro", p))).get("data");
  }

  @Test
  public void initImSdkReportsTheConnectionAsEvents() {
    // The @Before call's connect events are already logged; after clearing, InitImSDK(0) gives
    // only the failure event, which the stub reports for app IDs of 0 or less.
    assertTrue(events().containsAll(List.of("onIMConnecting null", "onIMConnectSuccess null")));
    ShadowLog.clear();
    txim.InitImSDK(0);
    assertEquals(List.of("onIMConnectFailed null"), events());
  }

  @Test
  public void loginRejectsAnEmptyUserOrSignature() {
    rejected(p -> txim.Login("", "sig", p));
    rejected(p -> txim.Login("someone", "", p));
  }

  @Test
  public void aMessageWaitsForItsUserUntilTheyLogIn() {
    String ann = unique("ann");
    String bob = unique("bob");
    login(ann);
    // Bob is logged out, so his copy waits and no receive event is emitted yet.
    sendText("hello", bob, "user");
    assertTrue(events().stream().noneMatch(e -> e.startsWith("onRecvNewMessage")));
    // Logging bob in hands him the waiting copy; in his history it is not his own, has ann as its
    // user, and is his only unread message.
    login(bob);
    assertTrue(events().contains("onRecvNewMessage null"));
    List<Map<String, Object>> history = resolved(p -> txim.getHistory(ann, p));
    assertEquals("hello", history.get(0).get("text"));
    assertEquals(false, history.get(0).get("isSelf"));
    assertEquals(ann, history.get(0).get("userID"));
    assertEquals(1, (int) resolved(txim::TotalUnreadMessageCount));
  }

  @Test
  public void sendsTextImageAndCustomDataToAUserOrAGroup() throws Exception {
    String bob = unique("bob");
    String group = createGroup(unique("ann"), unique("group"));
    Map<String, Object> data = (Map<String, Object>) sendText("hi", bob, "user").get("data");
    assertEquals(1, data.get("ElemType"));
    assertEquals("hi", data.get("text"));
    assertEquals(true, data.get("isSelf"));
    assertEquals(bob, data.get("userID"));
    // time is a string of epoch seconds, so it cannot be later than the current time in seconds.
    assertTrue(Long.parseLong((String) data.get("time")) <= System.currentTimeMillis() / 1000);

    File file = File.createTempFile("photo", ".png");
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
    // ann created the group and is still logged in, so she sends the image to it.
    data = (Map<String, Object>) ((Map<?, ?>) resolved(p -> txim.SendImageMessage(file.getPath(), group, "group", p))).get("data");
    assertEquals(group, data.get("groupID"));
    Map<String, Object> original = ((List<Map<String, Object>>) data.get("images")).get(0);
    assertEquals(4, original.get("imageWidth"));
    // The key is imageheight with a lower-case h, unlike imageWidth.
    assertEquals(3, original.get("imageheight"));
    assertEquals(file.toURI().toString(), original.get("url"));

    Map<String, Object> custom = resolved(p -> txim.SendCustomMessage("{\"x\":1}", group, "group", p));
    assertEquals("{\"x\":1}", ((Map<String, Object>) custom.get("data")).get("customData"));
    // The stub numbers every sent message from one counter, so the two IDs differ.
    assertNotEquals(data.get("id"), ((Map<String, Object>) custom.get("data")).get("id"));
  }

  @Test
  public void sendFailuresResolveWithANonZeroCode() throws Exception {
    String group = createGroup(unique("ann"), unique("group"));
    // A text file with a .png name, which the stub cannot read as an image, so the send fails.
    File notAnImage = File.createTempFile("note", ".png");
    Files.writeString(notAnImage.toPath(), "not an image");
    // None of these sends rejects; each resolves with a map whose code is not 0.
    assertNotEquals(0, sendText("hi", "bob", "channel").get("code"));
    assertNotEquals(0, sendText("hi", unique("nogroup"), "group").get("code"));
    assertNotEquals(0, ((Map<?, ?>) resolved(p -> txim.SendImageMessage(notAnImage.getPath(), "bob", "user", p))).get("code"));
    login(unique("outsider"));
    // The outsider never joined the group, so the stub refuses the send.
    assertNotEquals(0, ((Map<?, ?>) resolved(p -> txim.SendCustomMessage("x", group, "group", p))).get("code"));
  }

  @Test
  public void historyIsTheNewestHundredFirst() {
    String bob = unique("bob");
    login(unique("ann"));
    // Sends 101 messages, m0 to m100; the history holds 100 of them starting from the newest,
    // m100, so m0 is left out.
    for (int i = 0; i <= 100; i++) {
      sendText("m" + i, bob, "user");
    }
    List<Map<String, Object>> history = resolved(p -> txim.getHistory(bob, p));
    assertEquals(100, history.size());
    assertEquals("m100", history.get(0).get("text"));
  }

  @Test
  public void clearingEmptiesOnlyTheCallersCopy() {
    String ann = unique("ann");
    String bob = unique("bob");
    String group = createGroup(ann, unique("group"));
    sendText("to bob", bob, "user");
    sendText("to group", group, "group");
    // ann clears only her own copies; bob's copy of the message sent to him remains, as the last
    // check shows.
    resolved(p -> txim.clearHistory(bob, p));
    resolved(p -> txim.clearGroupHistory(group, p));
    assertEquals(List.of(), resolved(p -> txim.getHistory(bob, p)));
    assertEquals(List.of(), resolved(p -> txim.getGroupHistory(group, p)));
    login(bob);
    assertEquals(1, ((List<?>) resolved(p -> txim.getHistory(ann, p))).size());
  }

  @Test
  public void conversationsListMostRecentFirstAndCanBeDeleted() {
    String ann = unique("ann");
    String bob = unique("bob");
    String group = createGroup(bob, unique("group"));
    // Bob owns the group. Ann's message is stored for bob first and bob's group message second, so
    // the group conversation gets the higher order key and is listed first.
    login(ann);
    sendText("first", bob, "user");
    login(bob);
    sendText("second", group, "group");
    List<Map<String, Object>> conversations = resolved(txim::getConversation);
    assertEquals("group_" + group, conversations.get(0).get("id"));
    assertEquals("Team", conversations.get(0).get("showName"));
    Map<String, Object> withAnn = conversations.get(1);
    assertEquals("c2c_" + ann, withAnn.get("id"));
    // Ann's message is still unread for bob.
    assertEquals(1, withAnn.get("UnreadCount"));
    assertEquals("first", ((Map<?, ?>) withAnn.get("lastMessage")).get("text"));
    assertTrue((double) conversations.get(0).get("orderKey") > (double) withAnn.get("orderKey"));

    // Deleting also removes bob's history with ann, and deleting the same ID a second time
    // rejects.
    resolved(p -> txim.deleteConversation("c2c_" + ann, p));
    assertEquals(1, ((List<?>) resolved(txim::getConversation)).size());
    assertEquals(List.of(), resolved(p -> txim.getHistory(ann, p)));
    rejected(p -> txim.deleteConversation("c2c_" + ann, p));
  }

  @Test
  public void markingAsReadClearsUnreadCounts() {
    String ann = unique("ann");
    String bob = unique("bob");
    String cat = unique("cat");
    login(ann);
    // Bob gets one message from ann and one from cat, so reading ann's leaves 1 unread and reading
    // all leaves 0.
    sendText("1", bob, "user");
    login(cat);
    sendText("2", bob, "user");
    login(bob);
    resolved(p -> txim.messageAsRead(ann, p));
    assertEquals(1, (int) resolved(txim::TotalUnreadMessageCount));
    resolved(txim::AllMessageAsRead);
    assertEquals(0, (int) resolved(txim::TotalUnreadMessageCount));
  }

  @Test
  public void createGroupMakesTheCreatorOwner() {
    String ann = unique("ann");
    String group = createGroup(ann, unique("group"));
    Map<String, Object> info = resolved(p -> txim.getGroupInfo(group, p));
    assertEquals("Team", info.get("name"));
    // 2 is the stub's anyone-may-join option and 400 is its owner role.
    assertEquals(2, info.get("AddOpt"));
    assertEquals(400, info.get("role"));
    // An empty ID yields a generated one that differs from the first group's.
    String generated = createGroup(ann, "");
    assertTrue(!generated.isEmpty() && !generated.equals(group));
    rejected(p -> txim.createGroup(group, "Other", "", p));
  }

  /** groupA, the group that JoinGroup joins, owned by owner with member joined; a test dismisses it at its end. */
  void groupA(String owner, String member) {
    // The stub rejects an ID already in use, so a test that leaves groupA in place makes the next
    // groupA call fail.
    createGroup(owner, "groupA");
    login(member);
    resolved(txim::JoinGroup);
  }

  @SuppressWarnings("unchecked")
  Map<String, Object> newestInGroupA() {
    // Index 0 is the newest message, since history lists the newest first.
    return ((List<Map<String, Object>>) resolved(p -> txim.getGroupHistory("groupA", p))).get(0);
  }

  @Test
  public void joinGroupAddsAMemberWithATipsMessage() {
    String ann = unique("ann");
    String bob = unique("bob");
    groupA(ann, bob);
    Map<String, Object> tips = newestInGroupA();
    // The newest groupA message is the join tips, which names bob as the acting member and as the
    // only listed member.
    assertEquals(bob, tips.get("OpMemberId"));
    assertEquals(List.of(bob), tips.get("MemberList"));
    // Bob is already a member, so joining again rejects.
    rejected(txim::JoinGroup);
    login(ann);
    // The owner's only unread message is bob's join tips.
    assertEquals(1, (int) resolved(txim::TotalUnreadMessageCount));
    resolved(p -> txim.groupMessageAsRead("groupA", p));
    assertEquals(0, (int) resolved(txim::TotalUnreadMessageCount));
    // Any option other than 2 stops the stub from letting cat join.
    resolved(p -> txim.setGroupInfo("groupA", 1, p));
    login(unique("cat"));
    rejected(txim::JoinGroup);
    login(ann);
    resolved(p -> txim.dismissGroup("groupA", p));
    // Once dismissed, groupA no longer exists: joining rejects and the ID is free again.
    rejected(txim::JoinGroup);
  }

  @Test
  public void aMemberQuitsButTheOwnerCannot() {
    String ann = unique("ann");
    String bob = unique("bob");
    groupA(ann, bob);
    resolved(p -> txim.quitGroup("groupA", p));
    rejected(p -> txim.quitGroup("groupA", p));
    login(ann);
    // The owner's newest groupA message is bob's quit tips.
    assertEquals(bob, newestInGroupA().get("OpMemberId"));
    // The owner cannot quit; it can only dismiss the group.
    rejected(p -> txim.quitGroup("groupA", p));
    resolved(p -> txim.dismissGroup("groupA", p));
  }

  @Test
  public void onlyTheOwnerSetsRolesAndTransfersTheGroup() {
    String ann = unique("ann");
    String bob = unique("bob");
    groupA(ann, bob);
    // Bob is a plain member, so all three owner actions reject.
    rejected(p -> txim.setAdmin("groupA", bob, p));
    rejected(p -> txim.transferGroupOwner("groupA", bob, p));
    rejected(p -> txim.dismissGroup("groupA", p));
    login(ann);
    // The owner's own role cannot be set.
    rejected(p -> txim.setAdmin("groupA", ann, p));
    resolved(p -> txim.setAdmin("groupA", bob, p));
    // Members appear in joining order with the stub's roles: 400 for the owner, 300 for an admin,
    // 200 for a member.
    assertEquals(List.of(Map.of("userId", ann, "role", 400), Map.of("userId", bob, "role", 300)),
        resolved(p -> txim.getGroupMembers("groupA", p)));
    resolved(p -> txim.cancelAdmin("groupA", bob, p));
    // The transfer makes bob the owner and ann a plain member, so only bob can dismiss the group
    // below.
    resolved(p -> txim.transferGroupOwner("groupA", bob, p));
    assertEquals(List.of(Map.of("userId", ann, "role", 200), Map.of("userId", bob, "role", 400)),
        resolved(p -> txim.getGroupMembers("groupA", p)));
    rejected(p -> txim.getGroupMembers(unique("nogroup"), p));
    login(bob);
    resolved(p -> txim.dismissGroup("groupA", p));
  }

  @Test
  public void theOwnerOrAnAdminSetsTheJoinOption() {
    String ann = unique("ann");
    String bob = unique("bob");
    groupA(ann, bob);
    // A plain member cannot change the join option, but an admin can.
    rejected(p -> txim.setGroupInfo("groupA", 1, p));
    login(ann);
    resolved(p -> txim.setAdmin("groupA", bob, p));
    login(bob);
    resolved(p -> txim.setGroupInfo("groupA", 1, p));
    Map<String, Object> info = resolved(p -> txim.getGroupInfo("groupA", p));
    // The map is compared whole, so any key added to the info map fails this check; memberCount
    // counts ann and bob.
    assertEquals(Map.of("name", "Team", "type", "Work", "id", "groupA", "AddOpt", 1, "role", 300, "memberCount", 2), info);
    login(ann);
    resolved(p -> txim.dismissGroup("groupA", p));
    // The dismissed group's info rejects with code "404".
    assertEquals("404", rejected(p -> txim.getGroupInfo("groupA", p)));
  }
}
