/*
 * Registers WechatModule with React Native through the package interface. createNativeModules
 * makes one module for the given context, and createViewManagers supplies no views.
 */
package com.dranodor.wxapi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands WechatModule to React Native, which creates native modules only through a package.
 */
public class WechatPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Builds a new module for each call, bound to the caller's context.
    return Collections.singletonList(new WechatModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The package offers no views, so the list is empty.
    return Collections.emptyList();
  }
}
