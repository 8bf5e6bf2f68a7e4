package com.ralbeno.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
    for (NativeModule module : new RalbenoPackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
      if (module.getName().equals("txim")) {
        txim = (TxIm) module;
      }
    }
    txim.InitImSDK(1400000001);
  }

  static String unique(String name) {
    return name + System.nanoTime();
  }

  static PromiseImpl call(Consumer<Promise> method) {
    PromiseImpl promise = new PromiseImpl();
    method.accept(promise);
    assertTrue(promise.settled);
    return promise;
  }

  /** What the promise resolved with, read as a map (or, with a list, its items). */
  @SuppressWarnings("unchecked")
  static <T> T value(PromiseImpl promise) {
    assertNull(promise.message, promise.code);
    return (T) promise.value;
  }

  static List<String> events() {
    return ShadowLog.getLogsForTag(ReactApplicationContext.EMITTER_TAG).stream()
        .map(log -> log.msg).toList();
  }

  void login(String user) {
    Map<String, Object> result = value(call(p -> txim.Login(user, "sig-" + user, p)));
    assertEquals(0, result.get("code"));
  }

  Map<String, Object> sendText(String text, String to, String type) {
    return value(call(p -> txim.SendTextMessage(text, to, type, p)));
  }

  String createGroup(String owner, String groupID) {
    login(owner);
    Map<String, Object> created = value(call(p -> txim.createGroup(groupID, "Team", "intro", p)));
    return (String) created.get("data");
  }

  @Test
  public void initImSdkReportsTheConnectionAsEvents() {
    List<String> events = events();
    assertTrue(events.indexOf("onIMConnecting null") < events.indexOf("onIMConnectSuccess null"));
    assertTrue(events.indexOf("onIMConnecting null") >= 0);
    ShadowLog.clear();
    txim.InitImSDK(0);
    assertTrue(events().contains("onIMConnectFailed null"));
  }

  @Test
  public void loginRejectsAnEmptyUserOrSignature() {
    assertNotEquals("0", call(p -> txim.Login("", "sig", p)).code);
    assertNotEquals("0", call(p -> txim.Login("someone", "", p)).code);
  }

  @Test
  public void aMessageWaitsForItsUserUntilTheyLogIn() {
    String ann = unique("ann");
    String bob = unique("bob");
    login(ann);
    sendText("hello", bob, "user");
    assertTrue(events().stream().noneMatch(e -> e.startsWith("onRecvNewMessage")));
    login(bob);
    assertTrue(events().contains("onRecvNewMessage null"));
    List<Map<String, Object>> history = value(call(p -> txim.getHistory(ann, p)));
    assertEquals("hello", history.get(0).get("text"));
    assertEquals(false, history.get(0).get("isSelf"));
    assertEquals(ann, history.get(0).get("userID"));
    assertEquals(1, (int) value(call(txim::TotalUnreadMessageCount)));
  }

  @Test
  public void sendsTextImageAndCustomDataToAUserOrAGroup() throws Exception {
    String bob = unique("bob");
    String group = createGroup(unique("ann"), unique("group"));
    Map<String, Object> text = sendText("hi", bob, "user");
    assertEquals(0, text.get("code"));
    Map<String, Object> data = (Map<String, Object>) text.get("data");
    assertEquals(1, data.get("ElemType"));
    assertEquals("hi", data.get("text"));
    assertEquals(true, data.get("isSelf"));
    assertEquals(bob, data.get("userID"));
    assertTrue(Long.parseLong((String) data.get("time")) <= System.currentTimeMillis() / 1000);

    File file = File.createTempFile("photo", ".png");
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
    Map<String, Object> image = value(call(p -> txim.SendImageMessage(file.getPath(), group, "group", p)));
    data = (Map<String, Object>) image.get("data");
    assertEquals(group, data.get("groupID"));
    Map<String, Object> original = ((List<Map<String, Object>>) data.get("images")).get(0);
    assertEquals(4, original.get("imageWidth"));
    assertEquals(3, original.get("imageheight"));
    assertEquals(file.toURI().toString(), original.get("url"));

    Map<String, Object> custom = value(call(p -> txim.SendCustomMessage("{\"x\":1}", group, "group", p)));
    assertEquals("{\"x\":1}", ((Map<String, Object>) custom.get("data")).get("customData"));
    assertNotEquals(data.get("id"), ((Map<String, Object>) custom.get("data")).get("id"));
  }

  @Test
  public void sendFailuresResolveWithANonZeroCode() throws Exception {
    String group = createGroup(unique("ann"), unique("group"));
    File notAnImage = File.createTempFile("note", ".png");
    Files.writeString(notAnImage.toPath(), "not an image");
    assertNotEquals(0, sendText("hi", "bob", "channel").get("code"));
    assertNotEquals(0, sendText("hi", unique("nogroup"), "group").get("code"));
    Map<String, Object> image = value(call(p -> txim.SendImageMessage(notAnImage.getPath(), "bob", "user", p)));
    assertNotEquals(0, image.get("code"));
    login(unique("outsider"));
    assertNotEquals(0, ((Map<?, ?>) value(call(p -> txim.SendCustomMessage("x", group, "group", p)))).get("code"));
  }

  @Test
  public void historyIsTheNewestHundredFirst() {
    String bob = unique("bob");
    login(unique("ann"));
    for (int i = 0; i <= 100; i++) {
      sendText("m" + i, bob, "user");
    }
    List<Map<String, Object>> history = value(call(p -> txim.getHistory(bob, p)));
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
    value(call(p -> txim.clearHistory(bob, p)));
    value(call(p -> txim.clearGroupHistory(group, p)));
    assertEquals(List.of(), value(call(p -> txim.getHistory(bob, p))));
    assertEquals(List.of(), value(call(p -> txim.getGroupHistory(group, p))));
    login(bob);
    assertEquals(1, ((List<?>) value(call(p -> txim.getHistory(ann, p)))).size());
  }

  @Test
  public void conversationsListMostRecentFirstAndCanBeDeleted() {
    String ann = unique("ann");
    String bob = unique("bob");
    String group = createGroup(bob, unique("group"));
    login(ann);
    sendText("first", bob, "user");
    login(bob);
    sendText("second", group, "group");
    List<Map<String, Object>> conversations = value(call(txim::getConversation));
    assertEquals("group_" + group, conversations.get(0).get("id"));
    assertEquals("Team", conversations.get(0).get("showName"));
    Map<String, Object> withAnn = conversations.get(1);
    assertEquals("c2c_" + ann, withAnn.get("id"));
    assertEquals(1, withAnn.get("UnreadCount"));
    assertEquals("first", ((Map<?, ?>) withAnn.get("lastMessage")).get("text"));
    assertTrue((double) conversations.get(0).get("orderKey") > (double) withAnn.get("orderKey"));

    value(call(p -> txim.deleteConversation("c2c_" + ann, p)));
    assertEquals(1, ((List<?>) value(call(txim::getConversation))).size());
    assertEquals(List.of(), value(call(p -> txim.getHistory(ann, p))));
    assertNotEquals("0", call(p -> txim.deleteConversation("c2c_" + ann, p)).code);
  }

  @Test
  public void markingAsReadClearsUnreadCounts() {
    String ann = unique("ann");
    String bob = unique("bob");
    String cat = unique("cat");
    login(ann);
    sendText("1", bob, "user");
    login(cat);
    sendText("2", bob, "user");
    login(bob);
    value(call(p -> txim.messageAsRead(ann, p)));
    assertEquals(1, (int) value(call(txim::TotalUnreadMessageCount)));
    value(call(txim::AllMessageAsRead));
    assertEquals(0, (int) value(call(txim::TotalUnreadMessageCount)));
  }

  @Test
  public void createGroupMakesTheCreatorOwner() {
    String ann = unique("ann");
    String group = createGroup(ann, unique("group"));
    Map<String, Object> info = value(call(p -> txim.getGroupInfo(group, p)));
    assertEquals("Team", info.get("name"));
    assertEquals(2, info.get("AddOpt"));
    assertEquals(400, info.get("role"));
    String generated = createGroup(ann, "");
    assertTrue(!generated.isEmpty() && !generated.equals(group));
    assertNotEquals("0", call(p -> txim.createGroup(group, "Other", "", p)).code);
  }
}
