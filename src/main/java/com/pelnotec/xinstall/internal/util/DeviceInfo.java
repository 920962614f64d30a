/*
 * Gathers device and app facts into a new map of strings for each call. The build fields, Android
 * ID and package name are always put in; the version name and code are added only when the package
 * manager finds the app.
 */
package com.pelnotec.xinstall.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.IdentityHashMap;

/**
 * 设备信息: the device's and the app's facts that each request sends.
 */
public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * A new map on each call, so a request can add its own keys.
     */
    public IdentityHashMap<String, String> getParams() {
        // IdentityHashMap compares keys by reference; the literal keys here are interned, so
        // putting the same literal again replaces its value.
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        // Settings.Secure.getString returns null when no ID is stored, so this value can be null.
        params.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("packageName", context.getPackageName());
        try {
            // Flag 0 asks for the basic package info only.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("versionName", info.versionName);
            // Uses the int versionCode field and sends it as decimal text.
            params.put("versionCode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // 应用信息缺失时只发送设备信息
        }
        return params;
    }
}
