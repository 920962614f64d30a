/*
 * Exposes one-tap phone-number login through the QuickLogin SDK to React Native as "QuickLogin".
 * The constructor reads YD_APPID from the manifest meta-data and gets the SDK instance for it.
 * prefetchMobileNumber must succeed before onePass, because onePass rejects unless the
 * prefetchResult flag is true. onePass builds a dialog or full-screen UI config through
 * UiConfigHelper, which setUiConfig also feeds with values. Prefetch failures resolve "" instead
 * of rejecting.
 */
package com.dranodor.quickLogin;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLoginModule extends ReactContextBaseJavaModule {
  ReactApplicationContext context = null;
  QuickLogin api = null;
  static String APP_ID = "";
  /**
   * True only after the latest prefetch succeeded; an error callback or a thrown exception resets
   * it to false.
   */
  boolean prefetchResult = false;

  public QuickLoginModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // 读取YD_APPID
    ApplicationInfo appInfo;
    try {
      appInfo = reactContext
              .getPackageManager()
              .getApplicationInfo(reactContext.getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      throw new Error(e);
    }
    if (!appInfo.metaData.containsKey("YD_APPID")) {
      throw new Error("meta-data YD_APPID not found in AndroidManifest.xml");
    }
    // A numeric meta-data value is stored as an Integer, so toString turns, for example, 1234 into
    // "1234".
    APP_ID = appInfo.metaData.get("YD_APPID").toString();
    api = QuickLogin.getInstance(reactContext, APP_ID);
    context = reactContext;
  }

  @Override
  public String getName() {
    return "QuickLogin";
  }


  @ReactMethod
  public void setUiConfig(ReadableMap uiConfigValues){
    // Exceptions are swallowed, and nothing is reported back to JS.
    try {
      UiConfigHelper.setUiConfigValues(uiConfigValues);
    } catch (Exception e){
      // ignore
    }
  }

  @ReactMethod
  public void prefetchMobileNumber(final Promise promise) {
    try {
      api.prefetchMobileNumber(
              new QuickLoginPreMobileListener() {
                public void onGetMobileNumberSuccess(String YDToken, final String mobileNumber) {
                  prefetchResult = true;
                  // A null or empty number still counts as success and resolves a placeholder of
                  // nine asterisks.
                  if (mobileNumber != null && !mobileNumber.isEmpty()) {
                    promise.resolve(mobileNumber);
                  } else {
                    promise.resolve("*********");
                  }
                }

                // Errors resolve "" rather than rejecting, so JS must test for an empty string.
                public void onGetMobileNumberError(String YDToken, final String msg) {
                  prefetchResult = false;
                  promise.resolve("");
                }
              });
    } catch (Exception e) {
      prefetchResult = false;
      promise.resolve("");
    }
  }

  @ReactMethod
  private void onePass(ReadableMap uiConfig,final Promise promise) {
    try {
      if (prefetchResult) {
        // dialogMode set to true selects the dialog UI config; an absent key or false selects the
        // full-screen one. The helper also receives the promise.
        if (uiConfig.hasKey("dialogMode") && uiConfig.getBoolean("dialogMode")){
          api.setUnifyUiConfig(UiConfigHelper.getDialogUiConfig(context, api, promise, uiConfig));
        } else {
          api.setUnifyUiConfig(UiConfigHelper.getUiConfig(context, api, promise,uiConfig));
        }
        api.onePass(
                new QuickLoginTokenListener() {
                  public void onGetTokenSuccess(String accessToken, String msg) {
                    // The login screen is closed before resolving. The first callback argument
                    // goes out as "token" and the second as "accessToken".
                    api.quitActivity();
                    WritableMap result = Arguments.createMap();
                    result.putString("token", accessToken);
                    result.putString("accessToken", msg);
                    promise.resolve(result);
                  }

                  public void onCancelGetToken(){
                    // A cancel resolves an empty map, which JS can tell apart from success only by
                    // the missing keys.
                    promise.resolve(Arguments.createMap());
                  }

                  public void onGetTokenError(String accessToken, final String msg) {
                    promise.reject(msg);
                  }
                });
      } else {
        promise.reject("请先预取号");
      }
    } catch (Exception e) {
      // Any exception while configuring or starting the login rejects with this fixed message.
      promise.reject("当前环境不支持手机号码一键登录");
    }
  }

  @ReactMethod
  public void addListener(String eventName) {
    // Event emitter stub; intentionally empty.
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Event emitter stub; intentionally empty.
  }

}
