// Stand-in for NetEase Yidun's quick login SDK, which no reachable registry serves: the login
// screen that onePass opens, laid out from the UnifyUiConfig that was set before it.
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;

/**
 * Unlike the SDK's own login screen, this one applies none of the slogan, status bar, navigation
 * bar, protocol link and colour, line spacing or dialog offset settings, so those setters change
 * nothing here.
 */
public class QuickLoginActivity extends Activity {
  private QuickLogin quickLogin;
  private UnifyUiConfig config;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    quickLogin = QuickLogin.showing;
    quickLogin.screen = this;
    config = quickLogin.uiConfig;
    RelativeLayout root = new RelativeLayout(this);
    root.setBackgroundColor(Color.WHITE);
    if (config.has("backgroundImage")) {
      root.setBackgroundResource(resource(config.getString("backgroundImage"), "drawable"));
    }
    if (!config.getBoolean("hideLogo")) {
      ImageView logo = new ImageView(this);
      logo.setImageResource(resource(config.getString("logoIconName"), "drawable"));
      root.addView(logo, below(config.getInt("logoWidth"), config.getInt("logoHeight"), config.getInt("logoTopYOffset")));
    }
    TextView number = new TextView(this);
    number.setText(quickLogin.maskedNumber);
    number.setTextColor(config.getInt("maskNumberColor"));
    number.setTextSize(config.getInt("maskNumberSize"));
    root.addView(number, below(0, 0, config.getInt("maskNumberTopYOffset")));

    Button login = new Button(this);
    login.setText(config.getString("loginBtnText"));
    login.setTextColor(config.getInt("loginBtnTextColor"));
    login.setTextSize(config.getInt("loginBtnTextSize"));
    login.setBackgroundResource(resource(config.getString("loginBtnBackgroundRes"), "drawable"));
    login.setOnClickListener(v -> quickLogin.login());
    root.addView(login, below(config.getInt("loginBtnWidth"), config.getInt("loginBtnHeight"), config.getInt("loginBtnTopYOffset")));
    root.addView(privacy(), privacyPlace());

    for (View view : config.getCustomViews()) {
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      root.addView(view);
    }
    setContentView(root);
    if (config.getBoolean("dialogMode")) {
      getWindow().setLayout(dp(config.getInt("dialogWidth")), dp(config.getInt("dialogHeight")));
      getWindow().setGravity(config.getBoolean("dialogBottom") ? Gravity.BOTTOM : Gravity.CENTER);
    }
    if (config.has("enterAnimation")) {
      overridePendingTransition(resource(config.getString("enterAnimation"), "anim"), resource(config.getString("exitAnimation"), "anim"));
    }
  }

  @Override
  public void onBackPressed() {
    quickLogin.quitActivity();
    quickLogin.tokenListener.onCancelGetToken();
  }

  /** The check box and the privacy text with the protocols' names. */
  private LinearLayout privacy() {
    LinearLayout privacy = new LinearLayout(this);
    privacy.setGravity(config.getInt("checkBoxGravity"));
    ImageView checkBox = new ImageView(this);
    // The check box only shows the image chosen by privacyState and takes no taps, while the SDK's
    // own box toggles when tapped; login here goes ahead whatever its state.
    checkBox.setImageResource(resource(config.getString(config.getBoolean("privacyState") ? "checkedImageName" : "unCheckedImageName"), "drawable"));
    privacy.addView(checkBox, new LinearLayout.LayoutParams(dp(config.getInt("privacyCheckBoxWidth")), dp(config.getInt("privacyCheckBoxHeight"))));
    TextView text = new TextView(this);
    text.setText(config.getString("privacyTextStart") + config.getString("protocolText") + config.getString("protocol2Text") + config.getString("privacyTextEnd"));
    text.setTextColor(config.getInt("privacyTextColor"));
    text.setTextSize(config.getInt("privacyTextStartSize"));
    text.setGravity(config.getBoolean("privacyTextGravityCenter") ? Gravity.CENTER : Gravity.START);
    LinearLayout.LayoutParams textPlace = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    textPlace.leftMargin = dp(config.getInt("privacyTextMarginLeft"));
    privacy.addView(text, textPlace);
    return privacy;
  }

  private RelativeLayout.LayoutParams privacyPlace() {
    RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    place.leftMargin = dp(config.getInt("privacyMarginLeft"));
    place.rightMargin = dp(config.getInt("privacyMarginRight"));
    if (config.has("privacyTopYOffset")) {
      place.topMargin = dp(config.getInt("privacyTopYOffset"));
    } else {
      place.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      place.bottomMargin = dp(config.getInt("privacyBottomYOffset"));
    }
    return place;
  }

  /** Centred across, top dp from the top; a size of 0 wraps the content. */
  private RelativeLayout.LayoutParams below(int width, int height, int top) {
    RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(
        width > 0 ? dp(width) : ViewGroup.LayoutParams.WRAP_CONTENT, height > 0 ? dp(height) : ViewGroup.LayoutParams.WRAP_CONTENT);
    place.addRule(RelativeLayout.CENTER_HORIZONTAL);
    place.topMargin = dp(top);
    return place;
  }

  /** The SDK finds the config's images and animations by name among the app's resources. */
  private int resource(String name, String type) {
    return getResources().getIdentifier(name, type, getPackageName());
  }

  private int dp(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }
}
