// Stand-in for React Native's WritableNativeArray, which is backed by its JNI library: a plain
// Java list with the same name, so that arrays built for JavaScript carry their values on the JVM.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
