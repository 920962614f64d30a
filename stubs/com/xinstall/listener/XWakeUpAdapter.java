// Stand-in for the Xinstall SDK, which no reachable registry serves: the members this app calls.
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XWakeUpAdapter {
  public abstract void onWakeUp(XAppData appData);
}
