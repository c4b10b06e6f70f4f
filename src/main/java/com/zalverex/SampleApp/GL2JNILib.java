package com.zalverex.SampleApp;

// The game's renderer, implemented in the native library that GL2JNIActivity loads.
public class GL2JNILib {
	public static native void init(int width, int height);
	public static native void step();
}
