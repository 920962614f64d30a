// Stand-in for NetEase Yidun's quick login SDK, which no reachable registry serves. It is a
// sign-in service (the carrier vouches for the device's number): this stand-in reads the line
// number from the device, shows its own login screen (QuickLoginActivity) and derives the tokens
// from the business id and the number.
package com.netease.nis.quicklogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class QuickLogin {
  /** The instance whose onePass opened the login screen. */
  static QuickLogin showing;

  private final Context context;
  private final String businessId;
  String maskedNumber;
  UnifyUiConfig uiConfig;
  QuickLoginTokenListener tokenListener;
  Activity screen;

  private QuickLogin(Context context, String businessId) {
    this.context = context;
    this.businessId = businessId;
  }

  public static QuickLogin getInstance(Context context, String businessId) {
    return new QuickLogin(context, businessId);
  }

  public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
    String number = lineNumber();
    if (number.isEmpty()) {
      listener.onGetMobileNumberError(code("token", number), "无法取得本机号码");
    } else {
      maskedNumber = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
      listener.onGetMobileNumberSuccess(code("token", number), maskedNumber);
    }
  }

  public void setUnifyUiConfig(UnifyUiConfig uiConfig) {
    this.uiConfig = uiConfig;
  }

  public void onePass(QuickLoginTokenListener listener) {
    tokenListener = listener;
    showing = this;
    context.startActivity(new Intent(context, QuickLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public void quitActivity() {
    if (screen != null) {
      screen.finish();
      screen = null;
    }
  }

  /** The login button's tap: the number is asked for again, since it may be gone by now. */
  void login() {
    String number = lineNumber();
    if (number.isEmpty()) {
      tokenListener.onGetTokenError(code("token", number), "本机号码已不可用");
    } else {
      tokenListener.onGetTokenSuccess(code("token", number), code("access", number));
    }
  }

  /** The device's line number, or "" without one long enough to mask or without the permission. */
  private String lineNumber() {
    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      return "";
    }
    String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    return number == null || number.length() < 7 ? "" : number;
  }

  private String code(String kind, String number) {
    String seed = kind + ":" + businessId + ":" + number;
    return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
  }
}
