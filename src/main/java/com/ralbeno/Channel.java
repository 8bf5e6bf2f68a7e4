/*
 * React Native bridge module that reads the "CHANNEL" entry from the app's manifest meta-data and
 * resolves a JavaScript promise with it, or with "unknow" if the lookup throws.
 */
package com.ralbeno;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class Channel  extends ReactContextBaseJavaModule {

    /**
     * Static and overwritten by each constructor call, so getAppMetaData uses the most recently
     * supplied context.
     */
    private static ReactApplicationContext reactContext;

    public Channel(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void getAppMetaData(final Promise promise) {

        try {
            // GET_META_DATA is needed for metaData to be filled in; without it metaData is null
            // and the catch path runs.
            ApplicationInfo appInfo = reactContext.getPackageManager().getApplicationInfo(reactContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key resolves null, while null metaData throws and resolves the fallback.
            String channel = appInfo.metaData.getString("CHANNEL");
            promise.resolve(channel);
        } catch (Exception e) {
                // Failures resolve rather than reject, so JavaScript callers always receive a
                // value.
                promise.resolve("unknow");
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return "Channel";
    }
}
