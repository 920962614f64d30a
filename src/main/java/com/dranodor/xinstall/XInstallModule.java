/*
 * Bridges the XInstall SDK's install and wake-up callbacks to React Native. Two static adapters
 * receive app data and cache the channel code and extra-data map in static fields. Once a module
 * instance has stored the React context, they also emit Install or WakeUp events to JavaScript
 * with channelCode, uo, co and timeSpan (plus firstFetch for installs). JS can poll the cached
 * values through getChannelCode and getExtraData, and forwards register, event and share reports
 * to the SDK.
 */
package com.dranodor.xinstall;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xinstall.XInstall;
import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;

import java.util.Map;

public class XInstallModule extends ReactContextBaseJavaModule {
  /**
   * Shared by both adapters and the module. These fields hold whatever the most recent install or
   * wake-up delivered, and stay null until one arrives.
   */
  static String channelCode;
  static Map<String, String> extraData;
  /**
   * Set by the constructor. Until then, callbacks still cache data but emit no event, so JS has to
   * poll to see data that arrived earlier.
   */
  static ReactApplicationContext reactContext;

  /**
   * Public and static, so it can be handed to the SDK without a module instance.
   */
  public static XWakeUpAdapter wakeUpAdapter = new XWakeUpAdapter() {
    @Override
    public void onWakeUp(XAppData appData) {
      //获取渠道码
      String channelCode = appData.getChannelCode();
      //获取渠道携带的参数
      Map<String, String> extraData = appData.getExtraData();
      // uo and co are read as they are; a key missing from the map gives null, which is what the
      // event then carries.
      String uo =  extraData.get("uo");
      String co = extraData.get("co");
      //获取携带的时间
      String timeSpan = appData.getTimeSpan();

      //设置静态变量以便 js 端主动获取
      XInstallModule.channelCode = channelCode;
      // Overwrites the cache, so a wake-up after an install replaces the install's values.
      XInstallModule.extraData = extraData;

      //通过事件通知 js 端
      if(reactContext != null) {
          WritableMap params = Arguments.createMap();
          params.putString("channelCode", channelCode);
          params.putString("uo", uo);
          params.putString("co", co);
          params.putString("timeSpan", timeSpan);
          // JS listeners must subscribe to the WakeUp name through the device event emitter.
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WakeUp", params);
      }
    }
  };

  public static XInstallAdapter installAdapter = new XInstallAdapter() {
    @Override
    public void onInstall(XAppData appData) {
      //获取渠道码
      String channelCode = appData.getChannelCode();
      //获取渠道携带的参数
      Map<String, String> extraData = appData.getExtraData();
      String uo = extraData.get("uo");
      String co = extraData.get("co");
      //获取携带的时间
      String timeSpan = appData.getTimeSpan();
      //判断是否是第一次拉取，true=第一次，false=非第一次
      boolean firstFetch = appData.isFirstFetch();

      //设置静态变量以便 js 端主动获取
      XInstallModule.channelCode = channelCode;
      // Same caching as the wake-up path; whichever callback ran last wins.
      XInstallModule.extraData = extraData;

      //通过事件通知 js 端
      if(reactContext != null) {
          WritableMap params = Arguments.createMap();
          params.putString("channelCode", channelCode);
          params.putString("uo", uo);
          params.putString("co", co);
          params.putString("timeSpan", timeSpan);
          // firstFetch is sent only with Install, so JS can tell the first fetch from later ones.
          params.putBoolean("firstFetch", firstFetch);
          // The Install event carries the WakeUp payload plus firstFetch.
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Install", params);
      }
    }
  };

  public XInstallModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @ReactMethod
  public void getChannelCode(Promise promise) {
     // Resolves with null if no callback has fired yet.
     promise.resolve(channelCode);
  }

  @ReactMethod
  public void getExtraData(Promise promise) {
    WritableMap params = Arguments.createMap();
    // Before any callback, the resolved map is empty rather than null. Only uo and co are passed
    // through; other extra-data keys are dropped.
    if(extraData != null) {
       params.putString("uo", extraData.get("uo"));
       params.putString("co", extraData.get("co"));
    }
    promise.resolve(params);
  }

  @ReactMethod
  public void reportRegister() {
    XInstall.reportRegister();
  }

  @ReactMethod
  public void reportEvent(int eventID) {
    // The first argument is always the literal eventID; only the numeric value from JS changes
    // between calls.
    XInstall.reportEvent("eventID", eventID);
  }

  // 上报分享者 id
  @ReactMethod
  public void reportShareByXinShareId(String uid) {
    // Passes the sharer id straight to the SDK without checking it.
    XInstall.reportShareByXinShareId(uid);
  }

  @Override
  public String getName() {
    return "XInstall";
  }
}
