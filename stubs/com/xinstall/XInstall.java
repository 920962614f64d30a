// Stand-in for the Xinstall SDK, which no reachable registry serves. Xinstall is an
// install-attribution service: this stand-in reads the channel data from the link that opened the
// app or that the download page left on the clipboard, and logs what the SDK would report.
package com.xinstall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;

import java.util.HashMap;
import java.util.Map;

public class XInstall {
  public static final String TAG = "XInstall";
  private static Context context;

  public static void init(Context context) {
    XInstall.context = context.getApplicationContext();
  }

  /** For an intent opened by a link: channelCode, timeSpan and the link's other parameters. */
  public static void getWakeUpParam(Intent intent, XWakeUpAdapter adapter) {
    Uri link = intent == null ? null : intent.getData();
    if (link != null && link.isHierarchical()) {
      adapter.onWakeUp(fromLink(link, false));
    }
  }

  /** The install's data; firstFetch only on this install's first fetch. */
  public static void getInstallParam(XInstallAdapter adapter) {
    SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    boolean firstFetch = !preferences.getBoolean("fetched", false);
    preferences.edit().putBoolean("fetched", true).apply();
    adapter.onInstall(fromLink(clipboardLink(), firstFetch));
  }

  public static void reportRegister() {
    Log.i(TAG, "reportRegister");
  }

  public static void reportEvent(String eventId, int value) {
    Log.i(TAG, "reportEvent " + eventId + "=" + value);
  }

  public static void reportShareByXinShareId(String uid) {
    Log.i(TAG, "reportShareByXinShareId " + uid);
  }

  private static Uri clipboardLink() {
    ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
    CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
    Uri link = text == null ? null : Uri.parse(text.toString().trim());
    return link != null && link.isHierarchical() && link.getQueryParameter("channelCode") != null ? link : null;
  }

  private static XAppData fromLink(Uri link, boolean firstFetch) {
    String channelCode = "";
    String timeSpan = "";
    Map<String, String> extraData = new HashMap<>();
    if (link != null) {
      for (String name : link.getQueryParameterNames()) {
        String value = link.getQueryParameter(name);
        if (name.equals("channelCode")) {
          channelCode = value;
        } else if (name.equals("timeSpan")) {
          timeSpan = value;
        } else {
          extraData.put(name, value);
        }
      }
    }
    return new XAppData(channelCode, extraData, timeSpan, firstFetch);
  }
}
