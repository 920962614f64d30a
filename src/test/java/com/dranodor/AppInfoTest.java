/*
 * Checks AppInfoModule through its package in Robolectric. It covers the version code, version
 * name and channel values, and the device ID map with and without the phone permission and with a
 * set OAID. Every call goes through Example.call, so each result is the list of what the promise
 * settled with.
 */
package com.dranodor;

import static com.dranodor.Example.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dranodor.appinfo.AppInfoModule;
import com.dranodor.appinfo.AppInfoPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private NativeModule appInfo() {
    // Robolectric keeps this in its fake settings, so getDeviceIds reads a1.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
    // The IMEI is set in every test, but only the test that grants READ_PHONE_STATE expects it
    // back.
    shadowOf(app.getSystemService(TelephonyManager.class)).setImei("860000000000001");
    // A context with no activity and no event sink; this module is never initialized.
    return new AppInfoPackage().createNativeModules(Example.host(null, null)).get(0);
  }

  @Test
  public void answersTheManifestsValuesAndTheDeviceIds() {
    NativeModule appInfo = appInfo();
    assertEquals(List.of(1), call(appInfo, "getVersionCode"));
    assertEquals(List.of("1.0.0"), call(appInfo, "getVersionName"));
    assertEquals(List.of("official"), call(appInfo, "getAppChannel"));
    // Without the permission IMEI comes back empty, and OAID stays empty until something sets it.
    assertEquals(List.of(JavaOnlyMap.of("IMEI", "", "ANDROID_ID", "a1", "OAID", "")), call(appInfo, "getDeviceIds"));
    // The OAID is static and shared by all modules, so the test resets it to empty at the end;
    // otherwise later tests would see o1.
    AppInfoModule.setPhoneOAID("o1");
    assertEquals(List.of(JavaOnlyMap.of("IMEI", "", "ANDROID_ID", "a1", "OAID", "o1")), call(appInfo, "getDeviceIds"));
    AppInfoModule.setPhoneOAID("");
  }

  @Test
  public void imeiNeedsThePhonePermission() {
    // The permission is granted before the module is built, so getDeviceIds can read the IMEI.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    assertEquals(List.of(JavaOnlyMap.of("IMEI", "860000000000001", "ANDROID_ID", "a1", "OAID", "")), call(appInfo(), "getDeviceIds"));
    // From Android 10 on, the IMEI call gives ANDROID_ID
    assertEquals("a1", AppInfoModule.getIMEIDeviceId(app));
  }
}
