/*
 * Converts between dp and pixel units using the screen density, and builds a ColorStateList that
 * maps view states to colors.
 */
package com.dranodor.utils;

import android.content.Context;
import android.content.res.ColorStateList;

public class Utils {
  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dip2px(Context context, float dpValue) {
    float scale;
    try {
      scale = context.getResources().getDisplayMetrics().density;
    } catch (Exception e) {
      // If the density can't be read (for example, a null context throws), the dp value is
      // returned truncated, as if the density were 1.
      return (int) dpValue;
    }
    // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 gives 27.5 + 0.5, which casts to 28 px.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
   */
  public static float px2dip(Context context, float pxValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return pxValue / scale;
  }

  public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
    // 为不同状态设置不同颜色
    int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
    // ColorStateList uses the first state set that matches, so order matters: the empty set at
    // index 5 matches anything and must stay last. A disabled view that isn't focused but whose
    // window is focused skips rows 0–3 and gets unable from row 4.
    int[][] states = new int[6][];
    states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
    states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
    states[2] = new int[] { android.R.attr.state_enabled };
    states[3] = new int[] { android.R.attr.state_focused };
    states[4] = new int[] { android.R.attr.state_window_focused };
    states[5] = new int[] {};
    return new ColorStateList(states, colors);
  }
}
