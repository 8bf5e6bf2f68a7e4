/*
 * Creates a new Channel and a new TxIm on each call, both given the host's context, and returns
 * them in that order.
 */
package com.ralbeno;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ralbeno.im.TxIm;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered by the app so that the React Native host creates this project's native modules:
 * NativeModules.Channel and NativeModules.txim.
 */
public class RalbenoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Example casts by position, Channel at 0 and TxIm at 1, so this order matters; the tests
        // look modules up by name.
        modules.add(new Channel(reactContext));
        modules.add(new TxIm(reactContext));
        return modules;
    }
}
