// Stand-in for Tencent's QQ open SDK, which no reachable registry serves: the members this app calls.
package com.tencent.connect.common;

public final class Constants {
  public static final String KEY_SCOPE = "scope";
  public static final String KEY_QRCODE = "qrcode";
  public static final String KEY_ENABLE_SHOW_DOWNLOAD_URL = "enable_show_download_url";
  /** The request code that login starts the QQ app with. */
  public static final int REQUEST_LOGIN = 11101;

  private Constants() {}
}
