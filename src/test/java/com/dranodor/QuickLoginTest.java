/*
 * Tests QuickLoginModule's number prefetch and its one-pass login screen in Robolectric. With the
 * phone permission and a line number, the prefetch resolves the masked number. onePass then starts
 * QuickLoginActivity, which the test builds from the recorded intent and inspects by walking its
 * view tree for texts and drawables. The settled and events lists catch what the promise and the
 * emitter receive: each onePass call replaces settled, while events keeps growing through a test.
 */
package com.dranodor;

import static com.dranodor.Example.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodor.quickLogin.QuickLoginPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.netease.nis.quicklogin.QuickLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Plays the carrier's part with the device's line number; the default screen is 320dp wide at density 1. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Holds only the event names, such as LoginByPhone; the event data is dropped.
   */
  private final List<Object> events = new ArrayList<>();
  /**
   * Reassigned on each onePass, so a click on a screen settles into the list of the call that
   * opened it.
   */
  private List<Object> settled;

  private NativeModule quickLogin(Activity current) {
    // A null current leaves the context with no current activity.
    return new QuickLoginPackage().createNativeModules(Example.host(current, (name, data) -> events.add(name))).get(0);
  }

  private NativeModule prefetched(Activity current) {
    // The permission and the number together make the prefetch succeed; 13812345678 comes back
    // with only its first three and last four digits shown.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13812345678");
    NativeModule quickLogin = quickLogin(current);
    assertEquals(List.of("138****5678"), call(quickLogin, "prefetchMobileNumber"));
    return quickLogin;
  }

  /** Calls onePass and returns the login screen that it opened. */
  private Activity onePass(NativeModule quickLogin, JavaOnlyMap uiConfig) {
    settled = call(quickLogin, "onePass", uiConfig);
    // Takes the intent the application recorded as started and builds and sets up that activity,
    // so its views exist.
    return Robolectric.buildActivity(QuickLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
  }

  /**
   * Depth-first search that tests the view before its children and returns the first match, or
   * null.
   */
  private static View find(View view, Predicate<View> test) {
    if (test.test(view)) {
      return view;
    }
    // The instanceof test in the loop condition stops at leaves, so a non-group is never cast.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), test);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static View text(Activity screen, String text) {
    // Matches by prefix, so a label with more text after the searched part still matches.
    return find(screen.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
  }

  private static View image(Activity screen, int drawable) {
    // Matches only drawables that Robolectric saw loaded from that resource ID; a bitmap decoded
    // from a file reports -1.
    return find(screen.getWindow().getDecorView(), v -> v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable);
  }

  private static int top(View view) {
    // Expects margin layout params; any other kind throws ClassCastException.
    return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
  }

  @Test
  public void prefetchResolvesTheMaskedNumberOrEmpty() {
    // With no permission and no number, the prefetch resolves an empty string instead of
    // rejecting.
    assertEquals(List.of(""), call(quickLogin(null), "prefetchMobileNumber"));
    prefetched(null);
  }

  @Test
  public void onePassNeedsAPrefetchAndACurrentActivity() {
    Activity current = Robolectric.buildActivity(Activity.class).setup().get();
    // A current activity without a prefetch makes onePass reject with the message that asks for a
    // prefetch first.
    assertEquals(List.of("rejected: 请先预取号"), call(quickLogin(current), "onePass", new JavaOnlyMap()));
    // A prefetch without a current activity makes dialog mode reject with the
    // unsupported-environment message.
    assertEquals(List.of("rejected: 当前环境不支持手机号码一键登录"), call(prefetched(null), "onePass", JavaOnlyMap.of("dialogMode", true)));
  }

  @Test
  public void fullScreenLogsInClosesOrSwitchesToAnotherNumber() {
    NativeModule quickLogin = prefetched(Robolectric.buildActivity(Activity.class).setup().get());
    // The values set here shape the next screen's privacy line: the screen's own opening text,
    // then protocolText, then privacyTextEnd.
    call(quickLogin, "setUiConfig", JavaOnlyMap.of("protocolText", "《用户协议》", "privacyTextEnd", "。"));
    Activity screen = onePass(quickLogin, new JavaOnlyMap());
    View privacy = text(screen, "登录即代表阅读并同意《用户协议》。");
    // 260dp of privacy text centred on 320dp: 30dp on each side
    assertEquals(30, ((ViewGroup.MarginLayoutParams) ((View) privacy.getParent()).getLayoutParams()).leftMargin);
    // The masked number from the prefetch is shown on the screen.
    assertNotNull(text(screen, "138****5678"));
    // Clicking the login button resolves the promise with a map holding token and accessToken.
    text(screen, "本机号码一键登录").performClick();
    ReadableMap tokens = (ReadableMap) settled.get(0);
    // Both tokens are 32 characters long.
    assertEquals(32, tokens.getString("token").length());
    assertEquals(32, tokens.getString("accessToken").length());

    ((View) image(onePass(quickLogin, new JavaOnlyMap()), com.dranodor.R.drawable.ic_close).getParent()).performClick();
    // Closing resolves an empty map rather than rejecting.
    assertEquals(List.of(new JavaOnlyMap()), settled);
    text(onePass(quickLogin, new JavaOnlyMap()), "其他手机号码登录").performClick();
    // The other-number button also resolves an empty map, and it emits LoginByPhone; events holds
    // only that name, so login and close emitted nothing.
    assertEquals(List.of(new JavaOnlyMap()), settled);
    assertEquals(List.of("LoginByPhone"), events);
  }

  @Test
  public void dialogShowsItsImageAboveTheContent() throws Exception {
    NativeModule quickLogin = prefetched(Robolectric.buildActivity(Activity.class).setup().get());
    // Dialog mode without an image shows the logo drawable.
    Activity screen = onePass(quickLogin, JavaOnlyMap.of("dialogMode", true));
    assertNotNull(image(screen, com.dranodor.R.drawable.logo));
    // The button sits 180dp down, which is 180 pixels at density 1.
    assertEquals(180, top(text(screen, "本机号码一键登录")));
    // The dialog window is 320 pixels wide, the whole default screen.
    assertEquals(320, screen.getWindow().getAttributes().width);
    ((View) image(screen, com.dranodor.R.drawable.close).getParent()).performClick();
    // The dialog's close button resolves an empty map, as the full screen's does.
    assertEquals(List.of(new JavaOnlyMap()), settled);

    // A file URI to the app's own logo, so the image is decoded from disk rather than loaded as a
    // resource.
    String url = new File("src/main/res/drawable/logo.png").toURI().toString();
    screen = onePass(quickLogin, JavaOnlyMap.of("dialogMode", true, "dialogImage", url));
    // A 280dp wide image is 105dp high; the content moves down by 40 + 105 + 20 - 110 = 55dp
    assertEquals(235, top(text(screen, "本机号码一键登录")));
    // With a dialog image set, the logo drawable is not shown.
    assertNull(image(screen, com.dranodor.R.drawable.logo));
    // The image dialog also shows the 放弃优惠 text.
    assertNotNull(text(screen, "放弃优惠"));
    // The decoded image is a bitmap that was not created from a resource, so its resource ID reads
    // -1.
    ImageView dialogImage = (ImageView) find(screen.getWindow().getDecorView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
        && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == -1);
    // A non-null bitmap shows the file really was decoded.
    assertNotNull(((BitmapDrawable) dialogImage.getDrawable()).getBitmap());

    // Shown again without one: the logo is back and the image is gone
    screen = onePass(quickLogin, JavaOnlyMap.of("dialogMode", true));
    // Image settings do not carry over from one onePass call to the next.
    assertNotNull(image(screen, com.dranodor.R.drawable.logo));
    // The view from the earlier screen is not part of the new one.
    assertNull(find(screen.getWindow().getDecorView(), v -> v == dialogImage));
  }
}
