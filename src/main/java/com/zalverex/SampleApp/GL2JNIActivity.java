/*
 * Loads the native library a subclass names and shows an OpenGL ES 2 surface whose renderer passes
 * each size change to GL2JNILib.init and each frame to GL2JNILib.step. onCreate calls startGame,
 * which loads mLibName at once, so setLibName has to run before super.onCreate. Pause and resume
 * are passed on to the view so its render thread stops and starts with the activity.
 */
package com.zalverex.SampleApp;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's base activity: loads the native library and shows an OpenGL ES 2 view whose
 * renderer drives it through GL2JNILib.
 */
public class GL2JNIActivity extends Activity {
	private String mLibName;
	private GLSurfaceView mView;

	protected void setLibName(String libName)
	{
		mLibName = libName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startGame();
	}

	protected void startGame()
	{
		startGame(true);
	}

	protected void startGame(boolean translucent)
	{
		System.loadLibrary(mLibName);
		mView = new GLSurfaceView(this);
		mView.setEGLContextClientVersion(2);
		if (translucent)
		{
			// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
			// stencil. The alpha channel and the translucent holder format let what lies under the
			// GL surface show through.
			mView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			mView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		mView.setRenderer(new GLSurfaceView.Renderer()
		{
			@Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			@Override public void onSurfaceChanged(GL10 gl, int width, int height) { GL2JNILib.init(width, height); }
			@Override public void onDrawFrame(GL10 gl) { GL2JNILib.step(); }
		});
		setContentView(mView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mView.onResume();
	}
}
