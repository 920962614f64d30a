// Stand-in for NetEase Yidun's quick login SDK, which no reachable registry serves.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
  void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

  void onGetMobileNumberError(String YDToken, String msg);
}
