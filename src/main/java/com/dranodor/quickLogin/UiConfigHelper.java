/*
 * Builds the two one-tap login screens: a full-screen page and a dialog. Both are built with the
 * quick-login SDK's UnifyUiConfig. Privacy and protocol texts live in one static map, which
 * setUiConfigValues fills from JavaScript and both builders read, so values set once apply to
 * every later screen. Each get call makes a fresh builder and places elements at fixed dp offsets,
 * some derived from the current activity's screen width. It then attaches custom views made by the
 * private helpers and wires their clicks to the caller's QuickLogin and Promise. Closing resolves
 * the promise with an empty map, and the other-number button first emits a LoginByPhone event to
 * JavaScript.
 */
package com.dranodor.quickLogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dranodor.R;
import com.dranodor.utils.Utils;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * All state is static, so every caller shares the builders and the text map. Both get methods read
 * the current activity's display, so an activity must be showing or the width lookup throws.
 */
public class UiConfigHelper {
  /**
   * Each call starts its screen's builder anew: custom views can't be taken off a builder, so a
   * reused one would show every earlier call's views again, with listeners for their promises.
   */
  private static UnifyUiConfig.Builder uiConfigBuilder;
  /**
   * The dialog's builder is rebuilt on each call, the same way as the page builder. It holds the
   * last dialog's builder until the next call.
   */
  private static UnifyUiConfig.Builder dialogUiConfigBuilder;
  /**
   * Shared by both screens and kept for the life of the class. It starts from the defaults below,
   * and only setUiConfigValues changes it afterwards.
   */
  private static WritableMap uiConfigValues = getDefaultUiConfigValues();

  /**
   * Only privacyTextStart has a non-empty default. Until setUiConfigValues supplies protocol names
   * and links, the privacy line shows just that prefix.
   */
  private static WritableMap getDefaultUiConfigValues() {
    WritableMap map = Arguments.createMap();
    map.putString("privacyTextStart", "登录即代表阅读并同意");
    map.putString("privacyTextEnd", "");
    map.putString("protocolText", "");
    map.putString("protocolLink", "");
    map.putString("protocol2Text", "");
    map.putString("protocol2Link", "");
    map.putString("customImageUrl", "");
    return map;
  }

  /**
   * Merges rather than replaces: only keys present in map overwrite, so a partial update keeps the
   * earlier values of the other keys. Changes take effect on the next getUiConfig or
   * getDialogUiConfig call, since those read the map while building.
   */
  public static void setUiConfigValues(ReadableMap map) {
    if (map.hasKey("privacyTextStart")) uiConfigValues.putString("privacyTextStart", map.getString("privacyTextStart"));
    if (map.hasKey("privacyTextEnd")) uiConfigValues.putString("privacyTextEnd", map.getString("privacyTextEnd"));
    if (map.hasKey("protocolText")) uiConfigValues.putString("protocolText", map.getString("protocolText"));
    if (map.hasKey("protocolLink")) uiConfigValues.putString("protocolLink", map.getString("protocolLink"));
    if (map.hasKey("protocol2Text")) uiConfigValues.putString("protocol2Text", map.getString("protocol2Text"));
    if (map.hasKey("protocol2Link")) uiConfigValues.putString("protocol2Link", map.getString("protocol2Link"));
    if (map.hasKey("customImageUrl")) uiConfigValues.putString("customImageUrl", map.getString("customImageUrl"));
  }

