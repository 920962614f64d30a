package com.dranodor.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat starts this activity with its answer to a payment; a success resolves its errCode.
 */
public class WXPayEntryActivity extends WXEntryActivity {
  @Override
  protected Object result(BaseResp resp) {
    return resp.errCode;
  }
}
