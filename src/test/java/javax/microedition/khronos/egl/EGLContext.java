package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Test stand-in for the platform's EGLContext, found before it on the test class path. The
 * platform one makes its EGL from com.google.android.gles_jni.EGLImpl, whose native code is not
 * there under Robolectric, so EGL10 itself could not load. This host has no EGL: no context is
 * ever current, and any other call fails. A test gives the viewer EGL10 objects of its own.
 */
public abstract class EGLContext {

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				if (method.getName().equals("eglGetCurrentContext"))
					return EGL10.EGL_NO_CONTEXT;
				throw new UnsupportedOperationException(method.getName() + ": no EGL under Robolectric");
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
