/*
 * Bridges QQ login to React Native under the name "QQ". The constructor reads QQ_APPID from the
 * manifest meta-data and routes activity results to the SDK together with loginListener.
 * initialize creates the Tencent instance, so isSupported and auth depend on it having run,
 * because api is null before then. auth stores the caller's promise in a static field, and
 * loginListener settles that promise on completion, error or cancel. A second auth call made
 * before the first settles replaces the stored promise.
 */
package com.dranodor.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class QQModule extends ReactContextBaseJavaModule {
    private Tencent api;
    /**
     * Static, written by the constructor and read by initialize when the SDK instance is created.
     */
    static String APP_ID = "";
    /**
     * Only one pending login is tracked at a time, shared across instances.
     */
    static Promise promise;

    public QQModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // 读取QQAPPID
        ApplicationInfo appInfo;
        try {
            appInfo = reactContext
                .getPackageManager()
                .getApplicationInfo(reactContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Error(e);
        }
        if (!appInfo.metaData.containsKey("QQ_APPID")) {
            throw new Error("meta-data QQ_APPID not found in AndroidManifest.xml");
        }
        // toString is used because Android parses a numeric meta-data value into an Integer. For
        // example, a value of 1234 comes back as Integer 1234 and becomes "1234" here.
        APP_ID = appInfo.metaData.get("QQ_APPID").toString();
        // QQ answers in the activity's result; its SDK settles loginListener once handed that result.
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        });
    }

    @Override
    public String getName() {
        return "QQ";
    }

    /**
     * The permission flag is set before createInstance, and api stays null until this method runs.
     */
    public void initialize () {
        super.initialize();
        Tencent.setIsPermissionGranted(true);
        api = Tencent.createInstance(APP_ID,getReactApplicationContext().getApplicationContext());
    }

    @ReactMethod
    public void isSupported(Promise promise){
        // Resolves the SDK's boolean for the current activity; it does not reject.
        promise.resolve(api.isSupportSSOLogin(getCurrentActivity()));
    }

    @ReactMethod
    public void auth(String scope, Promise promise){
        try {
            QQModule.promise = promise;
            HashMap<String, Object> paramsQQLogin = new HashMap<String, Object>();
            // A null scope defaults to "get_simple_userinfo". The QR-code login and the
            // download-URL prompt are both turned off.
            paramsQQLogin.put(Constants.KEY_SCOPE, scope != null ? scope : "get_simple_userinfo");
            paramsQQLogin.put(Constants.KEY_QRCODE, false);
            paramsQQLogin.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);
            api.login(getCurrentActivity(), loginListener, paramsQQLogin);
        } catch (Error e) {
            promise.reject("Error");
        }
    }

    /**
     * As a field initializer this is assigned before the constructor body runs, so the
     * activity-result listener registered there can reference it.
     */
    IUiListener loginListener = new DefaultUiListener() {
        @Override
        public void onComplete(final Object response) {
            if (response != null) {
                // The response is cast to JSONObject. optString gives "" for an absent key, so a
                // missing token or openid arrives in JS as "" rather than null.
                JSONObject obj = (JSONObject) response;
                WritableMap result = Arguments.createMap();
                result.putString("access_token", obj.optString("access_token"));
                result.putString("openid", obj.optString("openid"));
                promise.resolve(result);
            } else {
                promise.resolve(null);
            }
        }

        @Override
        public void onError(UiError e) {
            // UiError details are dropped, and both failure paths reject with a fixed code only:
            // "Error" here and "Canceled" below.
            promise.reject("Error");
        }

        @Override
        public void onCancel() {
            promise.reject("Canceled");
        }
    };
}
