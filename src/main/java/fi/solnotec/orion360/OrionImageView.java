package fi.solnotec.orion360;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.AttributeSet;

import fi.solnotec.log.Logger;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implementation of the OrionSurfaceView which renders image from a file to a Orion 360 View.
 *
 * @see OrionSurfaceView
 */
public class OrionImageView extends OrionSurfaceView
{
	private static final String TAG = "OrionImageView";

	/**
	 * Unchecked, so callers of setImageURI need not declare it.
	 */
	public static class LicenseVerificationException extends RuntimeException {

		private String[] mLicenses;

		public LicenseVerificationException(String message) {
			super(message);
		}

		/**
		 * Exception to be thrown when license verification has failed.
		 *
		 * @param message  Error message.
		 * @param licenses Verification reports of the licenses that were found not to validate.
		 */
		public LicenseVerificationException(String message, String[] licenses) {
			super(message);
			mLicenses = licenses;
		}

		public LicenseVerificationException(Throwable cause) {
			super(cause);
		}

		public String[] getLicenses() {
			return mLicenses;
		}
	}

	/**
	 * Written under the object lock in setImageURI and read on the render thread when the texture
	 * is (re)created.
	 */
	private Uri mImageUri = null;
	/**
	 * Texture ID of the image texture.
	 */
	int mTextureID = 0;
	/**
	 * If true, then textures are re-initialized in next frame.
	 */
	private boolean mTextureLoadOnNextFrame = false;

	public OrionImageView(Context context) {
		super(context);
		Logger.logD(TAG, "OrionImageView - constructor");
	}

