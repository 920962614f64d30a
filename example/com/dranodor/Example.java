package com.dranodor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dranodor.appinfo.AppInfoPackage;
import com.dranodor.qqapi.QQPackage;
import com.dranodor.quickLogin.QuickLoginPackage;
import com.dranodor.wxapi.WechatPackage;
import com.dranodor.xinstall.XInstallModule;
import com.dranodor.xinstall.XInstallPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xinstall.XInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The README's example. It plays React Native's part, whose JavaScript runtime can't start on a
 * JVM: it makes the React context, takes the modules from the app's packages, calls them as
 * JavaScript would and prints what each promise settles with and each event emitted.
 * Start: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /** React Native's context, with activity as the current one; emitted events go to events. */
  public static ReactApplicationContext host(Activity activity, BiConsumer<String, Object> events) {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
      @Override
      public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = events::accept;
        return jsInterface.cast(emitter);
      }
    };
    if (activity != null) {
      context.onHostResume(activity);
    }
    return context;
  }

  /** The modules that React Native creates from the app's packages, by name, initialized. */
  public static Map<String, NativeModule> modules(ReactApplicationContext context) {
    Map<String, NativeModule> modules = new HashMap<>();
    for (ReactPackage reactPackage : List.<ReactPackage>of(new AppInfoPackage(), new QQPackage(),
        new QuickLoginPackage(), new WechatPackage(), new XInstallPackage())) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        module.initialize();
        modules.put(module.getName(), module);
      }
    }
    return modules;
  }

  /**
   * Calls a @ReactMethod by name, as React Native does for JavaScript, with a promise where the
   * method takes one. The list gets what the promise resolves with, or "rejected: " and its message
   * (PromiseImpl's own reject builds its error in a WritableNativeMap, which needs the JNI library).
   */
  public static List<Object> call(NativeModule module, String name, Object... args) {
    List<Object> settled = new ArrayList<>();
    Promise promise = new PromiseImpl(values -> settled.add(values[0]), null) {
      @Override
      public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        settled.add("rejected: " + message);
      }
    };
    for (Method method : module.getClass().getDeclaredMethods()) {
      if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
        Object[] values = Arrays.copyOf(args, method.getParameterCount());
        int last = values.length - 1;
        if (last >= 0 && method.getParameterTypes()[last] == Promise.class) {
          values[last] = promise;
        }
        method.setAccessible(true);
        try {
          method.invoke(module, values);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return settled;
  }

  @Test
  public void run() {
    Context app = RuntimeEnvironment.getApplication();
    // The download page left its link on the clipboard, and a link opened the app
    ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
        .setPrimaryClip(ClipData.newPlainText("link", "https://download.page/app?channelCode=shop&uo=u1&co=c1&timeSpan=30"));
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dranodor://open?channelCode=ad&uo=u2&co=c2&timeSpan=5"));
    Activity activity = Robolectric.buildActivity(Activity.class, link).setup().get();

    ReactApplicationContext context = host(activity, (name, data) -> System.out.println("event " + name + " " + data));
    Map<String, NativeModule> modules = modules(context);
    // What the app's main activity does: register the install and wake-up adapters with XInstall
    XInstall.init(app);
    XInstall.getInstallParam(XInstallModule.installAdapter);
    XInstall.getWakeUpParam(activity.getIntent(), XInstallModule.wakeUpAdapter);

    String[][] calls = {
        {"AppInfo", "getVersionName"}, {"AppInfo", "getAppChannel"}, {"AppInfo", "getDeviceIds"},
        {"QQ", "isSupported"}, {"QQ", "auth"}, {"Wechat", "isSupported"},
        {"QuickLogin", "prefetchMobileNumber"}, {"XInstall", "getChannelCode"}, {"XInstall", "getExtraData"}};
    for (String[] c : calls) {
      System.out.println(c[0] + "." + c[1] + " -> " + call(modules.get(c[0]), c[1]));
    }
    System.out.println("QuickLogin.onePass -> " + call(modules.get("QuickLogin"), "onePass", new JavaOnlyMap()));
  }
}
