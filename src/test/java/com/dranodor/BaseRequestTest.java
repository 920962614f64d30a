/*
 * Drives BaseRequest directly, with a real InstallData store and a callback that records channel,
 * extra data, time span and firstFetch. The tests check the service URL and params, and that empty
 * or null answers reach no callback. They also check that only the first install answer counts as
 * a first fetch and that the preferences end up holding the last answer taken.
 */
package com.dranodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotec.xinstall.core.BaseRequest;
import com.pelnotec.xinstall.core.Config;
import com.pelnotec.xinstall.internal.model.InstallData;
import com.pelnotec.xinstall.internal.net.ApiHost;
import com.pelnotec.xinstall.internal.util.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final List<String> results = new ArrayList<>();
  /**
   * JUnit builds a new instance for each test, so results and the store start empty every time.
   */
  private final BaseRequest request = new BaseRequest(app, new Config(), new InstallData(app),
      data -> results.add(data.getChannelCode() + " " + data.getExtraData() + " " + data.getTimeSpan() + " " + data.isFirstFetch()));

  @Test
  public void buildsTheServicesUrlAndParams() {
    request.setAppKey("k1");
    // Host, then a fixed path holding the app key, then the action name.
    assertEquals(ApiHost.host + "/e/a/xinstall/app/android/k1/install", request.buildUrl("install"));
    Map<String, String> params = request.buildParams();
    // installId is present as an empty string, not missing, and sits beside the device facts such
    // as packageName.
    assertEquals("", params.get("installId"));
    assertEquals("true", params.get("isx"));
    assertEquals("com.dranodor", params.get("packageName"));
  }

  @Test
  public void takesInstallAndWakeUpAnswersIntoTheStore() {
    // An empty answer produces no callback, so results stays empty.
    request.onInstallResult("");
    assertEquals(List.of(), results);
    // First install: installTaken is still false, so firstFetch is true. The c2 answer has no
    // extraData or timeSpan, so it shows {} and an empty string, and firstFetch is false because
    // an install was already taken.
    request.onInstallResult("{\"channelCode\":\"c1\",\"extraData\":{\"uo\":\"u1\"},\"timeSpan\":\"12\"}");
    request.onInstallResult("{\"channelCode\":\"c2\"}");
    // A wake-up is never a first fetch, whatever came before it.
    request.onWakeUpResult("{\"channelCode\":\"w1\",\"extraData\":{\"co\":\"x\"},\"timeSpan\":\"3\"}");
    // A null wake-up answer is dropped, just like the empty install.
    request.onWakeUpResult(null);
    assertEquals(List.of("c1 {uo=u1} 12 true", "c2 {}  false", "w1 {co=x} 3 false"), results);

    SharedPreferences saved = app.getSharedPreferences(CacheManager.NAME, Context.MODE_PRIVATE);
    // The file holds the last answer taken, w1, which replaced both installs.
    assertEquals("w1", saved.getString("channelCode", null));
    assertEquals("{\"co\":\"x\"}", saved.getString("extraData", null));
    assertEquals("3", saved.getString("timeSpan", null));
    // The default is true, so this passing proves that false was written.
    assertFalse(saved.getBoolean("firstFetch", true));
  }
}