  public static UnifyUiConfig getUiConfig(ReactApplicationContext context, QuickLogin quickLogin, Promise promise, ReadableMap ui) {
    uiConfigBuilder = null;
    if (uiConfigBuilder == null) {
      Display display = context.getCurrentActivity().getWindowManager().getDefaultDisplay();
      int screenWidth = display.getWidth();
      // The pixel width is converted by Utils.px2dip, because the offsets below are in dp. For a
      // 375dp screen, space is ceil((375 - 260) / 2) = ceil(57.5) = 58. A screen narrower than
      // 260dp gives a negative margin.
      float fscreenWidth = Utils.px2dip(context, screenWidth);
      // Horizontal margin that centres a 260dp wide privacy block
      int space = (int) Math.ceil((fscreenWidth - 260) / 2F);
      // Vertical layout in dp from the top: masked number 208, privacy 225, slogan 240, login
      // button 339 (44 high). The custom title is at 124 and the other-number button at 397.
      uiConfigBuilder = new UnifyUiConfig.Builder()
        .setStatusBarColor(Color.WHITE)
        .setStatusBarDarkColor(true)
        .setHideNavigation(true)
        .setHideLogo(true)
        .setMaskNumberTopYOffset(208)
        .setMaskNumberColor(Color.BLACK)
        .setMaskNumberSize(24)
        .setSloganTopYOffset(240)
        .setSloganColor(Color.GRAY)
        .setSloganSize(10)
        .setPrivacyTopYOffset(225)
        .setPrivacyMarginLeft(space)
        .setPrivacyMarginRight(space)
        .setPrivacyTextMarginLeft(7)
        .setCheckBoxGravity(Gravity.TOP)
        .setCheckedImageName("checked")
        .setUnCheckedImageName("unchecked")
        .setPrivacyCheckBoxWidth(11)
        .setPrivacyCheckBoxHeight(11)
        .setPrivacyTextGravityCenter(true)
        .setPrivacyTextColor(Color.parseColor("#ABAABA"))
        .setPrivacyProtocolColor(Color.parseColor("#000000"))
        .setPrivacyTextStartSize(12)
        .setPrivacyLineSpacing(10, 1)
        .setPrivacyTextStart(uiConfigValues.getString("privacyTextStart"))
        .setPrivacyTextEnd(uiConfigValues.getString("privacyTextEnd"))
        .setProtocolText(uiConfigValues.getString("protocolText"))
        .setProtocolLink(uiConfigValues.getString("protocolLink"))
        .setProtocol2Text(uiConfigValues.getString("protocol2Text"))
        .setProtocol2Link(uiConfigValues.getString("protocol2Link"))
        .setPrivacyState(false)
        .setLoginBtnTopYOffset(339)
        .setLoginBtnWidth(300)
        .setLoginBtnHeight(44)
        .setLoginBtnTextSize(18)
        .setLoginBtnText("本机号码一键登录")
        .setLoginBtnTextColor(Color.WHITE)
        .setLoginBtnBackgroundRes("btn_shape_login_onepass")
        .setActivityTranslateAnimation("slide_in_up", "slide_out_down");
    }
    // Quits the login activity first, then resolves the caller's promise with an empty map. A
    // dismissal therefore ends the pending call without an error.
    LoginUiHelper.CustomViewListener closeListener = new LoginUiHelper.CustomViewListener() {
      @Override
      public void onClick(Context context, View view) {
        quickLogin.quitActivity();
        promise.resolve(Arguments.createMap());
      }
    };
    // The parameter is named context1 so the outer ReactApplicationContext stays reachable for
    // getJSModule. The LoginByPhone event is emitted before the promise resolves, and both carry
    // empty maps.
    LoginUiHelper.CustomViewListener otherPhoneListener = new LoginUiHelper.CustomViewListener() {
      @Override
      public void onClick(Context context1, View view) {
        quickLogin.quitActivity();
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("LoginByPhone", Arguments.createMap());
        promise.resolve(Arguments.createMap());
      }
    };
    // The privacy texts are applied again from the map as it is now. The three custom views are
    // created new on each call, all with the same 0 argument, and only the title gets no listener.
    return uiConfigBuilder
      .setPrivacyTextStart(uiConfigValues.getString("privacyTextStart"))
      .setPrivacyTextEnd(uiConfigValues.getString("privacyTextEnd"))
      .setProtocolText(uiConfigValues.getString("protocolText"))
      .setProtocolLink(uiConfigValues.getString("protocolLink"))
      .setProtocol2Text(uiConfigValues.getString("protocol2Text"))
      .setProtocol2Link(uiConfigValues.getString("protocol2Link"))
      .addCustomView(getCloseBtn(context), "closeBtn", 0, closeListener)
      .addCustomView(getTitle(context), "title", 0, null)
      .addCustomView(getOtherPhoneBtn(context), "otherPhoneBtn", 0 , otherPhoneListener)
      .build(context);
  }

