package fi.solnotec.orion360;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;

import fi.solnotec.log.Logger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implementation of the OrionSurfaceView which plays a video to a Orion 360 View. The video is
 * decoded by OrionVideoPlayerAsync to a Surface over an external GL texture.
 *
 * @see OrionSurfaceView
 */
public class OrionVideoView extends OrionSurfaceView implements OrionVideoPlayerAsync.MessageListener
{
	private static final String TAG = "OrionVideoView";

	/**
	 * States of the video player that a status change reports.
	 */
	public enum PlayerStatus {
		PREPARED,
		PLAYING,
		PAUSED,
		COMPLETED,
		ERROR,
		RELEASED
	}

	public interface OnBufferingStatusListener {
		void onBufferFillRateChanged(OrionVideoView view, int percentage);

		void onBufferingStarted(OrionVideoView view);

		void onBufferingStopped(OrionVideoView view);
	}

	public interface OnCompletionListener {
		void onCompletion(OrionVideoView view);
	}

	public interface OnErrorListener {
		void onOrionVideoViewError(OrionVideoView view, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(OrionVideoView view);
	}

	public interface OnStatusChangeListener {
		void onStatusChange(OrionVideoView view, PlayerStatus status);
	}

	/**
	 * Created with the view, so its UIHandler runs on the thread that creates the view.
	 */
	private OrionVideoPlayerAsync mOrionVideoPlayerAsync;
	/**
	 * Set by setVideoURI and cleared by stopPlayback. The player is initialized with it whenever
	 * a new player surface is made.
	 */
	private Uri mVideoUri = null;
	/**
	 * Texture ID of the external video texture.
	 */
	int mTextureID = 0;
	private SurfaceTexture mSurfaceTexture = null;
	/**
	 * Set when the player has drawn a new frame to the surface texture, cleared in onDrawFrame.
	 */
	private boolean mFrameAvailable = false;

	private OnBufferingStatusListener mOnBufferingStatusListener = null;
	private OnCompletionListener mOnCompletionListener = null;
	private OnErrorListener mOnErrorListener = null;
	private OnPreparedListener mOnPreparedListener = null;
	private OnStatusChangeListener mOnStatusChangeListener = null;

	public OrionVideoView(Context context) {
		super(context);
		Logger.logD(TAG, "OrionVideoView - constructor");
		createPlayer(context);
	}

	public OrionVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.logD(TAG, "OrionVideoView - 2 parameter constructor");
		createPlayer(context);
	}

	private void createPlayer(Context context) {
		mOrionVideoPlayerAsync = new OrionVideoPlayerAsync(context);
		mOrionVideoPlayerAsync.setOrionVideoPlayerMessageListener(this);
	}

