/*
 * Exposes WeChat pay, login authorization and an install check to React Native JavaScript under
 * the name Wechat. The constructor reads the app id from the WX_APPID manifest meta-data and
 * registers it with the SDK API. pay and auth don't settle their promise themselves. They keep it
 * in a shared static field and hand a request to the SDK.
 */
package com.dranodor.wxapi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WechatModule extends ReactContextBaseJavaModule {
  private IWXAPI api;
  /**
   * Shared static state: set by the constructor and readable from other classes in this package
   * without a module instance.
   */
  static String APP_ID = "";
  /**
   * Only the latest pending promise is kept, so starting pay or auth again before a response
   * overwrites the earlier one.
   */
  static Promise promise;

  WechatModule(ReactApplicationContext context) {
    super(context);

    api = WXAPIFactory.createWXAPI(context, null);

    ApplicationInfo ai;
    try {
      ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      // Failing to look up its own package is rethrown as an Error, which aborts module
      // construction.
      throw new Error(e);
    }
    if (ai.metaData.containsKey("WX_APPID")) {
      APP_ID = ai.metaData.get("WX_APPID").toString();
      api.registerApp(APP_ID);
    } else {
      // Without WX_APPID the module refuses to construct instead of running with an unregistered
      // API.
      throw new Error("meta-data WX_APPID not found in AndroidManifest.xml");
    }
  }

  @Override
  public String getName() {
    return "Wechat";
  }

  @ReactMethod
  public void pay(final ReadableMap order, Promise promise) {
    WechatModule.promise = promise;

    PayReq req = new PayReq();
    // Each order field is read as a string under the same name as the PayReq field, so JS must
    // pass all seven keys, including timeStamp, as strings.
    req.appId = order.getString("appId");
    req.partnerId = order.getString("partnerId");
    req.prepayId = order.getString("prepayId");
    req.packageValue = order.getString("packageValue");
    req.nonceStr = order.getString("nonceStr");
    req.timeStamp = order.getString("timeStamp");
    req.sign = order.getString("sign");
    api.sendReq(req);
  }

  @ReactMethod
  public void auth(String scope, Promise promise) {
    WechatModule.promise = promise;

    SendAuth.Req req = new SendAuth.Req();
    // A null scope from JS falls back to snsapi_userinfo. state is always the same fixed string.
    req.scope = scope == null ? "snsapi_userinfo" : scope;
    req.state = "wechat_sdk_sampleapp";
    api.sendReq(req);
  }

  @ReactMethod
  public void isSupported(Promise promise) {
    // Resolves at once with a boolean and doesn't touch the shared static promise.
    promise.resolve(api.isWXAppInstalled());
  }
}
