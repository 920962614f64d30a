// Stand-in for NetEase Yidun's quick login SDK, which no reachable registry serves.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
  void onGetTokenSuccess(String YDToken, String accessCode);

  void onGetTokenError(String YDToken, String msg);

  /** The user left the login screen with the back key. */
  void onCancelGetToken();
}
