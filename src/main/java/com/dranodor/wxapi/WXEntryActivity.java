package com.dranodor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with its answer to a login. The SDK checks the intent and calls
 * onResp, which settles the promise that WechatModule keeps.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WXAPIFactory.createWXAPI(this, WechatModule.APP_ID).handleIntent(getIntent(), this);
    finish();
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    if (WechatModule.promise != null) {
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        WechatModule.promise.resolve(result(resp));
      } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        WechatModule.promise.reject("Canceled");
      } else {
        WechatModule.promise.reject("Error");
      }
    }
  }

  /**
   * What a successful answer resolves: the login's code.
   */
  protected Object result(BaseResp resp) {
    WritableMap map = Arguments.createMap();
    map.putString("code", ((SendAuth.Resp) resp).code);
    return map;
  }
}
