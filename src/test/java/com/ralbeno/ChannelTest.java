/*
 * Checks under Robolectric what Channel.getAppMetaData resolves with: "official" for the test
 * application, and "unknow" when the module's context names a package the package manager does not
 * have. Both tests build the module through RalbenoPackage and read the value the stub promise
 * kept.
 */
package com.ralbeno;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Fails with an AssertionError when no created module is named Channel, so the package's
     * registration is checked along with the method.
     */
    private static Channel channelFor(Context context) {
        for (NativeModule module : new RalbenoPackage().createNativeModules(new ReactApplicationContext(context))) {
            if (module.getName().equals("Channel")) {
                return (Channel) module;
            }
        }
        throw new AssertionError("the package creates no Channel module");
    }

    @Test
    public void getAppMetaDataResolvesTheManifestChannel() {
        PromiseImpl promise = new PromiseImpl();
        channelFor(RuntimeEnvironment.getApplication()).getAppMetaData(promise);
        assertEquals("official", promise.value);
    }

    @Test
    public void getAppMetaDataResolvesUnknowWhenTheAppCannotBeRead() {
        // Only getPackageName is overridden, so the package manager is still the application's,
        // and it holds no package by this name.
        Context unknownApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.ralbeno.missing";
            }
        };
        PromiseImpl promise = new PromiseImpl();
        channelFor(unknownApp).getAppMetaData(promise);
        assertEquals("unknow", promise.value);
    }
}
