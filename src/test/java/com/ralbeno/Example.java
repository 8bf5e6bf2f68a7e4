/*
 * Runs the README example under Robolectric and prints each call with how its promise settled. Log
 * output, including the event lines the stub emitter writes, also goes to standard output. Nothing
 * is asserted, so the test fails only if a call throws.
 */
package com.ralbeno;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ralbeno.im.TxIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The README's example: the host's part, then a few calls as JavaScript makes them. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String call, PromiseImpl promise) {
        // A non-null code marks a rejection, since the stub promise leaves value null then.
        System.out.println(call + " -> " + (promise.code == null ? promise.value : "rejected " + promise.code + " " + promise.message));
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        List<NativeModule> modules = new RalbenoPackage().createNativeModules(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        Channel channel = (Channel) modules.get(0);
        TxIm txim = (TxIm) modules.get(1);

        PromiseImpl promise = new PromiseImpl();
        channel.getAppMetaData(promise);
        print("Channel.getAppMetaData()", promise);

        txim.InitImSDK(1400000001);
        // Each call gets a new promise, because a reused one keeps an earlier rejection's code and
        // print would then report the call as rejected.
        txim.Login("ann", "ann-sig", promise = new PromiseImpl());
        print("txim.Login(ann)", promise);
        txim.SendTextMessage("hello bob", "bob", "user", promise = new PromiseImpl());
        print("txim.SendTextMessage(hello bob, bob, user)", promise);
        // Bob was logged out when ann sent, so the message reaches him at this login, and its
        // event shows in the output as TxImTest expects.
        txim.Login("bob", "bob-sig", promise = new PromiseImpl());
        print("txim.Login(bob)", promise);
        txim.getHistory("ann", promise = new PromiseImpl());
        print("txim.getHistory(ann)", promise);
    }
}
