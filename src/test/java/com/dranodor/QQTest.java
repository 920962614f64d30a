/*
 * Tests QQModule against Robolectric's package manager and activity results. Without the QQ
 * package, isSupported is false and auth rejects at once. With it, auth starts QQ's login for a
 * result and the promise stays open until that result comes back through the React context. The
 * answer then decides between resolving with the token map, rejecting as Canceled and rejecting as
 * Error.
 */
package com.dranodor;

import static com.dranodor.Example.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dranodor.qqapi.QQPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Plays the QQ app's part: its package installed or not, and its answer as the activity's result. */
@RunWith(RobolectricTestRunner.class)
public class QQTest {
  /**
   * Example.host makes this the current activity, so auth has an activity to start QQ's login
   * from.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final ReactApplicationContext context = Example.host(activity, null);
  private final NativeModule qq = new QQPackage().createNativeModules(context).get(0);

  {
    // Initialized once per test instance, as Example.modules does for the app.
    qq.initialize();
  }

  private void installQQ() {
    PackageInfo info = new PackageInfo();
    // Registering only the package name is enough to make isSupported answer true.
    info.packageName = "com.tencent.mobileqq";
    shadowOf(activity.getPackageManager()).installPackage(info);
  }

  /** QQ answers the login that auth started; the list gets what the promise settled with. */
  private List<Object> auth(String scope, int resultCode, Intent answer) {
    List<Object> settled = call(qq, "auth", scope);
    // Robolectric records the intent and its request code instead of really starting QQ.
    ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
    // A null scope falls back to get_simple_userinfo.
    assertEquals(scope == null ? "get_simple_userinfo" : scope, login.intent.getStringExtra("scope"));
    // Nothing settles before QQ answers.
    assertEquals(List.of(), settled);
    // Sends the answer through the React context, which passes activity results on to the
    // listeners it holds.
    context.onActivityResult(activity, login.requestCode, resultCode, answer);
    return settled;
  }

  @Test
  public void withoutQQItIsUnsupportedAndAuthRejects() {
    assertEquals(List.of(false), call(qq, "isSupported"));
    assertEquals(List.of("rejected: Error"), call(qq, "auth", "all"));
  }

  @Test
  public void authSettlesOnQQsAnswer() {
    installQQ();
    assertEquals(List.of(true), call(qq, "isSupported"));
    // QQ's JSON arrives under key_response; the promise resolves only access_token and openid, and
    // ret is dropped.
    Intent token = new Intent().putExtra("key_response", "{\"access_token\":\"t1\",\"openid\":\"o1\",\"ret\":0}");
    assertEquals(List.of(JavaOnlyMap.of("access_token", "t1", "openid", "o1")), auth(null, Activity.RESULT_OK, token));
    // A canceled result rejects as Canceled, even with no intent.
    assertEquals(List.of("rejected: Canceled"), auth("all", Activity.RESULT_CANCELED, null));
    // An OK result that carries an error code still rejects as Error.
    assertEquals(List.of("rejected: Error"), auth("all", Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6)));
  }
}