	public OrionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.logD(TAG, "OrionImageView - 2 parameter constructor");
	}

	/**
	 * Initializes 2D texture objects.
	 */
	private int createTexture2D() {

		// An existing texture is returned as is. To reload, onDrawFrame calls releaseTextures
		// first so a new ID is generated. This must run on the GL thread with a current context.
		if (mTextureID != 0)
			return mTextureID;

		Logger.logD(TAG, "createTexture2D(), thread = " + Thread.currentThread().getName());

		int[] textures = new int[1];
		// generate texture
		GLES20.glGenTextures(1, textures, 0);
		checkGlError("glGenTextures");
		mTextureID = textures[0];

		// glGenTextures yields 0 on failure. Nothing is bound or handed to native code in that
		// case.
		if (mTextureID == 0) {
			Logger.logW(TAG, "Could not create texture!");
			return 0;
		}

		Logger.logD(TAG, "GL Texture created:" + mTextureID);

		// bind texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
		checkGlError("glBindTexture " + mTextureID);

		// set filtering
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		checkGlError("glTexParameterf GL_TEXTURE_MIN_FILTER GL_NEAREST");
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		checkGlError("glTexParameterf GL_TEXTURE_MAG_FILTER GL_LINEAR");

		// clamp texture coordinates to the edge
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameteri GL_TEXTURE_WRAP_S GL_CLAMP_TO_EDGE");
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameteri GL_TEXTURE_WRAP_T GL_CLAMP_TO_EDGE");

		// Runs while the new texture is bound and mTextureID is set, and before the ID is handed
		// to native code.
		loadTexture();

		// provide the texture to the C++
		nativeSetViewportTexture(GLES20.GL_TEXTURE_2D, mTextureID);

		// provide the matrix to the C++
		setVerticalFlip(mSTMatrix);
		nativeSetSTMatrix(mSTMatrix);

		return mTextureID;
	}

	private void loadTexture() {

		if (mTextureID == 0)
		{
			Logger.logE(TAG, "Failed to load image to texture ID=" + mTextureID);
			return;
		} else if (mImageUri == null)
		{
			Logger.logE(TAG, "Failed to load image  from URI=NULL");
			return;
		}

		try {

			// Only "file" URIs outside android_asset, and URIs without a scheme, load an image.
			// Other schemes and asset paths only log and return. Opening the asset descriptor
			// still fails with IOException if the asset is missing.
			String protocol = mImageUri.getScheme();
			if (protocol != null) {

				if (protocol.equalsIgnoreCase("content")) {
					Logger.logE(TAG, "Loading an image from an expansion file is not yet supported.");
					return;
				 } else if (protocol.equalsIgnoreCase("android.resource")) {
					Logger.logE(TAG, "Loading an image from android resource file is not yet supported.");

					return;
				} else if (protocol.equalsIgnoreCase("file")) {
					// Construct AssetFileDescriptor or File
					String authority = mImageUri.getAuthority();
					String path = mImageUri.getPath();
					if (authority != null && authority.equalsIgnoreCase("android_asset")) {
						String asset_internal_path = mImageUri.getPath().replaceFirst("/", "");
						AssetFileDescriptor afd = mContext.getAssets().openFd(asset_internal_path);
						Logger.logE(TAG, "Loading an image from an asset file is not yet supported.");
						afd.close();
					} else if ((authority == null || authority.equals("")) && path.startsWith("/android_asset/")) {
						String asset_internal_path = mImageUri.getPath().replaceFirst("/android_asset/", "");
						AssetFileDescriptor afd = mContext.getAssets().openFd(asset_internal_path);
						Logger.logE(TAG, "Loading an image from an asset file is not yet supported.");
						afd.close();
					} else {
						File file = new File(mImageUri.getPath());
						loadTextureFromImageFile(file);
					}
					return;
				} else if (protocol.equalsIgnoreCase("assets")) {
					// Construct AssetFileDescriptor
					String asset_internal_path = mImageUri.getAuthority() + mImageUri.getPath();
					AssetFileDescriptor afd = mContext.getAssets().openFd(asset_internal_path);
					Logger.logE(TAG, "Loading an image from an asset file is not yet supported.");
					afd.close();
					return;
				} else {
					Logger.logE(TAG, "Loading an image from a URL is not yet supported.");
					return;
				}
			}
			// Protocol null -> hope for file path
			File file = new File(mImageUri.getPath());
			loadTextureFromImageFile(file);

		} catch (IOException ex) {
			// The texture stays created, without image data from this URI.
			Logger.logE(TAG, "Failed to load image from " + mImageUri, ex);
			return;
		}
	}

	public Dimension getImageDimensions() {
		return new Dimension(mImageWidth, mImageHeight);
	}

	public Uri getImageUri() {
		return this.mImageUri;
	}

	@Override
	public synchronized void onContextStatusChanged(boolean shared_gl_context_available)
	{
		Logger.logD(TAG, "onContextStatusChanged(): available = " +
				shared_gl_context_available + ", thread = " + Thread.currentThread().getName());

		super.onContextStatusChanged(shared_gl_context_available);

		if (shared_gl_context_available) {
			// recreate texture
			createTexture2D();
		} else {
			// When the context is lost, the ID is only forgotten, so createTexture2D generates a
			// new one when the context returns.
			mTextureID = 0;
		}
	}

	public void onDestroy() {
		Logger.logD(TAG, "onDestroy");
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// The reload runs on the render thread, where the GL context is current. Release comes
		// before create because createTexture2D returns early while mTextureID is non-zero.
		if (mTextureLoadOnNextFrame)
		{
			mTextureLoadOnNextFrame = false;
			Logger.logD(TAG, "Recreate texture and load file " + mImageUri);
			releaseTextures();
			createTexture2D();
		}

		synchronized(this) {
			// The size flag is read and cleared under the lock, but rendering happens outside it.
			if (mImageSizeChanged) {
				nativeSetSourceSize(mImageWidth, mImageHeight);
				mImageSizeChanged = false;
			}
		}
		nativeRenderFrame();

		super.onDrawFrame(gl);
	}

	@Override
	public void onPause() {
		Logger.logD(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.logD(TAG, "onResume");
		super.onResume();
	}

	public void onStart() {
		Logger.logD(TAG, "onStart");
	}

	public void onStop() {
		Logger.logD(TAG, "onStop");
	}

	@Override
	protected void releaseTextures() {

		Logger.logD(TAG, "Releasing textures, thread = " +
				Thread.currentThread().getName());

		// for debugging
		EGL10 egl10 = (EGL10) EGLContext.getEGL();
		Logger.logV(TAG, "eglContext: " + egl10.eglGetCurrentContext());

		// delete textures
		if (mTextureID != 0) {
			int[] textures = new int[1];
			textures[0] = mTextureID;
			GLES20.glDeleteTextures(1, textures, 0);
			mTextureID = 0;
		}

		super.releaseTextures();
	}

	/**
	 * Loads an image into OrionImageView from the given path or URI string.
	 *
	 * @param path path to the image.
	 * @see #setImageURI(Uri uri)
	 */
	public final void setImagePath(String path)
	{
		// Plain paths parse with no scheme and load as files. Strings with a scheme follow the URI
		// rules in loadTexture.
		setImageURI(Uri.parse(path));
	}

	/**
	 * Loads the given image to a {@link OrionImageView}. The image is loaded to a texture
	 * on the next rendered frame.
	 * <p>
	 * Currently only local image files are loaded.
	 * <p/>
	 * <p><b>Example code:</b></p>
	 * <p/>
	 * <pre class="prettyprint">
	 * OrionImageView orion_view = new OrionImageView(getApplicationContext());
	 * orion_view.setImagePath(getActivity().getFilesDir() + "/myImage_File.jpg");
	 * </pre>
	 *
	 * @param uri image file.
	 * @throws OrionImageView.LicenseVerificationException Exception is thrown when no valid licence can be found for Orion SDK.
	 */
	public synchronized final void setImageURI(Uri uri)
	{
		// uri must be non-null. OrionContext.getInstance() is set only once a non-edit-mode view
		// exists. The license check runs before any state changes, so a failure keeps the previous
		// image.
		Logger.logI(TAG, "setImageURI(), URI =  " + uri.getPath());

		// validate license file
		OrionContext.getInstance().verifyLicense();

		mImageUri = uri;
		mTextureLoadOnNextFrame = true;
	}
}
