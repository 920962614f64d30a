// Stand-in for React Native's native maps, for the tests and the example: Arguments.createMap()
// builds a WritableNativeMap, which needs React Native's JNI library that a JVM lacks. This
// Robolectric shadow gives React Native's own JavaOnlyMap instead.
package com.dranodor;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
  @Implementation
  protected static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
