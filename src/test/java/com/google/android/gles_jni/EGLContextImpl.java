package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test stand-in for the platform's EGLContextImpl (EGL10.EGL_NO_CONTEXT is one), found before it
 * on the test class path: the platform one makes a GLImpl, whose native code is not there under
 * Robolectric. This host has no GL.
 */
public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
