/*
 * Exposes app and device identity values to React Native under the module name "AppInfo". The
 * constructor reads the IMEI, the Android ID and the package's application and package info once
 * and caches them in fields. The promise methods later answer from those cached values and fall
 * back to fixed defaults when a read throws. The OAID is a static that is set only from outside
 * through setPhoneOAID, so getDeviceIds reports "" for it until that call happens.
 */
package com.dranodor.appinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class AppInfoModule extends ReactContextBaseJavaModule {

    /**
     * Shared by every instance; getDeviceIds reports whatever value was last passed to
     * setPhoneOAID.
     */
    private static String OAID = "";
    private ApplicationInfo appInfo = null;
    private PackageInfo packageInfo = null;
    private String IMEI = "";
    private String ANDROID_ID = "";


    public static void setPhoneOAID (String oaid) {
        OAID = oaid;
    }

    public static String getAndroidId (Context context) {
        String androidid;
        try {
            // Any exception from the settings lookup yields "" instead of propagating to the
            // caller.
            androidid = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidid = "";
        }
        return androidid;
    }

    /**
     * From API 23 the runtime permission is checked first, and "" is returned if READ_PHONE_STATE
     * is not granted. API 26 and above then use getImei, and older releases use getDeviceId. Any
     * exception, such as a SecurityException, leaves the result at "".
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String deviceid = "";
        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceid = tm.getImei();
            }else {
                deviceid = tm.getDeviceId();
            }
        } catch (Exception e) {
            //ignore
        }
        return deviceid;
    }



    /**
     * Same permission rule as getIMEI, but on API 29 and above it returns the Android ID instead
     * of a telephony ID. Below that, a null getDeviceId also falls back to the Android ID.
     * Exceptions leave "".
     */
    @SuppressLint("MissingPermission")
    public static String getIMEIDeviceId(Context context)  { //IMEI
        String imei = "";
        try {
            //10以上IMEI全部设置为androidid
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                }
                if (tm.getDeviceId() != null ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    }else {
                        imei = tm.getDeviceId();
                    }
                }else  {
                    imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception exception) {
            //ignore
        }
        return imei;
    }


    /**
     * Values are read once here, so getDeviceIds reports the permission state at construction
     * time. A NameNotFoundException for the app's own package is rethrown as an Error, which
     * aborts module creation.
     */
    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        try {
            IMEI = getIMEI(reactContext);
            ANDROID_ID = getAndroidId(reactContext);
            PackageManager pm = reactContext.getPackageManager();
            String name = reactContext.getPackageName();
            appInfo = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            packageInfo = pm.getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Error(e);
        }
    }

    @Override
    public String getName() {
        return "AppInfo";
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        try{
            // Any exception here resolves the fallback 1 instead of rejecting, so JS never sees a
            // failure.
            promise.resolve(packageInfo.versionCode);
        } catch (Exception e) {
            promise.resolve(1);
        }
    }

    @ReactMethod
    public void getVersionName (Promise promise) {
        try{
            promise.resolve(packageInfo.versionName);
        } catch (Exception e ){
            promise.resolve("1.0.0");
        }
    }

    @ReactMethod
    public void getAppChannel (Promise promise) {
        try{
            // Bundle.get returns null for a missing APP_CHANNEL key, so toString throws; that
            // exception, or a null metaData, resolves "".
            promise.resolve(appInfo.metaData.get("APP_CHANNEL").toString());
        }catch (Exception e) {
            promise.resolve("");
        }
    }

    @ReactMethod
    public void getDeviceIds (Promise promise) {
        // Built from the cached fields and the static OAID; this method never rejects.
        WritableMap deviceIdMap = Arguments.createMap();
        deviceIdMap.putString("IMEI", IMEI);
        deviceIdMap.putString("ANDROID_ID", ANDROID_ID);
        deviceIdMap.putString("OAID", OAID);
        promise.resolve(deviceIdMap);
    }
}
