package com.dranodor;

import static com.dranodor.Example.call;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dranodor.xinstall.XInstallModule;
import com.dranodor.xinstall.XInstallPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.xinstall.XInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XInstallTest {
  @Test
  public void keepsAndEmitsInstallAndWakeUpData() {
    Context app = RuntimeEnvironment.getApplication();
    List<Object> events = new ArrayList<>();
    // Each event the host emits is recorded as a pair of name and data, in order.
    NativeModule xinstall = new XInstallPackage().createNativeModules(Example.host(null, (name, data) -> events.add(List.of(name, data)))).get(0);
    // Before any install or wake-up data, the module gives an empty map and a null channel code.
    assertEquals(List.of(new JavaOnlyMap()), call(xinstall, "getExtraData"));
    // Collections.singletonList is used because List.of rejects null.
    assertEquals(Collections.singletonList(null), call(xinstall, "getChannelCode"));

    // init must come before getInstallParam, which reads shared preferences and the clipboard
    // through the context kept here.
    XInstall.init(app);
    ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
        .setPrimaryClip(ClipData.newPlainText("link", "https://download.page/app?channelCode=shop&uo=u1&co=c1&timeSpan=30"));
    // The data is fetched twice: the first fetch sets the SDK's fetched flag, so only the first
    // event has firstFetch true.
    XInstall.getInstallParam(XInstallModule.installAdapter);
    XInstall.getInstallParam(XInstallModule.installAdapter);
    // This link has no co and no timeSpan, and the expected event has co null and timeSpan as an
    // empty string.
    XInstall.getWakeUpParam(new Intent(Intent.ACTION_VIEW, Uri.parse("dranodor://open?channelCode=ad&uo=u2")), XInstallModule.wakeUpAdapter);
    assertEquals(List.of(
        List.of("Install", JavaOnlyMap.of("channelCode", "shop", "uo", "u1", "co", "c1", "timeSpan", "30", "firstFetch", true)),
        List.of("Install", JavaOnlyMap.of("channelCode", "shop", "uo", "u1", "co", "c1", "timeSpan", "30", "firstFetch", false)),
        List.of("WakeUp", JavaOnlyMap.of("channelCode", "ad", "uo", "u2", "co", null, "timeSpan", ""))), events);
    // The wake-up data replaces the install data, so the channel becomes ad and the extra data
    // holds only uo and co.
    assertEquals(List.of("ad"), call(xinstall, "getChannelCode"));
    assertEquals(List.of(JavaOnlyMap.of("uo", "u2", "co", null)), call(xinstall, "getExtraData"));
  }

  @Test
  public void reportsReachTheSdk() {
    NativeModule xinstall = new XInstallPackage().createNativeModules(Example.host(null, null)).get(0);
    call(xinstall, "reportRegister");
    // The stub logs eventId=value, so the expected eventID=7 shows that the module passes eventID
    // as the id and 7 as the value.
    call(xinstall, "reportEvent", 7);
    call(xinstall, "reportShareByXinShareId", "u9");
    List<String> reported = new ArrayList<>();
    // Each report is logged at info level under the SDK's tag, so the log lines list what reached
    // it, in call order.
    ShadowLog.getLogsForTag(XInstall.TAG).forEach(log -> reported.add(log.msg));
    assertEquals(List.of("reportRegister", "reportEvent eventID=7", "reportShareByXinShareId u9"), reported);
  }
}