  /**
   * Of uiConfig, only the dialogImage key is read. It picks between the logo layout and the image
   * layout below.
   */
  public static UnifyUiConfig getDialogUiConfig(ReactApplicationContext context, QuickLogin quickLogin, Promise promise, ReadableMap uiConfig) {
    // The width is read on every call. Both branches below pass it to setDialogMode again.
    Display display = context.getCurrentActivity().getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    float fscreenWidth = Utils.px2dip(context, screenWidth);
    // Passed to getDialogCloseBtn at the end, so the close button gains its text label only in the
    // image layout.
    boolean hasDialogImage = false;
    dialogUiConfigBuilder = null;
    if (dialogUiConfigBuilder == null) {
      // Base layout assumes no image: logo at 40dp, number 110, slogan 135, button 180, and
      // setDialogMode given the screen width and 300. The button is 40dp narrower than the screen,
      // leaving 20dp on each side.
      dialogUiConfigBuilder = new UnifyUiConfig.Builder()
        .setLogoTopYOffset(40)
        .setLogoIconName("logo")
        .setLogoWidth(48)
        .setLogoHeight(48)
        .setHideLogo(false)
        .setMaskNumberTopYOffset(110)
        .setMaskNumberSize(20)
        .setMaskNumberColor(Color.BLACK)
        .setSloganTopYOffset(135)
        .setSloganSize(12)
        .setSloganColor(Color.GRAY)
        .setLoginBtnTopYOffset(180)
        .setLoginBtnWidth((int) (fscreenWidth - 40))
        .setLoginBtnHeight(44)
        .setLoginBtnTextSize(16)
        .setLoginBtnText("本机号码一键登录")
        .setLoginBtnTextColor(Color.WHITE)
        .setLoginBtnBackgroundRes("btn_shape_login_onepass")
        .setPrivacyBottomYOffset(20)
        .setPrivacyMarginLeft(20)
        .setPrivacyMarginRight(20)
        .setPrivacyTextMarginLeft(7)
        .setCheckBoxGravity(Gravity.TOP)
        .setCheckedImageName("checked")
        .setUnCheckedImageName("unchecked")
        .setPrivacyCheckBoxWidth(11)
        .setPrivacyCheckBoxHeight(11)
        .setPrivacyTextGravityCenter(false)
        .setPrivacyTextColor(Color.parseColor("#ABAABA"))
        .setPrivacyProtocolColor(Color.parseColor("#000000"))
        .setPrivacyTextStartSize(12)
        .setPrivacyLineSpacing(6, 1)
        .setPrivacyTextStart(uiConfigValues.getString("privacyTextStart"))
        .setPrivacyTextEnd(uiConfigValues.getString("privacyTextEnd"))
        .setProtocolText(uiConfigValues.getString("protocolText"))
        .setProtocolLink(uiConfigValues.getString("protocolLink"))
        .setProtocol2Text(uiConfigValues.getString("protocol2Text"))
        .setProtocol2Link(uiConfigValues.getString("protocol2Link"))
        .setPrivacyState(false)
        .setBackgroundImage("dialog_shape_login_onepass")
        .setDialogMode(true, (int)fscreenWidth, 300, 0, 0, true);
    }
    // Same behaviour as the page's close listener: quit the activity, then resolve with an empty
    // map.
    LoginUiHelper.CustomViewListener closeListener = new LoginUiHelper.CustomViewListener() {
      @Override
      public void onClick(Context context, View view) {
        quickLogin.quitActivity();
        promise.resolve(Arguments.createMap());
      }
    };
    // A missing key and an empty string both count as no image.
    if (uiConfig.hasKey("dialogImage") && !uiConfig.getString("dialogImage").isEmpty()) {
      hasDialogImage = true;
      // The image is downloaded by getDialogImage while the config is being built, so this call
      // waits on the network.
      String dialogImage = uiConfig.getString("dialogImage");
      // On a 360dp screen, imageWidth is 320 and imageHeight is 320*126/335 = 120 after integer
      // division. This keeps a 335:126 ratio.
      int imageWidth = (int)fscreenWidth - 40;
      int imageHeight = imageWidth*126/335;
      // Shift the dialog content down so it sits below the image
      int topOffset = 40 + imageHeight + 20 - 110;
      // With that example, topOffset is 70. The number then sits at 180, which is 20dp below the
      // image's bottom at 40+120. The slogan moves to 205, the button to 250, and the dialog
      // height to 370, so each element keeps its default spacing from the one above. The image
      // takes the logo's place, which is hidden.
      dialogUiConfigBuilder.setHideLogo(true)
        .setMaskNumberTopYOffset(topOffset + 110)
        .setSloganTopYOffset(topOffset + 135)
        .setLoginBtnTopYOffset(topOffset + 180)
        .setDialogMode(true, (int)fscreenWidth, topOffset + 300, 0, 0, true)
        .addCustomView(getDialogImage(context, dialogImage, imageWidth, imageHeight), "dialog_image", 0, null);
    } else {
      // Without an image the logo shows and the default offsets apply.
      dialogUiConfigBuilder.setHideLogo(false)
        .setMaskNumberTopYOffset(110)
        .setSloganTopYOffset(135)
        .setLoginBtnTopYOffset(180)
        .setDialogMode(true, (int)fscreenWidth, 300, 0, 0, true);
    }
    // The close button is added last. In the image layout it widens to hold an extra text label.
    return dialogUiConfigBuilder
      .setPrivacyTextStart(uiConfigValues.getString("privacyTextStart"))
      .setPrivacyTextEnd(uiConfigValues.getString("privacyTextEnd"))
      .setProtocolText(uiConfigValues.getString("protocolText"))
      .setProtocolLink(uiConfigValues.getString("protocolLink"))
      .setProtocol2Text(uiConfigValues.getString("protocol2Text"))
      .setProtocol2Link(uiConfigValues.getString("protocol2Link"))
      .addCustomView(getDialogCloseBtn(context, hasDialogImage), "dialog_close_btn", 0, closeListener)
      .build(context);
  }
  /**
   * Centred horizontally, 124dp from the top, above the masked number at 208. setTextSize uses sp,
   * while setLineHeight takes pixels and exists only from Android 9 (API 28), hence the version
   * check.
   */
  private static TextView getTitle(Context context) {
    TextView textView = new TextView(context);
    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    textView.setText("登录后继续操作");
    textView.setTextColor(Color.BLACK);
    textView.setTextSize(24);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      textView.setLineHeight(32);
    }
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams.setMargins(0, Utils.dip2px(context, 124), 0, 0);
    textView.setLayoutParams(layoutParams);
    return textView;
  }

  /**
   * The icon is wrapped in a RelativeLayout so that the 3px padding widens the tap area around it.
   * The margins put it 20dp from the left and 18dp from the top.
   */
  private static RelativeLayout getCloseBtn(Context context) {
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(R.drawable.ic_close);
    imageView.setColorFilter(Color.BLACK);
    RelativeLayout relativeLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams.setMargins(Utils.dip2px(context, 20),Utils.dip2px(context, 18),0,0);
    relativeLayout.setLayoutParams(layoutParams);
    relativeLayout.setPadding(3,3,3,3);
    relativeLayout.addView(imageView);
    return relativeLayout;
  }

  /**
   * Always a 20dp square container pinned 10dp from the top and right of the dialog. It holds the
   * close icon, stretched to fill 20dp, at its right edge. With an image, the container widens to
   * 80dp and also holds a 60dp label that ends 10dp short of the container's right edge, where the
   * icon sits.
   */
  private static RelativeLayout getDialogCloseBtn(Context context, boolean hasDialogImage) {
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(R.drawable.close);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setBackgroundColor(Color.TRANSPARENT);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dip2px(context, 20), Utils.dip2px(context, 20));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    imageView.setLayoutParams(layoutParams);
    RelativeLayout relativeLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Utils.dip2px(context, 20), Utils.dip2px(context, 20));
    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
    layoutParams2.topMargin = Utils.dip2px(context, 10);
    layoutParams2.rightMargin = Utils.dip2px(context, 10);
    relativeLayout.setLayoutParams(layoutParams2);
    relativeLayout.addView(imageView);
    if (hasDialogImage) {
      TextView textView = new TextView(context);
      textView.setText("放弃优惠");
      textView.setTextColor(Color.GRAY);
      textView.setTextSize(12);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        textView.setLineHeight(20);
      }
      textView.setGravity(Gravity.CENTER_VERTICAL);
      RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(Utils.dip2px(context, 60), Utils.dip2px(context, 20));
      layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      layoutParams3.rightMargin = Utils.dip2px(context, 10);
      textView.setLayoutParams(layoutParams3);
      // Only the container's width changes, so its alignment rules and margins are kept.
      layoutParams2.width = Utils.dip2px(context, 80);
      // Assigning the same params object again requests a new layout, so the changed width is
      // applied.
      relativeLayout.setLayoutParams(layoutParams2);
      relativeLayout.addView(textView);
    }
    return relativeLayout;
  }

  /**
   * imageWidth and imageHeight are in dp and converted here. The 40dp top and 20dp left margins
   * are the values the offset calculation in getDialogUiConfig assumes.
   */
  private static ImageView getDialogImage(Context context, String url, float imageWidth, float imageHeight) {
    ImageView image = new ImageView(context);
    // CENTER_CROP fills the fixed 335:126 box and cuts the edges of images with another ratio.
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    image.setBackgroundColor(Color.TRANSPARENT);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dip2px(context, imageWidth), Utils.dip2px(context, imageHeight));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    layoutParams.topMargin = Utils.dip2px(context, 40);
    layoutParams.leftMargin = Utils.dip2px(context, 20);
    image.setLayoutParams(layoutParams);
    // The image is read on the calling thread before the view is returned, and try-with-resources
    // closes the stream in every case. A malformed URL is also an IOException and lands in the
    // same catch. If the bytes are not a decodable image, decodeStream returns null and the view
    // stays empty.
    try (InputStream is = new URL(url).openStream()) {
      Bitmap bp = BitmapFactory.decodeStream(is);
      image.setImageBitmap(bp);
    } catch (IOException e) {
      // The image simply stays empty if it cannot be loaded
    }
    return image;
  }

  /**
   * 300x44dp, matching the login button, placed 397dp from the top: 14dp below the login button,
   * which spans 339 to 383. The text colour comes from a state list of opaque black and black at
   * alpha 102 of 255.
   */
  private static Button getOtherPhoneBtn(Context context) {
    Button otherButton = new Button(context);
    otherButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    otherButton.setBackgroundResource(R.drawable.btn_shape_other_phone);
    otherButton.setText("其他手机号码登录");
    otherButton.setTextColor(Utils.createColorStateList(Color.BLACK, Color.argb(102, 0, 0, 0), Color.argb(102, 0, 0, 0), Color.BLACK));
    otherButton.setTextSize(18F);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams.height = Utils.dip2px(context, 44);
    layoutParams.width = Utils.dip2px(context, 300);
    layoutParams.setMargins(0, Utils.dip2px(context, 397), 0, 0);
    otherButton.setLayoutParams(layoutParams);
    return otherButton;
  }


  /**
   * Inflating with a null parent drops the root's own layout params, so new ones are set here to
   * centre it at the parent's bottom. The cast requires the layout's root to be a RelativeLayout.
   */
  private static RelativeLayout getOtherLoginLayout(Context context) {
    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.other_login_link, null);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, 0, 0, 0);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layout.setLayoutParams(layoutParams);


    return layout;
  }
}
