// Stand-in for Tencent's QQ open SDK, which no reachable registry serves: QQ login is a sign-in
// service, so this only starts the QQ app's login and reads back what it returns.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Tencent {
  public static final String QQ_PACKAGE = "com.tencent.mobileqq";
  /** The action that the QQ app's login answers to. */
  public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
  /** Extras of the QQ app's answer: an error code with its message and detail, or the JSON response. */
  public static final String KEY_ERROR_CODE = "key_error_code";
  public static final String KEY_ERROR_MSG = "key_error_msg";
  public static final String KEY_ERROR_DETAIL = "key_error_detail";
  public static final String KEY_RESPONSE = "key_response";

  private static boolean permissionGranted = false;
  private final String appId;

  private Tencent(String appId) {
    this.appId = appId;
  }

  /** The user's consent to the privacy terms; no instance is made before it. */
  public static void setIsPermissionGranted(boolean granted) {
    permissionGranted = granted;
  }

  public static Tencent createInstance(String appId, Context context) {
    return permissionGranted ? new Tencent(appId) : null;
  }

  public boolean isSupportSSOLogin(Activity activity) {
    try {
      activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
    if (!isSupportSSOLogin(activity)) {
      listener.onError(new UiError(-1, "QQ is not installed", null));
      return -1;
    }
    Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
        .putExtra("app_id", appId)
        .putExtra(Constants.KEY_SCOPE, String.valueOf(params.get(Constants.KEY_SCOPE)));
    activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
    return 0;
  }

  /**
   * Hands the QQ app's answer to the listener; false for results of other requests.
   */
  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    if (requestCode != Constants.REQUEST_LOGIN) {
      return false;
    }
    if (resultCode == Activity.RESULT_CANCELED || data == null) {
      listener.onCancel();
    } else if (data.hasExtra(KEY_ERROR_CODE)) {
      listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1),
          data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
    } else {
      String response = String.valueOf(data.getStringExtra(KEY_RESPONSE));
      try {
        listener.onComplete(new JSONObject(response));
      } catch (JSONException e) {
        listener.onError(new UiError(-4, "invalid response", response));
      }
    }
    return true;
  }
}
