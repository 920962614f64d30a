// Stand-in for the Xinstall SDK, which no reachable registry serves: the members this app calls.
package com.xinstall.model;

import java.util.Map;

/** An install's or a wake-up's channel data. */
public class XAppData {
  private final String channelCode;
  private final Map<String, String> extraData;
  private final String timeSpan;
  private final boolean firstFetch;

  public XAppData(String channelCode, Map<String, String> extraData, String timeSpan, boolean firstFetch) {
    this.channelCode = channelCode;
    this.extraData = extraData;
    this.timeSpan = timeSpan;
    this.firstFetch = firstFetch;
  }

  public String getChannelCode() {
    return channelCode;
  }

  public Map<String, String> getExtraData() {
    return extraData;
  }

  public String getTimeSpan() {
    return timeSpan;
  }

  public boolean isFirstFetch() {
    return firstFetch;
  }
}
