// Stand-in for Tencent's QQ open SDK, which no reachable registry serves: the members this app calls.
package com.tencent.tauth;

public interface IUiListener {
  void onComplete(Object response);

  void onError(UiError error);

  void onCancel();
}
