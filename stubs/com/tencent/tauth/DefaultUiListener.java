// Stand-in for Tencent's QQ open SDK, which no reachable registry serves: the members this app calls.
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
  @Override
  public void onComplete(Object response) {
  }

  @Override
  public void onError(UiError error) {
  }

  @Override
  public void onCancel() {
  }
}