	/**
	 * Makes the external texture, and the player surface over it. Runs on the GL thread.
	 */
	private void createTextureExternal() {

		if (mTextureID != 0)
			return;

		Logger.logD(TAG, "createTextureExternal(), thread = " + Thread.currentThread().getName());

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		checkGlError("glGenTextures");
		mTextureID = textures[0];

		if (mTextureID == 0) {
			Logger.logW(TAG, "Could not create texture!");
			return;
		}

		Logger.logD(TAG, "GL Texture created:" + mTextureID);

		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
		checkGlError("glBindTexture " + mTextureID);

		// external textures take no mipmaps
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameter");

		mSurfaceTexture = new SurfaceTexture(mTextureID);
		mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				synchronized (OrionVideoView.this) {
					mFrameAvailable = true;
				}
			}
		});
		mPlayerSurface = new Surface(mSurfaceTexture);

		// provide the texture and its matrix to the C++
		nativeSetViewportTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
		mSurfaceTexture.getTransformMatrix(mSTMatrix);
		nativeSetSTMatrix(mSTMatrix);

		// A video taken before the surface existed, or playing to a released surface, is
		// (re)initialized on the new surface, on the thread that runs the player's UIHandler.
		if (mVideoUri != null) {
			final Uri uri = mVideoUri;
			final Surface surface = mPlayerSurface;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mOrionVideoPlayerAsync.initializePlayer(uri, surface);
				}
			});
		}
	}

	public int getAudioSessionId() {
		return mOrionVideoPlayerAsync.getAudioSessionId();
	}

	public int getCurrentPosition() {
		return mOrionVideoPlayerAsync.getCurrentPosition();
	}

	public int getDuration() {
		return mOrionVideoPlayerAsync.getDuration();
	}

	public boolean isPlaying() {
		return mOrionVideoPlayerAsync.isPlaying();
	}

	@Override
	public synchronized void onContextStatusChanged(boolean shared_gl_context_available)
	{
		Logger.logD(TAG, "onContextStatusChanged(): available = " +
				shared_gl_context_available + ", thread = " + Thread.currentThread().getName());

		super.onContextStatusChanged(shared_gl_context_available);

		if (shared_gl_context_available) {
			createTextureExternal();
		} else {
			mTextureID = 0;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		synchronized(this) {
			if (mFrameAvailable && mSurfaceTexture != null) {
				mFrameAvailable = false;
				mSurfaceTexture.updateTexImage();
				mSurfaceTexture.getTransformMatrix(mSTMatrix);
				nativeSetSTMatrix(mSTMatrix);
			}
			if (mImageSizeChanged) {
				nativeSetSourceSize(mImageWidth, mImageHeight);
				mImageSizeChanged = false;
			}
		}
		nativeRenderFrame();

		super.onDrawFrame(gl);
	}

	/**
	 * Receives the player's UIHandler.UI_MSG_ messages and tells the listeners.
	 */
	@Override
	public void onOrionVideoPlayerMessage(int command, int arg1, int arg2) {
		switch (command) {
			case UIHandler.UI_MSG_PREPARED:
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(this);
				setStatus(PlayerStatus.PREPARED);
				break;
			case UIHandler.UI_MSG_STARTED:
				setStatus(PlayerStatus.PLAYING);
				break;
			case UIHandler.UI_MSG_PAUSED:
				setStatus(PlayerStatus.PAUSED);
				break;
			case UIHandler.UI_MSG_COMPLETED:
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(this);
				setStatus(PlayerStatus.COMPLETED);
				break;
			case UIHandler.UI_MSG_ERROR:
				if (mOnErrorListener != null)
					mOnErrorListener.onOrionVideoViewError(this, arg1, arg2);
				setStatus(PlayerStatus.ERROR);
				break;
			case UIHandler.UI_MSG_RELEASED:
				setStatus(PlayerStatus.RELEASED);
				break;
			case UIHandler.UI_MSG_BUFFERING_START:
				if (mOnBufferingStatusListener != null)
					mOnBufferingStatusListener.onBufferingStarted(this);
				break;
			case UIHandler.UI_MSG_BUFFERING_END:
				if (mOnBufferingStatusListener != null)
					mOnBufferingStatusListener.onBufferingStopped(this);
				break;
			case UIHandler.UI_MSG_BUFFERED:
				// arg2 is the new percentage, arg1 the previous one
				if (mOnBufferingStatusListener != null)
					mOnBufferingStatusListener.onBufferFillRateChanged(this, arg2);
				break;
			case UIHandler.UI_MSG_SIZECHANGED:
				// the source size is handed to the renderer in onDrawFrame
				synchronized (this) {
					mImageWidth = arg1;
					mImageHeight = arg2;
					mImageSizeChanged = true;
				}
				break;
		}
	}

	public void pause() {
		mOrionVideoPlayerAsync.pausePlayer();
	}

	@Override
	protected void releaseTextures() {

		Logger.logD(TAG, "Releasing textures, thread = " +
				Thread.currentThread().getName());

		if (mTextureID != 0) {
			GLES20.glDeleteTextures(1, new int[] {mTextureID}, 0);
			mTextureID = 0;
		}
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}

		super.releaseTextures();
	}

	public void seekTo(int msec) {
		mOrionVideoPlayerAsync.seekTo(msec);
	}

	public void setOnBufferingStatusListener(OnBufferingStatusListener listener) {
		mOnBufferingStatusListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		mOnStatusChangeListener = listener;
	}

	private void setStatus(PlayerStatus status) {
		if (mOnStatusChangeListener != null)
			mOnStatusChangeListener.onStatusChange(this, status);
	}

	/**
	 * Plays a video from the given path or URI string.
	 *
	 * @param path path to the video.
	 * @see #setVideoURI(Uri uri)
	 */
	public final void setVideoPath(String path)
	{
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Plays the given video in a {@link OrionVideoView}. The player is initialized on the player
	 * surface, at once if it exists or else when the GL context makes it.
	 *
	 * @param uri video file or stream.
	 * @throws OrionImageView.LicenseVerificationException Exception is thrown when no valid licence can be found.
	 */
	public synchronized final void setVideoURI(Uri uri)
	{
		Logger.logI(TAG, "setVideoURI(), URI =  " + uri.getPath());

		// validate license file
		OrionContext.getInstance().verifyLicense();

		mVideoUri = uri;
		if (mPlayerSurface != null) {
			mOrionVideoPlayerAsync.initializePlayer(uri, mPlayerSurface);
		}
	}

	public void start() {
		mOrionVideoPlayerAsync.startPlayer();
	}

	/**
	 * Stops the video and releases the player.
	 */
	public void stopPlayback() {
		mVideoUri = null;
		mOrionVideoPlayerAsync.uninitializePlayer(false);
	}
}
