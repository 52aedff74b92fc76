// Stand-in for React Native's WritableNativeMap, which is backed by its JNI library: a plain Java
// map with the same name, so that maps built for JavaScript carry their values on the JVM.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
