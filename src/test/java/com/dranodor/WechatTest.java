/*
 * Drives the WeChat module that WechatPackage builds while playing the WeChat app's side. wechat()
 * installs a com.tencent.mm package signed with the signature the SDK holds, which the module
 * needs before it reports support. answer() then starts an entry activity with an intent that
 * carries a response bundle and the SDK's message extras, as WeChat would. Each test calls a
 * module method, answers, and then checks the list that call returned: it holds the value the
 * promise settled with, or "rejected: " followed by the message.
 */
package com.dranodor;

import static com.dranodor.Example.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dranodor.wxapi.WXEntryActivity;
import com.dranodor.wxapi.WXPayEntryActivity;
import com.dranodor.wxapi.WechatPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Plays the WeChat app's part: its package installed, and the entry activity started with its answer. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
  private NativeModule wechat() throws Exception {
    // WeChat's signature, which the SDK checks the installed package against
    Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
    // The field is read by reflection as a static (get with null), and setAccessible lets that
    // read succeed whatever the field's access.
    signature.setAccessible(true);
    PackageInfo info = new PackageInfo();
    info.packageName = "com.tencent.mm";
    info.signatures = new Signature[] {new Signature((String) signature.get(null))};
    // The package is installed before the module is built and returned.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    return new WechatPackage().createNativeModules(Example.host(null, null)).get(0);
  }

  /** The intent that WeChat starts the entry activity with, carrying its answer. */
  private void answer(Class<? extends Activity> entry, BaseResp resp, int command) throws Exception {
    Bundle bundle = new Bundle();
    // toBundle copies the response's fields into the bundle, so they travel as the intent's
    // extras.
    resp.toBundle(bundle);
    String content = "weixin://sendresp";
    int sdkVersion = 0x28000000;
    Intent intent = new Intent().putExtras(bundle)
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        .putExtra("_mmessage_content", content)
        .putExtra("_mmessage_sdkVersion", sdkVersion)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
        .putExtra("_wxapi_command_type", command);
    // setup takes the activity through creation and resume within this call, so the module has its
    // answer by the time answer returns and the test's next assertion runs.
    Robolectric.buildActivity(entry, intent).setup();
  }

  @Test
  public void isSupportedWhereWeChatIsInstalled() throws Exception {
    // This module is built without calling wechat(), so no com.tencent.mm package is installed yet
    // in this test's environment.
    NativeModule withoutWeChat = new WechatPackage().createNativeModules(Example.host(null, null)).get(0);
    assertEquals(List.of(false), call(withoutWeChat, "isSupported"));
    assertEquals(List.of(true), call(wechat(), "isSupported"));
  }

  @Test
  public void authSettlesOnWeChatsAnswer() throws Exception {
    NativeModule wechat = wechat();
    // With a null scope the request carries snsapi_userinfo, as the next lines check.
    List<Object> settled = call(wechat, "auth", (Object) null);
    // Robolectric records the started request activity instead of running it.
    Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.code = "c1";
    answer(WXEntryActivity.class, resp, 1);
    // A response with code c1 and the default errCode of 0 settles with a map that holds only that
    // code.
    assertEquals(List.of(JavaOnlyMap.of("code", "c1")), settled);

    // The same resp object is reused, so it still carries code c1, but the errCode set next makes
    // the answer a rejection with the message Canceled.
    settled = call(wechat, "auth", "snsapi_base");
    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    answer(WXEntryActivity.class, resp, 1);
    assertEquals(List.of("rejected: Canceled"), settled);
  }

  @Test
  public void paySettlesOnWeChatsAnswer() throws Exception {
    NativeModule wechat = wechat();
    // The same order is paid twice, once for each outcome.
    JavaOnlyMap order = JavaOnlyMap.of("appId", "wx0000000000000000", "partnerId", "p1", "prepayId", "pp1",
        "packageValue", "Sign=WXPay", "nonceStr", "n1", "timeStamp", "1700000000", "sign", "s1");
    List<Object> settled = call(wechat, "pay", order);
    // A fresh PayResp has errCode 0, which is expected to settle with 0.
    answer(WXPayEntryActivity.class, new PayResp(), 5);
    assertEquals(List.of(0), settled);

    settled = call(wechat, "pay", order);
    PayResp failed = new PayResp();
    // ERR_COMM is expected to reject with the message Error.
    failed.errCode = BaseResp.ErrCode.ERR_COMM;
    answer(WXPayEntryActivity.class, failed, 5);
    assertEquals(List.of("rejected: Error"), settled);
  }
}
