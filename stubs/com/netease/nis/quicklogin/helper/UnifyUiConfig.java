// Stand-in for NetEase Yidun's quick login SDK, which no reachable registry serves: the login
// screen's settings, each kept under its setter's name for QuickLoginActivity to lay out.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifyUiConfig {
  private final Map<String, Object> values;
  private final Collection<View> customViews;

  private UnifyUiConfig(Builder builder) {
    values = new HashMap<>(builder.values);
    customViews = new ArrayList<>(builder.customViews);
  }

  public boolean has(String name) {
    return values.containsKey(name);
  }

  /**
   * A setting that was never set reads as 0 here, and as false or null from the other getters,
   * where the SDK's own config falls back to its defaults.
   */
  public int getInt(String name) {
    return values.containsKey(name) ? ((Number) values.get(name)).intValue() : 0;
  }

  public boolean getBoolean(String name) {
    return Boolean.TRUE.equals(values.get(name));
  }

  public String getString(String name) {
    return (String) values.get(name);
  }

  public Collection<View> getCustomViews() {
    return customViews;
  }

  public static class Builder {
    private final Map<String, Object> values = new HashMap<>();
    private final List<View> customViews = new ArrayList<>();

    private Builder put(String name, Object value) {
      values.put(name, value);
      return this;
    }

    public Builder setStatusBarColor(int color) { return put("statusBarColor", color); }
    public Builder setStatusBarDarkColor(boolean dark) { return put("statusBarDarkColor", dark); }
    public Builder setHideNavigation(boolean hide) { return put("hideNavigation", hide); }
    public Builder setBackgroundImage(String name) { return put("backgroundImage", name); }
    public Builder setHideLogo(boolean hide) { return put("hideLogo", hide); }
    public Builder setLogoIconName(String name) { return put("logoIconName", name); }
    public Builder setLogoTopYOffset(int dp) { return put("logoTopYOffset", dp); }
    public Builder setLogoWidth(int dp) { return put("logoWidth", dp); }
    public Builder setLogoHeight(int dp) { return put("logoHeight", dp); }
    public Builder setMaskNumberTopYOffset(int dp) { return put("maskNumberTopYOffset", dp); }
    public Builder setMaskNumberColor(int color) { return put("maskNumberColor", color); }
    public Builder setMaskNumberSize(int sp) { return put("maskNumberSize", sp); }
    public Builder setSloganTopYOffset(int dp) { return put("sloganTopYOffset", dp); }
    public Builder setSloganColor(int color) { return put("sloganColor", color); }
    public Builder setSloganSize(int sp) { return put("sloganSize", sp); }
    public Builder setLoginBtnTopYOffset(int dp) { return put("loginBtnTopYOffset", dp); }
    public Builder setLoginBtnWidth(int dp) { return put("loginBtnWidth", dp); }
    public Builder setLoginBtnHeight(int dp) { return put("loginBtnHeight", dp); }
    public Builder setLoginBtnTextSize(int sp) { return put("loginBtnTextSize", sp); }
    public Builder setLoginBtnText(String text) { return put("loginBtnText", text); }
    public Builder setLoginBtnTextColor(int color) { return put("loginBtnTextColor", color); }
    public Builder setLoginBtnBackgroundRes(String name) { return put("loginBtnBackgroundRes", name); }
    public Builder setPrivacyTopYOffset(int dp) { return put("privacyTopYOffset", dp); }
    public Builder setPrivacyBottomYOffset(int dp) { return put("privacyBottomYOffset", dp); }
    public Builder setPrivacyMarginLeft(int dp) { return put("privacyMarginLeft", dp); }
    public Builder setPrivacyMarginRight(int dp) { return put("privacyMarginRight", dp); }
    public Builder setPrivacyTextMarginLeft(int dp) { return put("privacyTextMarginLeft", dp); }
    public Builder setCheckBoxGravity(int gravity) { return put("checkBoxGravity", gravity); }
    public Builder setCheckedImageName(String name) { return put("checkedImageName", name); }
    public Builder setUnCheckedImageName(String name) { return put("unCheckedImageName", name); }
    public Builder setPrivacyCheckBoxWidth(int dp) { return put("privacyCheckBoxWidth", dp); }
    public Builder setPrivacyCheckBoxHeight(int dp) { return put("privacyCheckBoxHeight", dp); }
    public Builder setPrivacyTextGravityCenter(boolean center) { return put("privacyTextGravityCenter", center); }
    public Builder setPrivacyTextColor(int color) { return put("privacyTextColor", color); }
    public Builder setPrivacyProtocolColor(int color) { return put("privacyProtocolColor", color); }
    public Builder setPrivacyTextStartSize(int sp) { return put("privacyTextStartSize", sp); }
    public Builder setPrivacyLineSpacing(float add, float multiplier) { return put("privacyLineSpacingAdd", add).put("privacyLineSpacingMultiplier", multiplier); }
    public Builder setPrivacyTextStart(String text) { return put("privacyTextStart", text); }
    public Builder setPrivacyTextEnd(String text) { return put("privacyTextEnd", text); }
    public Builder setProtocolText(String text) { return put("protocolText", text); }
    public Builder setProtocolLink(String link) { return put("protocolLink", link); }
    public Builder setProtocol2Text(String text) { return put("protocol2Text", text); }
    public Builder setProtocol2Link(String link) { return put("protocol2Link", link); }
    public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
    public Builder setActivityTranslateAnimation(String enter, String exit) { return put("enterAnimation", enter).put("exitAnimation", exit); }

    public Builder setDialogMode(boolean dialogMode, int width, int height, int offsetX, int offsetY, boolean isBottom) {
      return put("dialogMode", dialogMode).put("dialogWidth", width).put("dialogHeight", height)
          .put("dialogX", offsetX).put("dialogY", offsetY).put("dialogBottom", isBottom);
    }

    /** Shows the view on the login screen; a click on it calls the listener, where there is one. */
    public Builder addCustomView(View view, String id, int type, LoginUiHelper.CustomViewListener listener) {
      // The id and type are ignored here, while the SDK uses the type to put the view in the title
      // bar or in the body.
      if (listener != null) {
        view.setOnClickListener(v -> listener.onClick(v.getContext(), v));
      }
      customViews.add(view);
      return this;
    }

    public UnifyUiConfig build(Context context) {
      return new UnifyUiConfig(this);
    }
  }
}
