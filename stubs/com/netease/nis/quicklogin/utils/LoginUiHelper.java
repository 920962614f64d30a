// Stand-in for NetEase Yidun's quick login SDK, which no reachable registry serves.
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

public class LoginUiHelper {
  /** Called when a view added with UnifyUiConfig.Builder.addCustomView is clicked. */
  public interface CustomViewListener {
    void onClick(Context context, View view);
  }
}
