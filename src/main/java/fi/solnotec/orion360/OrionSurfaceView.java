package fi.solnotec.orion360;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import fi.solnotec.log.Logger;
import fi.solnotec.math.Matrix33f;
import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionImageView.LicenseVerificationException;
import fi.solnotec.orion360.OrionViewConfig.ImageFX;
import fi.solnotec.orion360.OrionViewConfig.Layout;
import fi.solnotec.orion360.OrionViewConfig.Mapping;
import fi.solnotec.orion360.OrionViewConfig.NotSupportedException;
import fi.solnotec.orion360.OrionViewConfig.Projection;
import fi.solnotec.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface for rendering the 360-video.
 */
@SuppressLint("UseSparseArrays")
public class OrionSurfaceView
extends
    GLSurfaceView
        implements
            GLSurfaceView.Renderer, OrionSensorFusion.Listener {

    /**
     * Local copy of each tag's state, kept so tags can be re-sent to OrionContext when the surface
     * is recreated. An empty assetFilename, a null bitmap, rotation or location, and a negative
     * scale all mean not set.
     */
    private static class TagData {
        String assetFilename = "";
        Bitmap bitmap = null;
        Vec3F location = null;
        QuatF rotation = null;
        float scaleX = -1;
        float scaleY = -1;
        float transX = 0;
        float transY = 0;
        float alpha = 1.0f;
    }

    /**
     * Creates an OpenGL ES 2.0 context and tracks its availability. GLSurfaceView calls both
     * methods on its GL thread.
     */
    private class ContextFactory
            implements
            GLSurfaceView.EGLContextFactory {

        @Override
        public EGLContext createContext(
                EGL10 egl, EGLDisplay display, EGLConfig config) {

            Logger.logD(TAG, "creating OpenGL ES 2.0 context, thread = " + Thread.currentThread().getName());
            nativeOnSurfaceCreated();

            int[] attrib_list = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
                    };
                EGLContext context = egl.eglCreateContext(
                        display,
                        config,
                        EGL10.EGL_NO_CONTEXT,
                        attrib_list);
                if ( egl.eglGetError() == EGL10.EGL_SUCCESS )
                {
                    // EGL context available, signal OrionContext
                    boolean was_ready;
                    // The context-available callback must fire once, and only when both the EGL
                    // context and the surface exist. Whichever of this method and onSurfaceChanged
                    // sets its flag second triggers it. was_ready stops a second call when both
                    // were already set.
                    was_ready = mSurfaceCreated && mEGLContextAvailable;
                    mEGLContextAvailable = true;
                    if (mSurfaceCreated && !was_ready)
                    {
                        // surface becomes available
                        onContextStatusChanged(true);
                    }
                }
                else
                    Logger.logE(TAG, "Could not create EGL context: error = " + egl.eglGetError());

                // register for orientation sensors
                registerOrientationChangeListener(OrionSurfaceView.this);
            // The context is returned even if creation failed. The available callback fires only
            // on success.
            return context;
        }

        @Override
        public void destroyContext(
                EGL10 egl, EGLDisplay display, EGLContext context) {

            Logger.logD(TAG, "Destroying EGL context, thread = " + Thread.currentThread().getName());

            // Both flags are cleared so that the next context creation and surface change again
            // produce exactly one available notification.
            mEGLContextAvailable = false;
            mSurfaceCreated = false;
            onContextStatusChanged(false);
            egl.eglDestroyContext(display, context);
            nativeOnSurfaceDestroyed();

            // de-register from orientation sensors
            unregisterOrientationChangeListener(OrionSurfaceView.this);
        } 
    }

    
    Context mContext;

    private static String TAG = "OrionSurfaceView";

    /**
     *
     * Callback to report when a {@link OrionSurfaceView} context is available or unavailable.
     *
     */
    public interface OnContextStatusChangeListener {
        /**
         * Method call where listener gets notified of context availability. Will not be called automatically, if set after the context becomes available.
         * @param available whether the context is available or not
         */
        void onContextStatusChanged(boolean available);
    }

    /**
     * Called on the UI thread with the result of captureScreenshotAsync.
     */
    public interface OnScreenshotReadyListener {
        void onScreenshotReady(OrionSurfaceView sender, Bitmap screenshot);
    }

    /**
     * screen_pos uses the same normalization as onTouchEvent: half the longer view side, with y
     * up. The 3D coordinates come from the sensor fusion for that same point.
     */
    public interface OnPointingListener {
        void onPointingBegins(OrionSurfaceView sender, PointF screen_pos, Vec3F perspective_coords, Vec3F scene_coords);
        void onPointingEnds(OrionSurfaceView sender, PointF screen_pos, Vec3F perspective_coords, Vec3F scene_coords);
    }

    public interface OnClickListener {
        void onClick(OrionSurfaceView sender, MotionEvent event);
    }

    /**
     *
     * Provides dimension of the rendering surface.
     *
     */
    public class Dimension {
        public final int width;
        public final int height;
        Dimension(int width_pixel, int height_pixel) {
            width = width_pixel;
            height = height_pixel;
        }
    }

    /**
     * Initialize a viewer with the given context
     *
     * @param context program context
     */
    OrionSurfaceView(final Context context) {
        super(context);
        Logger.logD(TAG, "Constructor - 1, thread = " + Thread.currentThread().getName());
        init(context);
    }

    /**
     * Initialize a viewer with the given context
     *
     * 
     * @param context program context
     */
    OrionSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Logger.logD(TAG, "Constructor - 2, thread = " + Thread.currentThread().getName());
        init(context);
    }

    private final void checkSupportedImageFX(
        final OrionViewConfig.ImageFX fx,
        final OrionViewConfig config)
                throws OrionViewConfig.NotSupportedException {
        // Only UNKNOWN is rejected here.
        if (fx == ImageFX.UNKNOWN)
            throw new OrionViewConfig.NotSupportedException("Image FX not supported: " + fx.getDescription());
    }

    private final void checkSupportedMapping(
            final OrionViewConfig.Mapping mapping)
                    throws OrionViewConfig.NotSupportedException {
        if (mapping == Mapping.UNKNOWN)
            throw new OrionViewConfig.NotSupportedException("Mapping not supported: " + mapping.getDescription());
    }

    private final void checkSupportedProjection(
            final OrionViewConfig.Projection projection,
            final OrionViewConfig config)
                    throws OrionViewConfig.NotSupportedException {
        if (projection == Projection.UNKNOWN)
            throw new OrionViewConfig.NotSupportedException("Projection not supported: " + projection.getDescription());
    }

    private final void checkSupportedSourceLayout(
            final OrionViewConfig.Layout source_layout)
                    throws OrionViewConfig.NotSupportedException {
        if (source_layout == Layout.UNKNOWN)
            throw new OrionViewConfig.NotSupportedException("Source layout not supported: " + source_layout.getDescription());
    }

    private final void checkSupportedTargetLayout(
            final OrionViewConfig.Layout target_layout)
                    throws OrionViewConfig.NotSupportedException {
        // Besides UNKNOWN, split layouts also need the "viewport_split" license feature.
        if (target_layout == Layout.UNKNOWN)
            throw new OrionViewConfig.NotSupportedException("Target layout not supported: " + target_layout.getDescription());
        else
        if (target_layout == Layout.SPLIT_HORIZONTAL ||
            target_layout == Layout.SPLIT_VERTICAL)
            OrionContext.getInstance().verifyLicenseFeature("viewport_split");
    }

    /**
     * Creates the preview texture once per GL context, fills it from mPreviewImageUri and returns
     * its ID, or 0 on failure. It must run on the GL thread.
     */
    private int createPreviewTexture()
    {
        // Calling this again reuses the existing texture. releaseTextures and the context-lost
        // path reset the ID to 0, so the next call creates a new texture.
        if (mPreviewTextureID != 0)
            return mPreviewTextureID;

        Logger.logD(TAG, "createPreviewTexture(), thread = " + Thread.currentThread().getName());

        int[] max_texture_size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max_texture_size, 0);
        // This is read on the GL thread with a current context, because loadTextureFromImageFile
        // downsamples against this limit. The value stays -1 until this runs.
        mMaxTextureSize = max_texture_size[0];
        Logger.logD(TAG, "Maximum texture size: " + mMaxTextureSize);
        // The limit is also stored in the default shared preferences under "MAX_TEXTURE_SIZE".
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Editor editor = shared_prefs.edit();
        editor.putInt("MAX_TEXTURE_SIZE", mMaxTextureSize);
        editor.commit();
        
        int texture_count = 1;
        int[] textures = new int[texture_count];
        GLES20.glGenTextures(texture_count, textures, 0);
        checkGlError("glGenTextures");

        mPreviewTextureID = textures[0];
        // GL never hands out 0 as a texture name, so 0 here means generation failed.
        if (mPreviewTextureID == 0)
        {
            Logger.logW(TAG, "Could not create texture!");
            return 0;
        }

        Logger.logD(TAG, "GL Texture created:" + mPreviewTextureID);

        // update texture parameters
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureID);
        checkGlError("glBindTexture " + mPreviewTextureID);

        // OpenGL ES 2.0 treats a non-power-of-two texture as complete only with a non-mipmap
        // minification filter and clamp-to-edge wrapping. Only level 0 is uploaded here, so no
        // mipmaps exist.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        checkGlError("glTexParameterf GL_TEXTURE_MIN_FILTER GL_NEAREST");
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError("glTexParameterf GL_TEXTURE_MAG_FILTER GL_LINEAR");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri GL_TEXTURE_WRAP_S GL_CLAMP_TO_EDGE");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri GL_TEXTURE_WRAP_T GL_CLAMP_TO_EDGE");

        // update texture contents
        loadPreviewTexture();
        
        nativeSetViewportPreviewTexture(mPreviewTextureID);

        // Texture coordinates are flipped vertically before the matrix is handed to native code,
        // so v becomes 1 - v.
        setVerticalFlip(mPreviewSTMatrix);
        nativeSetPreviewSTMatrix(mPreviewSTMatrix);

        return mPreviewTextureID;
    }

    /**
     * Initialize the surface view
     *
     * 
     * @param context program context
     */
    private void init(final Context context) {

        mContext = context;

        // notify OrionContext of the new view
        OrionContext.onViewCreated(this);

        // This must exist before setRenderer starts the GL thread, because that thread reapplies
        // this config through onContextStatusChanged as soon as the context becomes available.
        mCurrentConfig = createDefaultConfig();
        
        // Create an OpenGL ES 2.0 context.
        setEGLContextFactory(new ContextFactory());
        // The context factory and client version are set before setRenderer, because GLSurfaceView
        // rejects these calls once a renderer has been set.
        setEGLContextClientVersion(2); 

        // Set the Renderer.
        this.setRenderer(this);
        
    }

    // assume OpenGL ES context is currently active
    private void loadPreviewTexture()
    {
        // Nothing happens until the texture exists and a URI is set. A URI set before the context
        // exists is picked up when createPreviewTexture runs.
        if (mPreviewTextureID != 0 &&
            mPreviewImageUri != null)
        {
            // substitute current preview texture contents
            String filename = mPreviewImageUri.getPath();

            // only files in external storage or the app's files directory are loaded
            if ( filename.startsWith(Environment.getExternalStorageDirectory().getPath()) ||
                 filename.startsWith(mContext.getFilesDir().getPath()) )
            {
                // filename appears to already refer to local storage 
                loadTextureFromImageFile( new File(filename) );
            }
            else
            {
                Logger.logE(TAG, "Cannot load texture. Not a local file, and downloading is not supported yet");
            }

        }
    }

    /** Releases the preview texture; to be run on the GL thread */
    protected void releaseTextures() {
        Logger.logD(TAG, "Releasing textures, thread = " + Thread.currentThread().getName());
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLContext context = egl.eglGetCurrentContext();
        Logger.logV(TAG, "eglContext: " + context);

        // Reset to 0 so that createPreviewTexture generates a new texture after resume.
        if (mPreviewTextureID != 0)
        {
            GLES20.glDeleteTextures(1, new int[] {mPreviewTextureID}, 0);
            mPreviewTextureID = 0;
        }
    }

    private native void nativeOnSurfaceCreated();
    private native void nativeOnSurfaceDestroyed();

    private native void nativeOnResume();
    private native void nativeOnPause();

    /**
     * native method to load the given assets
     *
     */
    private native void nativeLoadAssets(AssetManager assets);

    /**
     * native method to release the loaded assets
     */
    private native void nativeReleaseAssets();

    private native void nativeSetSphereMeshDensity(int horizontal_count, int vertical_count);
    private native void nativeSetSphereMeshLimits(float top, float bottom, float left, float right);
    private native void nativeResetSphereMeshConfig();
    private native void nativeAddSphereMeshPart(int x_top, int y_top, int x_bottom, int y_bottom, float u_top, float v_top, float u_bottom, float v_bottom);
    private native void nativeCommitSphereMeshConfig();
    private native void nativeReleaseSphereMesh();

    protected native void nativeSetSourceLimits(float top, float bottom, float left, float right);
    protected native void nativeSetSourceSize(int width, int height);

    private native void nativeSetViewableSceneLimitTop(float top_degrees);
    private native void nativeDisableViewableSceneLimitTop();
    private native void nativeSetViewableSceneLimitBottom(float bottom_degrees);
    private native void nativeDisableViewableSceneLimitBottom();
    private native void nativeSetViewableSceneLimitHorizontal(float left_degrees, float right_degrees);
    private native void nativeDisableViewableSceneLimitHorizontal();

    protected native void nativeSetViewportPreviewTexture(int preview_tex_id);
    protected native void nativeSetPreviewSTMatrix(float[] matrix_16);
    protected native void nativeSetSTMatrix(float[] matrix_16);
    private native void nativeSetViewportProjection(int enum_value);
    private native void nativeSetViewportMapping(int enum_value);
    private native void nativeSetViewportSourceLayout(int enum_value);
    private native void nativeSetViewportTargetLayout(int enum_value);
    private native void nativeSetViewportImageFx(int enum_value);
    private native void nativeSetViewportSize(int width, int height);
    protected native void nativeSetViewportTexture(int texture_unit, int tex_id);
    protected native void nativeRenderFrame();
    private native void nativeSetBarrelLensCenterOffset(float x, float y);
    private native void nativeSetBarrelImageOffset(float left_img_center_offset_x, float left_img_center_offset_y,
            float right_img_center_offset_x, float right_img_center_offset_y);
    private native void nativeSetBarrelDistortionCoeffs(float scale_a, float scale_b, float scale_c, float scale_d);
    private native void nativeSetBarrelFillScale(float scale);

    protected native void nativeSetPreviewAlpha(float alpha);

    private void touchScroll(float from_x, float from_y, float to_x, float to_y) {
        // screen pixels to [-1, 1], y axis pointing up
        float from_x_norm = -1.0f + 2.0f * from_x/getWidth();
        // Maps pixels to [-1, 1] with y up. On a 1080 x 1920 view, x = 540 gives 0 and y = 0 gives
        // 1.
        float from_y_norm =  1.0f - 2.0f * from_y/getHeight();
        float to_x_norm = -1.0f + 2.0f * to_x/getWidth();
        float to_y_norm =  1.0f - 2.0f * to_y/getHeight();

        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().applyScroll(from_x_norm, from_y_norm, to_x_norm, to_y_norm);
        }
    }

    /**
     * Copies given config contents to current config and applies the given config to render
     *
     * @param other config
     * @throws OrionViewConfig.NotSupportedException if unable to support the config
     */
    public final void applyConfig(final OrionViewConfig other) throws OrionViewConfig.NotSupportedException {

        // early test if giving entirely unsupported parameters
        checkSupported(other);

        // checkSupported above has already thrown for a rejected config before anything is copied.
        // mCurrentConfig is updated even without a context, so onContextStatusChanged(true) can
        // apply it later. Native calls below run only while a context exists.
        synchronized (this) {
            // copy config
            mCurrentConfig.set(other);

            if (!mEGLContextAvailable)
                return;
        }


        // The sphere mesh is rebuilt from scratch in this order: density and limits, reset, the
        // parts, then commit. Other mappings release the mesh.
        if (mCurrentConfig.getMapping() == Mapping.SPHERE) {

            nativeSetSphereMeshDensity(other.getSphereMeshCols(), other.getSphereMeshRows());
            RectF sphere_limits = other.getSphereLimits();
            nativeSetSphereMeshLimits(sphere_limits.top, sphere_limits.bottom, sphere_limits.left, sphere_limits.right);
            nativeResetSphereMeshConfig();
            // Parts and textures are read by the same index, so both lists must have the same
            // length and matching order.
            for (int i=0; i<other.getSphereMeshParts().size(); i++) {
                Rect part = other.getSphereMeshParts().get(i);
                RectF texture = other.getSphereMeshTextures().get(i);
                // Rect bottom and top go to the native y_top and y_bottom arguments, and the RectF
                // does the same. Keep this pairing.
                nativeAddSphereMeshPart(
                    part.left,
                    part.bottom,
                    part.right,
                    part.top,
                    texture.left,
                    texture.bottom,
                    texture.right,
                    texture.top
                    );
            }
            nativeCommitSphereMeshConfig();

        }
        else
            nativeReleaseSphereMesh();

        // apply camera sphere limits 
        RectF sphere_limits = other.getSphereLimits();
        nativeSetSourceLimits(sphere_limits.top, sphere_limits.bottom, sphere_limits.left, sphere_limits.right);

        // apply viewable limits
        RectF scene_limits = other.getViewableSceneLimits();
        if (other.isViewableLimitEnabledTop()) nativeSetViewableSceneLimitTop(scene_limits.top);
        else nativeDisableViewableSceneLimitTop();
        if (other.isViewableLimitEnabledBottom()) nativeSetViewableSceneLimitBottom(scene_limits.bottom);
        else nativeDisableViewableSceneLimitBottom();
        if (other.isViewableLimitEnabledHorizontal()) nativeSetViewableSceneLimitHorizontal(scene_limits.left, scene_limits.right);
        else nativeDisableViewableSceneLimitHorizontal();

        // apply camera viewport settings
        nativeSetViewportSourceLayout(mCurrentConfig.getSourceLayout().code);
        nativeSetViewportTargetLayout(mCurrentConfig.getTargetLayout().code);
        nativeSetViewportMapping(mCurrentConfig.getMapping().code);
        nativeSetViewportProjection(mCurrentConfig.getProjection().code);
        nativeSetViewportImageFx(mCurrentConfig.getImageFX().code);

        // With no OrionContext instance, the field of view and zoom are left unchanged.
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            OrionSensorFusion sensor_fusion = orion_context.GetSensorFusion();
            // restore viewport FoV (and applicable min/max) 
            sensor_fusion.setViewportFOVDegrees(other.getFov(), other.getFovMin(), other.getFovMax());
            // restore viewport zoom
            sensor_fusion.setViewportZoom(other.getZoom());
        }

        nativeSetBarrelImageOffset(
                mCurrentConfig.getBarrelLeftImageOffsetX(),
                mCurrentConfig.getBarrelLeftImageOffsetY(),
                mCurrentConfig.getBarrelRightImageOffsetX(),
                mCurrentConfig.getBarrelRightImageOffsetY());
        nativeSetBarrelLensCenterOffset(
                mCurrentConfig.getBarrelLensCenterOffsetX(),
                mCurrentConfig.getBarrelLensCenterOffsetY());
        nativeSetBarrelDistortionCoeffs(
                mCurrentConfig.getBarrelDistortionCoeffA(),
                mCurrentConfig.getBarrelDistortionCoeffB(),
                mCurrentConfig.getBarrelDistortionCoeffC(),
                mCurrentConfig.getBarrelDistortionCoeffD());
        nativeSetBarrelFillScale(mCurrentConfig.getBarrelFillScale());

    }

    /**
     * Applies the default settings to render
     * 
     * Useful, for example when needing to reset image parameters on video change.
     */
    public final void applyDefaultConfig() {
        // A failure is only logged, and the previous settings stay in effect because nothing was
        // copied.
        try {
            applyConfig(createDefaultConfig());
        } catch (NotSupportedException e) {
            Log.e(TAG, "Default configuration is not supported.");
        }
    }

    

    private final Object mScreenshotLock = new Object();

    /** Captures the contents of the gl surface on the next frame. Blocks the current thread. Do not call from the main UI thread! 
     * @return the captured image
     */
    public final Bitmap captureScreenshot() {

        // The license is checked before waiting, so an unlicensed call fails without blocking.
        OrionContext.getInstance().verifyLicenseFeature("screenshots");

        // Blocks until onDrawFrame on the GL thread captures the next frame and calls notifyAll.
        // Called from the GL thread, this would never return, because that frame could not be
        // drawn. If the wait is interrupted, whatever mScreenshot held before is returned, which
        // may be null.
        synchronized (mScreenshotLock) {
            try {
                Logger.logD(TAG, "Capturing screenshot...");
                mScreenshotOnNextFrame = true;
                mScreenshotLock.wait();
                Logger.logD(TAG, "Screenshot ready.");
            } catch (InterruptedException e) {
                /* ignore */
            }
        }

        return mScreenshot;
    }

    /**
     * Capture the GL surface's contents on the next frame. Non blocking.<br>
     * The result is delivered to OnScreenshotReadyListener
     */
    public final void captureScreenshotAsync() {

        OrionContext.getInstance().verifyLicenseFeature("screenshots");

        mScreenshotAsyncOnNextFrame = true;
    }

    protected void checkGlError(final String op) {
        int error;
        // glGetError returns one queued error per call, so this loops until all errors are drained
        // and logged.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.logE(TAG, op + ": glError " + error);
        }
    }

    /**
     * Throws exception if given configuration is not supported
     *
     * @param config to check
     * @throws OrionViewConfig.NotSupportedException
     *             with reason if not supported
     */
    public final void checkSupported(final OrionViewConfig config) throws OrionViewConfig.NotSupportedException {
        checkSupportedSourceLayout(config.getSourceLayout());
        checkSupportedTargetLayout(config.getTargetLayout());
        checkSupportedMapping(config.getMapping());
        checkSupportedProjection(config.getProjection(), config);
        checkSupportedImageFX(config.getImageFX(), config);
    }

    /**
     * Creates and returns the default configuration object 
     * 
     * @return the default config
     */
    public OrionViewConfig createDefaultConfig() {
        OrionViewConfig config = new OrionViewConfig();
        // Defaults are a 64 x 64 mesh over the whole sphere, from -180 to 180 horizontally and
        // from 90 at the top to -90 at the bottom. Source and target layouts are full. The field
        // of view is 60 degrees, limited to 15 through 110, and zoom is 0.8. Barrel coefficients
        // are 1, 0, 0, 0 with a fill scale of 1.
        config.setSphereMeshDensity(64, 64);
        config.setSphereMeshHorizontalLimits(-180f, 180f);
        config.setSphereMeshVerticalLimits(90f, -90f);
        config.setTargetLayout(Layout.FULL);
        config.setSourceLayout(Layout.FULL);
        config.setMapping(Mapping.SPHERE);
        config.setProjection(Projection.RECTILINEAR);
        config.setImageFX(ImageFX.NONE);
        config.setFov(
            60f,
            15f,
            110f);

        config.setZoom(0.8f);
        config.setDefaultViewRotation( QuatF.fromRotationAxisY(0.0) );
        config.setBarrelLensCenterOffset(0f, 0f);
        config.setBarrelDistortionCoeffs(1f, 0f, 0f, 0f);
        config.setBarrelFillScale(1f);
        return config;
    }

    /**
     *  Create or update tag
     * 
     *  @param tag identifier
     */
    public final void createTag(int tag) {

        OrionContext.getInstance().verifyLicenseFeature("tags");

        // An existing tag keeps its stored state. Only new identifiers get default TagData.
        if (!mTags.containsKey(tag)) {
            mTags.put(tag, new TagData() );
        }

        OrionContext orion_context = OrionContext.getInstance();
        orion_context.createTag(tag);
    }

    /**
     *  Deletes all tags
     *
     *  To delete a specific tag, use deleteTag(int tag).
     */
    public void deleteAllTags() {
        mTags.clear();
        OrionContext orion_context = OrionContext.getInstance();
        orion_context.deleteAllTags();
    }

    /**
     *  Deletes tag with the given tag identifier
     * 
     *  @param tag identifier
     */
    public void deleteTag(int tag) {
        // The renderer deletes tags only all at once, so this tag is hidden there. It is not
        // re-created with the next surface.
        if (mTags.containsKey(tag)) {
            mTags.remove(tag);
        }
        hideTag(tag);
    }

    /**
     * Returns a current copy of config
     *
     * @return a current config
     */
    public OrionViewConfig getCurrentConfigCopy() {
        OrionViewConfig copy = new OrionViewConfig();
        copy.set(mCurrentConfig);
        return copy;
    }

    /**
     * The URI of the current preview image
     * 
     * @return the preview image URI
     */
    public Uri getPreviewImageUri() {
        return mPreviewImageUri;
    }

    /**
     * Get the dimension of the rendering surface
     * 
     * @return rendering surface dimensions
     */
    public Dimension getRenderingSurfaceDimensions() {
        return new Dimension( mSurfaceWidth, mSurfaceHeight );
    }

    /**
     *  Get tag location vector
     *
     *  @param tag identifier
     */
    public Vec3F getTagLocation(int tag) {
        if (mTags.containsKey(tag)) {
            return mTags.get(tag).location;
        }
        return null;
    }

    /**
     * Return a quaternion representing the current viewing rotation.
     *
     * @return the current viewing rotation
     */
    public QuatF getViewingRotation() {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            return orion_context.GetSensorFusion().getOrientation();
        }
        return new QuatF();
    }

    public float getViewportZoom() {
        float zoom = 1.0f;
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            zoom = orion_context.GetSensorFusion().getViewportZoom();
        }
        return zoom;
    }

    /**
     * Returns true if the device has orientation sensors
     *
     * @return true if the device has orientation sensors
     */
    public boolean hasOrientationSensors() {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            return orion_context.GetSensorFusion().isAvailable();
        }
        return false;
    }

    /**
     *  Hides all tags
     *
     *  To hide a single tag, use hideTag(int tag)
     */
    public void hideAllTags() {
        for (TagData tag_data : mTags.values()) {
            tag_data.location = null;
        }
        OrionContext orion_context = OrionContext.getInstance();
        orion_context.hideAllTags();
    }

    /**
     *  Hides a tag with the given identifier
     *
     *  To hide all tags, use hideAllTags().
     *
     *  @param tag identifier
     */
    public void hideTag(int tag) {
        if (mTags.containsKey(tag)) {
            mTags.get(tag).location = null;
        }
        OrionContext orion_context = OrionContext.getInstance();
        orion_context.hideTag(tag);
    }

    /**
     * Query whether orientation sensors are enabled. This can be changed with {@link #setOrientationSensorControlEnabled(boolean)}
     *
     * @return whether orientation sensors are enabled
     */
    public boolean isOrientationSensorControlEnabled() {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            return orion_context.GetSensorFusion().isEnabled();
        }
        return false;
    }

    public boolean isPinchRotationEnabled() {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            return orion_context.GetSensorFusion().isPinchRotationEnabled();
        }
        return false;
    }

    /**
     * Query if a configuration is supported with this view
     *
     * @param config to check
     * @return true if supported, false if not supported
     */
    public final boolean isSupported(final OrionViewConfig config)
    {
        try {
            checkSupported(config);
        } catch (NotSupportedException e) {
            return false;
        }
        return true;
    }

    /**
     * Query if a Image FX is supported with the given 360 config
     * @param fx image to check
     * @return true, if supported
     */
    public final boolean isSupportedImageFX(ImageFX fx, final OrionViewConfig config)
    {
        try {
            checkSupportedImageFX(fx, config);
        } catch (NotSupportedException e) {
            return false;
        }
        return true;
    }

    /**
     * Query if a mapping is supported with this view
     * @param mapping to check
     * @return true, if supported
     */
    public final boolean isSupportedMapping(final OrionViewConfig.Mapping mapping)
    {
        try {
            checkSupportedMapping(mapping);
        } catch (NotSupportedException e) {
            return false;
        } catch (LicenseVerificationException e) {
            return false;
        }
        return true;
    }

    /**
     * Query if a projection is supported with the given 360 config
     *
     * @param projection to check
     * @return true, if supported
     */
    public final boolean isSupportedProjection(final OrionViewConfig.Projection projection, final OrionViewConfig config)
    {
        try {
            checkSupportedProjection(projection, config);
        } catch (NotSupportedException e) {
            return false;
        }
        return true;
    }

    /**
     * Query if a source layout is supported with this view
     *
     * @param source layout to check
     * @return true, if supported
     */
    public final boolean isSupportedSourceLayout(final OrionViewConfig.Layout source_layout)
    {
        try {
            checkSupportedSourceLayout(source_layout);
        } catch (NotSupportedException e) {
            return false;
        }
        return true;
    }

    /**
     * Query if a target layout is supported with this view
     *
     * @param target layout to check
     * @return true, if supported
     */
    public final boolean isSupportedTargetLayout(final OrionViewConfig.Layout target_layout)
    {
        try {
            checkSupportedTargetLayout(target_layout);
        } catch (NotSupportedException e) {
            return false;
        }
        return true;
    }

    /**
     * Loads given image into preview texture. Scales image down if too large.
     * 
     * @param source_image image to preview
     */
    protected void loadTextureFromImageFile(File source_image)
    {
        // Precondition: the preview texture is bound on the current GL context. The upload goes to
        // whatever texture is bound to GL_TEXTURE_2D.
        if (!source_image.isFile())
        {
            Logger.logE(TAG, "Cannot load texture. Source file does not exist, or is not a file. Uri = " + source_image.getPath());
            return;
        }

        // load image from filesystem
        Options opts = new Options();
        // Turning off inScaled keeps density scaling from changing the size that the loop below
        // works with.
        opts.inScaled = false;
        // The first pass reads only the dimensions. With inJustDecodeBounds set, no pixels are
        // allocated and the returned bitmap is null.
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(source_image.getPath(), opts);
        opts.inSampleSize = 1;
        // Halves the resolution by powers of two until both sides fit the GL limit. For example,
        // an 8192 x 4096 image with a 4096 limit ends with inSampleSize 2 and decodes at 4096 x
        // 2048. mMaxTextureSize is already set when this runs from loadPreviewTexture, because the
        // preview texture ID is nonzero only after createPreviewTexture has read the limit.
        while (opts.outWidth/opts.inSampleSize > mMaxTextureSize ||
                opts.outHeight/opts.inSampleSize > mMaxTextureSize) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(source_image.getPath(), opts);
        if (bitmap == null) {
            Logger.logE(TAG, "Cannot load texture. Could not decode bitmap. Uri = " + source_image.getPath());
            return;
        }

        // update current texture
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("texImage2D");
        // After a full decode, outWidth and outHeight hold the size of the decoded bitmap. These
        // fields therefore record the downsampled size that was actually uploaded, not the size in
        // the file.
        mImageWidth = opts.outWidth;
        mImageHeight = opts.outHeight;
        mImageSizeChanged = true;

        // texImage2D has copied the pixels into the bound GL texture, so the bitmap can be
        // recycled at once.
        bitmap.recycle();
    }

    // hook for subclasses
    protected void onSurfaceAvailable() {

    }

    public void onContextStatusChanged(final boolean available) {
        Logger.logD(TAG, "onContextStatusChanged(): available = " + available + ", thread = " + Thread.currentThread().getName());
        if (available) {
            // restore surface image settings
            try {
                // A copy is applied because applyConfig copies its argument into mCurrentConfig.
                // This re-sends every stored setting to the new native context.
                applyConfig( getCurrentConfigCopy() );
            } catch (NotSupportedException e) {
                // should not be possible
                Logger.logE(TAG, Log.getStackTraceString(e));
            }
            // restore textures
            createPreviewTexture();
        } else {
            // The texture is not deleted here, because its context is going away with it. Only the
            // ID is dropped, so createPreviewTexture makes a new texture next time.
            nativeReleaseAssets();
            mPreviewTextureID = 0;
        }
        // Listeners are called on the main thread, posted from the GL thread. A listener set after
        // the context became available is not told about that earlier change.
        Handler main_handler = new Handler(Looper.getMainLooper());
        main_handler.post(new Runnable() {

            @Override
            public void run() {
                if (mOnContextStatusChangeListener != null) {
                    mOnContextStatusChangeListener.onContextStatusChanged(available);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.logD(TAG, "GL Surface View detached from window: thread = " + Thread.currentThread().getName());

        OrionContext.onViewDestroyed(this);

        super.onDetachedFromWindow();
    }

    @Override
    public void onDeviceDisplayRotationChanged(int screenRotation) {
        // not used
    }

    /**
     * Sets the viewpoint according to config's default view rotation.
     */
    @Override
    public void onDeviceOrientationChanged(QuatF deviceRotation) {
        Logger.logD(TAG, "Now applying default view rotation");
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null)
        {
            OrionSensorFusion fusion = orion_context.GetSensorFusion();
            if (fusion != null)
                fusion.setViewingRotation( mCurrentConfig.getDefaultViewRotation() );
        }
        // The default view rotation is applied once, on the first orientation report after the
        // context is created, and then this view stops listening. createContext registers it again
        // for the next context.
        unregisterOrientationChangeListener(OrionSurfaceView.this);
    }

    /* GLSurfaceView.Renderer */
    @Override
    public void onDrawFrame(final GL10 gl) {

        // The flag is cleared before notifyAll, so the waiting caller wakes with mScreenshot
        // already holding this frame.
        if (mScreenshotOnNextFrame) {
            mScreenshot = ImageUtils.screenshot(gl, mSurfaceWidth, mSurfaceHeight);

            mScreenshotOnNextFrame = false;
            synchronized (mScreenshotLock) {
                mScreenshotLock.notifyAll();
            }
        }
        if (mScreenshotAsyncOnNextFrame) {
            mScreenshot = ImageUtils.screenshot(gl, mSurfaceWidth, mSurfaceHeight);
            mScreenshotAsyncOnNextFrame = false;

            // deliver the result on the UI thread
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (mOnScreenshotReadyListener != null) {
                        mOnScreenshotReadyListener.onScreenshotReady(OrionSurfaceView.this, mScreenshot);
                    }
                }});
        }
        // Texture uploads need the current GL context. setPreviewImageURI therefore only raises
        // this flag, and the load happens here on the GL thread. The texture is bound first
        // because loadTextureFromImageFile uploads to whatever texture is bound.
        if (mPreviewTextureLoadOnNextFrame)
        {
            mPreviewTextureLoadOnNextFrame = false;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureID);
            loadPreviewTexture();
        }

        // The alpha is pushed on every frame, so setPreviewAlpha takes effect on the next draw
        // without the caller touching GL.
        nativeSetPreviewAlpha(mPreviewAlpha);

    }

    @Override
    public void onPause()
    {
        Logger.logD(TAG, "onPause(): thread = " + Thread.currentThread().getName());
        
        // This is queued before super.onPause, so the texture is deleted on the GL thread while
        // its context is still current.
        queueEvent(new Runnable() {
            public void run() {
                releaseTextures();
            }
        });
        
        OrionContext.getInstance().onPause();
        nativeOnPause();

        // release the player surface
        if (mPlayerSurface != null) {
            // The surface is set to null after release so that a later pause does not release it
            // again.
            mPlayerSurface.release();
            mPlayerSurface = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.logD(TAG, "onResume(): thread = " + Thread.currentThread().getName());
        // The GL thread is resumed first. The context and surface callbacks then restore the
        // config and the textures.
        super.onResume();

        OrionContext.getInstance().onResume();
        nativeOnResume();
    }
    
    /* GLSurfaceView.Renderer */
    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {

        Logger.logD(TAG, "onSurfaceChanged(): thread = " + Thread.currentThread().getName());

        boolean was_surface_created;

        mSurfaceWidth = width;
        mSurfaceHeight = height;

    
        // This mirrors the check in ContextFactory.createContext. If the EGL context already
        // exists and availability was not yet complete, this call completes it and fires the
        // callback. Later size changes only update the viewport size and the stored width and
        // height.
        was_surface_created = mSurfaceCreated && mEGLContextAvailable;
        mSurfaceCreated = true;
        nativeSetViewportSize(width, height);

        if (mEGLContextAvailable && !was_surface_created) {
            // surface becomes available
            onContextStatusChanged(true);
        }
    }

    /* GLSurfaceView.Renderer */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {

        Logger.logD(TAG, "onSurfaceCreated(): thread = " + Thread.currentThread().getName());

        // apply parameters
        OrionContext orion_context = OrionContext.getInstance();
        orion_context.applyLicenseParams();

        // re-apply tags, if any
        orion_context.deleteAllTags();
        // deleteAllTags first clears any tags left on the native side. Then each locally
        // remembered tag is re-created with its stored state. Only tags made with createTag are
        // remembered here.
        for (Map.Entry<Integer, TagData> tag : mTags.entrySet()) {
            int tag_id = tag.getKey();
            TagData tag_data = tag.getValue();
            OrionContext.getInstance().createTag(tag_id);
            if (tag_data.assetFilename.length() > 0)
                OrionContext.getInstance().setTagAssetFilename(tag_id, tag_data.assetFilename);
            if (tag_data.bitmap != null)
                orion_context.setTagBitmap(tag_id, tag_data.bitmap, false);
            // Rotation takes precedence over location. setTagLocation clears the stored rotation,
            // so whichever of the two was set last wins.
            if ( tag_data.rotation != null )
                orion_context.setTagRotation( tag_id, tag_data.rotation );
            else if ( tag_data.location != null )
                orion_context.setTagLocation(tag_id, tag_data.location);
            // A scale of -1 is the unset default, so scale is re-sent only after setTagScale has
            // stored non-negative values.
            if (tag_data.scaleX >= 0 && tag_data.scaleY >= 0)
                orion_context.setTagScale(tag_id, tag_data.scaleX, tag_data.scaleY);
            orion_context.setTagAlpha(tag_id, tag_data.alpha);
            orion_context.setTagTranslation(tag_id, tag_data.transX, tag_data.transY);
        }

        // Assets are loaded last, after the tags have been re-created.
        nativeLoadAssets(getContext().getAssets());
    }

    private Bitmap mScreenshot = null;
    private OrionSurfaceView.OnClickListener mOnClickListener = null;
    private OrionSurfaceView.OnPointingListener mOnPointingListener = null;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
        // Positions are normalized by half the longer side, so both axes share one scale and y
        // points up. The division is integer. For example, on a 1920 x 1080 view the scale is 960,
        // and a touch at (1920, 0) gives (1.0, 0.5625).
        float scale = (getWidth() > getHeight() ? getWidth() : getHeight()) / 2;
        float mouse_x = event.getX(0);
        float mouse_y = event.getY(0);
        float centered_x = (mouse_x - getWidth() / 2) / scale;
        float centered_y = -1 * (mouse_y - getHeight() / 2) / scale;
        PointF mouse_pos = new PointF(centered_x, centered_y);
        Vec3F perspective_coords = null;
        Vec3F scene_coords = null;
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context == null) {
            // Events are always consumed, even when no OrionContext exists.
            return true;
        }
        perspective_coords = orion_context.GetSensorFusion()
                .getPerspectiveCoordinates(centered_x, centered_y);
        scene_coords = orion_context.GetSensorFusion()
                .getSceneCoordinates(centered_x, centered_y);
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN: {
                // Every gesture starts as a click candidate.
                mTouchFirst.set(event.getX(0), event.getY(0));
                mTouch.set(mTouchFirst);
                mTouchMode = TOUCH_CLICK;
                if (mOnPointingListener != null) {
                    mOnPointingListener.onPointingBegins(
                            this, mouse_pos, perspective_coords, scene_coords);
                }
                // single touch only
                OrionContext.getInstance()
                        .GetSensorFusion()
                        .setPointerCount(1);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A click is reported only if the touch never became a drag or a pinch.
                if (mOnClickListener != null && mTouchMode == TOUCH_CLICK) {
                    mOnClickListener.onClick(this, event);
                }
                if (mOnPointingListener != null) {
                    mOnPointingListener.onPointingEnds(
                            this, mouse_pos, perspective_coords, scene_coords);
                }
                // End of drag phase
                mTouchMode = TOUCH_NONE;

                OrionContext.getInstance()
                    .GetSensorFusion()
                    .setPointerCount(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                mTouch.set(event.getX(), event.getY());

                // A touch stays a click candidate until it moves farther than
                // TOUCH_DRAG_HYSTERESIS from where it went down. Only then does it start
                // scrolling, so a tap that moves slightly still counts as a click.
                if (mTouchMode == TOUCH_CLICK) {
                    // Calculate distance to first touch
                    double distance = Math.sqrt(Math.pow(mTouch.x - mTouchFirst.x, 2) + Math.pow(mTouch.y - mTouchFirst.y, 2));

                    // The hysteresis prevents drift
                    if (distance > TOUCH_DRAG_HYSTERESIS) {
                        mTouchMode=TOUCH_DRAG;
                    }
                } else if (mTouchMode == TOUCH_DRAG) {
                    // Apply scroll
                    touchScroll(mTouchLast.x, mTouchLast.y, mTouch.x, mTouch.y);

                } else if (mTouchMode == TOUCH_ZOOM) {
                    PointF v = new PointF(
                            event.getX(0) - event.getX(1),
                            event.getY(0) - event.getY(1));
                    // Calculate current zoom with respect to
                    // the previous pinch distance
                    float curDist = v.length();
                    // Distances of 10 px or less are skipped to avoid a ratio against a near-zero
                    // pinch. The ratio is relative to the previous move event: going from 200 px
                    // to 220 px gives 1.1.
                    if (curDist > 10.0f) {
                        float zoom = curDist / mDoubleTouchDistance;
                        float applied_zoom = OrionContext.getInstance().GetSensorFusion().increaseViewportZoom(zoom);
                        // update current config, for example if it is restored after recreating context
                        mCurrentConfig.setZoom(applied_zoom);
                    }
                    // This is updated even when zoom was skipped, so the next ratio compares
                    // against this event's distance.
                    mDoubleTouchDistance = curDist;


                    // Calculate rotation
                    double angle = Math.atan2(mTouchPreviousVector.y, mTouchPreviousVector.x)
                            - Math.atan2(v.y, v.x);

                    // The angle is the previous direction of the finger-to-finger vector minus the
                    // current one, in radians. Rotation is therefore applied in small steps, one
                    // per event.
                    OrionContext.getInstance().GetSensorFusion().applyRotation((float)angle);

                    // Save vector for next angle calculation
                    mTouchPreviousVector = v;

                    
                    // calculate the midpoint
                    mTouchMid.set(
                            (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);

                    // Apply scroll
                    touchScroll(mTouchMidLast.x, mTouchMidLast.y, mTouchMid.x, mTouchMid.y);
                }

                break;
            } // ACTION_MOVE

            case MotionEvent.ACTION_POINTER_DOWN: {
                mTouchPreviousVector.set(
                        event.getX(0) - event.getX(1),
                        event.getY(0) - event.getY(1));

                // calculate the initial distance between fingers
                mTouchInitialDist = mDoubleTouchDistance = mTouchPreviousVector.length();

                // calculate the midpoint
                mTouchMid.set(
                        (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);

                // Set scroll
                mTouchMidLast.set(mTouchMid);

                // Double touch zoom
                if (mTouchInitialDist > 10.0f) {
                    // Zoom mode needs the fingers more than 10 px apart. Otherwise the mode set by
                    // ACTION_DOWN stays in effect.
                    mTouchMode = TOUCH_ZOOM;
                }
                
                // tell the sensor fusion that there are now multiple touch points
                OrionContext.getInstance()
                    .GetSensorFusion()
                    .setPointerCount(2);

                break;
            } // ACTION_POINTER_DOWN

            case MotionEvent.ACTION_POINTER_UP: {
                // When one finger lifts, the gesture ends entirely. The remaining finger does not
                // drag until a new ACTION_DOWN.
                mTouchMode = TOUCH_NONE;

                // tell the sensor fusion that there are again only one touch point
                OrionContext.getInstance()
                    .GetSensorFusion()
                    .setPointerCount(1);
                break;
            } // ACTION_POINTER_UP

        } // switch actionMask

        // These are saved after every event, so the next ACTION_MOVE scrolls by the change since
        // this one.
        mTouchLast.set(mTouch);
        mTouchMidLast.set(mTouchMid);

        return true;
    }

    /**
     * Register a listener for orientation changes. Note that OrionSurfaceView registers itself when its EGL context is created.
     *
     * @param listener to register
     * @see OrionSensorFusion.Listener
     */
    public void registerOrientationChangeListener(OrionSensorFusion.Listener listener) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().registerOrientationChangeListener(listener);
        }
    }

    /**
     *  Sets whether pinch gesture rotation is enabled
     * 
     *  @param yes to enable
     */
    public void setPinchRotationEnabled(boolean yes) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setPinchRotationEnabled(yes);
        }
    }

    /**
     * Sets the preview textured alpha amount (0..1).
     * 
     * @param alpha value to set, clamped to [0..1]
     */
    public void setPreviewAlpha(float alpha) {
        // Clamps to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0.
        mPreviewAlpha = (alpha > 1.0f) ? 1.0f : ((alpha < 0.0f) ? 0.0f : alpha);
    }

    /**
     * Sets the preview texture to the image file at the given path.
     *
     * @param path path to local file, to setup the preview texture for.
     */
    public final void setPreviewImagePath(String path) {
        Uri uri = Uri.parse(path);
        this.setPreviewImageURI(uri);
    }

    /**
     * Sets the preview texture to the image file at the given URI.
     * 
     * @param uri for local file, to setup the preview texture for.
     */
    public synchronized final void setPreviewImageURI(Uri uri) {

        OrionContext.getInstance().verifyLicenseFeature("preview_image");

        Logger.logI(TAG, "setPreviewImageURI(), URI =  " + uri.getPath());

        OrionContext.getInstance().verifyLicense();

        mPreviewImageUri = uri;
        // GL work is deferred to onDrawFrame, which clears this flag on the GL thread.
        mPreviewTextureLoadOnNextFrame = true;
    }

    /**
     * Set the viewing rotation to the given quaternion rotation.
     * To query the rotation quaternion, use {@link #getViewingRotation()}.
     *
     * @param w rotation quaternion
     * @param x rotation quaternion
     * @param y rotation quaternion
     * @param z rotation quaternion
     * @see #getViewingRotation()
     * @see QuatF
     */
    public void setViewingRotation(float w, float x, float y, float z) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setViewingRotation(w, x, y, z);
        }

    }

    /**
     * Set the viewing rotation to the given quaternion rotation.
     *
     * @param rotation rotation quaternion
     * @see #getViewingRotation()
     */
    public void setViewingRotation(QuatF rotation) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setViewingRotation(rotation.w, rotation.x, rotation.y, rotation.z);
        }
    }

    /**
     * Sets the viewing rotation at the horizon to the given angle.
     *
     * @param eulerAngle_y_degrees euler angle y to set, in degrees.
     */
    public void setViewingRotationAtHorizon(float eulerAngle_y_degrees) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setViewingRotationAtHorizon(eulerAngle_y_degrees);
        }
    }

    public final void setViewingRotationFromYawPitchRoll(float azimuth_degree, float pitch_degree, float roll_degree) {
        // 57.2957795 is degrees per radian, so 90 degrees becomes about 1.5708 radians.
        QuatF rotateAboutZ = QuatF.fromRotationAxisZ( roll_degree / 57.2957795f);
        QuatF rotateAboutY = QuatF.fromRotationAxisY( azimuth_degree / 57.2957795f);
        QuatF rotateAboutX = QuatF.fromRotationAxisX( pitch_degree / 57.2957795f);
        QuatF rot = rotateAboutZ.multiply(
                rotateAboutX.multiply(rotateAboutY));
        // The result is normalized to remove rounding drift left by the two products.
        rot.normalize();

        // apply to sensor fusion
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setViewingRotation(rot);
        }
    }

    /**
     * Sets the viewport down rotation.
     *
     * @param y_axis_eulerAngle down rotation to apply
     */
    public void setViewportDownRotation(float y_axis_eulerAngle) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setViewportDownRotation(y_axis_eulerAngle);
        }
    }

    /**
     * Enables or disables updates of the viewport down rotation.
     * @see #setViewportDownRotation(float)
     *
     * @param enabled true to enable updates
     */
    public void setViewportDownRotationUpdatesEnabled(boolean enabled) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setViewportDownUpdatesEnabled(enabled);
        }
    }

    /**
     * Specify a viewport zoom. The zoom actually applied is stored to the current config.
     *
     * @param zoom value to set
     */
    public void setViewportZoom(float zoom) {
        if (OrionContext.getInstance() != null) {
            float applied_zoom = OrionContext.getInstance().GetSensorFusion().setViewportZoom(zoom);
            mCurrentConfig.setZoom(applied_zoom);
        }
    }

    /**
     * Unregister an orientation change listener
     *
     * @param listener to unregister
     * @see #registerOrientationChangeListener(fi.solnotec.orion360.OrionSensorFusion.Listener)
     */
    public void unregisterOrientationChangeListener(OrionSensorFusion.Listener listener) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().unregisterOrientationChangeListener(listener);
        }
    }

    /**
     * Sets the image FX
     *
     * @param effect to set
     * @throws NotSupportedException to see reason if not supported
     */
    public void setImageFX(OrionViewConfig.ImageFX effect)
            throws OrionViewConfig.NotSupportedException {
        ImageFX old_fx = mCurrentConfig.getImageFX();
        mCurrentConfig.setImageFX(effect);
        try {
            checkSupported(mCurrentConfig);
            nativeSetViewportImageFx(mCurrentConfig.getImageFX().code);
        }
        catch(NotSupportedException e) {
            // The rollback keeps mCurrentConfig from holding a rejected value, since that config
            // is reapplied when the context returns.
            mCurrentConfig.setImageFX(old_fx);
            throw e;
        }
    }


    /**
     * Sets the mapping of the video.
     * 
     * This resets all other settings to their default values.
     *
     * @param mapping to set
     * @throws NotSupportedException to see reason if not supported
     */

    public void setMapping(OrionViewConfig.Mapping mapping)
            throws OrionViewConfig.NotSupportedException {
        OrionViewConfig config = createDefaultConfig();
        config.setMapping(mapping);
        applyConfig(config);
        // applyConfig copied into the old object. The reference is then replaced by the fresh
        // default, so every other setting is reset.
        mCurrentConfig = config;
    }

    /**
     * Sets a click listener
     *
     * @param listener to set
     */
    public void setOnClickListener(OrionSurfaceView.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Sets the on available listener
     *
     * @param listener to set
     */
    public void setOnContextStatusChangeListener(OnContextStatusChangeListener listener) {
        mOnContextStatusChangeListener = listener;
    }

    /**
     * Sets pointing listener that listens to 3d pointing events
     *
     * @param pointing_listener to set
     */
    public void setOnPointingListener(OrionSurfaceView.OnPointingListener pointing_listener) {
        mOnPointingListener = pointing_listener;
    }

    public void setOnScreenshotReadyListener(OnScreenshotReadyListener listener) {
        mOnScreenshotReadyListener = listener;
    }

    /**
     * Enables or disables the use of the device's magnetometer in orientation tracking.
     *
     * @param yes true to enable the magnetometer, false otherwise
     */
    public void setOrientationMagnetometer(boolean yes) {
        OrionContext orion_context = OrionContext.getInstance();
        if (orion_context != null) {
            orion_context.GetSensorFusion().setMagnetometerEnabled(yes);
        }
    }

    /**
     * Enable consumption of orientation control sensors.
     *
     * @param yes True to enable consumption of orientation sensors, false otherwise
     * @return the enabled state after update
     */
    public boolean setOrientationSensorControlEnabled(boolean yes) {
        OrionContext orion_context = OrionContext.getInstance();
        boolean enabled = false;
        if (orion_context != null)
            enabled = orion_context.GetSensorFusion().setEnabled(yes);
        return enabled;
    }

    /**
     *  Sets the projection of the video
     * 
     *  Projection is independent from mapping.
     *
     *  @param projection to set
     *  @throws NotSupportedException to see reason if not supported
     */
    public void setProjection(OrionViewConfig.Projection projection)
            throws OrionViewConfig.NotSupportedException {
        OrionViewConfig.Projection old_projection = mCurrentConfig.getProjection();
        mCurrentConfig.setProjection(projection);
        try {
            checkSupported(mCurrentConfig);
            nativeSetViewportProjection(mCurrentConfig.getProjection().code);
        }
        catch(NotSupportedException e) {
            mCurrentConfig.setProjection(old_projection);
            throw e;
        }
    }

    /**
     *  Sets the source layout of the video
     * 
     *  @param source_layout to set
     *  @throws NotSupportedException to see reason if not supported
     */
    public void setSourceLayout(OrionViewConfig.Layout source_layout)
            throws OrionViewConfig.NotSupportedException {
        OrionViewConfig.Layout old_layout = mCurrentConfig.getSourceLayout();
        mCurrentConfig.setSourceLayout(source_layout);
        try {
            checkSupported(mCurrentConfig);
            nativeSetViewportSourceLayout(mCurrentConfig.getSourceLayout().code);
        }
        catch(NotSupportedException e) {
            mCurrentConfig.setSourceLayout(old_layout);
            throw e;
        }
    }

    /**
     *  Set tag alpha amount.
     * 
     *  Default value is 1 (full alpha).
     *  
     *  @param tag identifier
     *  @param alpha value
     */
    public void setTagAlpha(int tag, float alpha) {
        // A tag not made with createTag is still sent to OrionContext but is not remembered. It is
        // therefore not restored after the surface is recreated.
        if (mTags.containsKey(tag)) {
            mTags.get(tag).alpha = alpha;
        }

        OrionContext orion_context = OrionContext.getInstance();
        orion_context.setTagAlpha(tag, alpha);
    }

    /**
     *  Sets the given texture bitmap asset file name to the given tag
     *
     *  @param tag identifier
     *  @param assetFileName source of the texture
     */
    public void setTagAssetFilename(int tag, String assetFileName) {
        if (mTags.containsKey(tag)) {
            mTags.get(tag).assetFilename = assetFileName;
        }
        OrionContext.getInstance().setTagAssetFilename(tag, assetFileName);
    }

    /**
     *  Sets the given texture bitmap to the given tag. The bitmap is flipped vertically and the original is recycled.
     *
     *  @param tag identifier
     *  @param bitmap to set for the tag
     */
    public void setTagBitmap(int tag, Bitmap bitmap) {

        Matrix flip = new Matrix();
        // Flips the bitmap vertically about its centre. The caller's bitmap is recycled right
        // after, so the caller must not use it again.
        flip.postScale(1f, -1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap bitmap_flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
        bitmap.recycle();

        if (mTags.containsKey(tag)) {
            mTags.get(tag).bitmap = bitmap_flipped;
        }

        OrionContext orion_context = OrionContext.getInstance();
        orion_context.setTagBitmap(tag, bitmap_flipped, false);
    }

    /**
     *  Sets the tag location to the given vector in scene coordinates
     *
     *  The vector is normalized to a unit vector.
     *
     *  @param tag identifier
     *  @param x_scene_coordinate Scene source coordinate of the tag
     *  @param y_scene_coordinate Scene source coordinate of the tag
     *  @param z_scene_coordinate Scene source coordinate of the tag
     *  @see #setTagLocation(int, fi.solnotec.math.Vec3F)
     */
    public void setTagLocation(int tag, float x_scene_coordinate, float y_scene_coordinate, float z_scene_coordinate) {
        setTagLocation(tag, new Vec3F(x_scene_coordinate, y_scene_coordinate, z_scene_coordinate));
    }

    /**
     *  Sets the tag location to the given vector in scene coordinates.
     *
     *  Vectors shorter than 0.01 are ignored; others are normalized to a unit vector.
     *
     *  @param tag identifier
     *  @param scene_coordinates vector to set
     */
    public void setTagLocation(int tag, Vec3F scene_coordinates) {
        // Vectors shorter than 0.01 are ignored, because they give no reliable direction. Others
        // are stored as unit vectors, so (0, 3, 4) becomes (0, 0.6, 0.8).
        if (scene_coordinates.length() < 0.01) {
            return;
        }
        scene_coordinates.setUnit();
        if (mTags.containsKey(tag)) {
            mTags.get(tag).location = scene_coordinates;
            // Clearing the rotation makes this location the value re-sent when the surface is
            // recreated.
            mTags.get(tag).rotation = null;
        }
        OrionContext orion_context = OrionContext.getInstance();
        orion_context.setTagLocation(tag, scene_coordinates);
    }

    /**
     * Sets the rotation of the tag.
     *
     * @param tag identifier
     * @param tag_rotation rotation to set
     */
    public void setTagRotation(int tag, QuatF tag_rotation) {
        if (mTags.containsKey(tag)) {
            mTags.get(tag).rotation = tag_rotation;
            Vec3F ref_vector = new Vec3F(0f, 0f, -1.0f);
            Matrix33f R = Matrix33f.fromQuaternion(tag_rotation);
            ref_vector.setMultiply(R, ref_vector);
            mTags.get(tag).location = ref_vector;
        }
        OrionContext orion_context = OrionContext.getInstance();
        orion_context.setTagRotation(tag, tag_rotation);
    }

    /**
     * Sets the scale of the given tag
     *
     * @param tag identifier
     * @param scale_x relative scale factor of x direction
     * @param scale_y relative scale factor of y direction
     */
    public void setTagScale(int tag, float scale_x, float scale_y) {
        if (mTags.containsKey(tag)) {
            mTags.get(tag).scaleX = scale_x;
            mTags.get(tag).scaleY = scale_y;
        }

        OrionContext orion_context = OrionContext.getInstance();
        orion_context.setTagScale(tag, scale_x, scale_y);
    }

    /**
     * Sets a tag translation (2D).
     *
     * @param tag identifier
     * @param trans_x_fovScale translation in x direction
     * @param trans_y_fovScale translation in y direction
     */
    public void setTagTranslation(int tag, float trans_x_fovScale, float trans_y_fovScale) {
        if (mTags.containsKey(tag)) {
            mTags.get(tag).transX = trans_x_fovScale;
            mTags.get(tag).transY = trans_y_fovScale;
        }

        OrionContext orion_context = OrionContext.getInstance();
        orion_context.setTagTranslation(tag, trans_x_fovScale, trans_y_fovScale);
    }

    /**
     *  Sets the target layout of the video
     * 
     *  Target layout describes how the video stream is displayed in the viewport.
     *
     *  @param target_layout to set
     *  @throws NotSupportedException to see reason if not supported
     */
    public void setTargetLayout(OrionViewConfig.Layout target_layout)
            throws OrionViewConfig.NotSupportedException {
        OrionViewConfig.Layout old_layout = mCurrentConfig.getTargetLayout();
        mCurrentConfig.setTargetLayout(target_layout);
        try {
            checkSupported(mCurrentConfig);
            nativeSetViewportTargetLayout(mCurrentConfig.getTargetLayout().code);
        }
        catch(NotSupportedException | LicenseVerificationException e) {
            mCurrentConfig.setTargetLayout(old_layout);
            throw e;
        }
    }

    /**
     * Writes a column-major 4x4 texture matrix that maps (u, v) to (u, 1 - v). Element 5 scales v
     * by -1 and element 13 is the v translation of +1. For example, v = 0.25 becomes 0.75 and u is
     * unchanged. Every element is overwritten, so the prior contents do not matter, but the array
     * must hold at least 16 floats.
     */
    protected void setVerticalFlip(float[] matrix)
    {
        // flip the y coordinate
        // note that OpenGL works with column major matrices!
        matrix[0] = 1.0f;
        matrix[3] = 0.0f;
        matrix[2] = 0.0f;
        matrix[1] = 0.0f;
                
        matrix[5] = -1.0f;
        matrix[7] = 0.0f;
        matrix[6] = 0.0f;
        matrix[4] = 0.0f;
                
        matrix[10] = 1.0f;
        matrix[11] = 0.0f;
        matrix[9] = 0.0f;
        matrix[8] = 0.0f;
                
        matrix[13] = 1.0f;
        matrix[15] = 1.0f;
        matrix[14] = 0.0f;
        matrix[12] = 0.0f;
    }

    // GL texture of the preview image
    int mPreviewTextureID = 0;
    // URI of the preview image
    Uri mPreviewImageUri = null;
    // indication whether previously pushed preview texture did not yet arrive to GL
    private boolean mPreviewTextureLoadOnNextFrame = false;
    // amount of preview texture alpha
    float mPreviewAlpha = 0;
    // maximum size of an openGL ES texture at the Surface view
    int mMaxTextureSize = -1;

    // texture transform matrix
    protected float[] mSTMatrix = new float[16];
    // texture transform matrix of the preview image
    protected float[] mPreviewSTMatrix = new float[16];

    // Set to true when the OpenGL ES context is available
    private boolean mEGLContextAvailable = false;
    // Set to true when a rendering surface (app) is ready
    protected boolean mSurfaceCreated = false;


    protected volatile Surface mPlayerSurface = null;

    /**
     * -1 until onSurfaceChanged reports the size. Screenshots are captured at this size.
     */
    protected int mSurfaceWidth = -1;
    protected int mSurfaceHeight = -1;

    // Size of the most recently loaded image, and whether it has changed
    protected int mImageWidth = -1;
    protected int mImageHeight = -1;
    /**
     * Set by loadTextureFromImageFile on the GL thread. It is volatile so other threads see the
     * change.
     */
    protected volatile boolean mImageSizeChanged = false;


    private OrionViewConfig mCurrentConfig;

    /* Tags */
    private HashMap<Integer, TagData> mTags = new HashMap<Integer, TagData>();
    private OnContextStatusChangeListener mOnContextStatusChangeListener = null;

    private boolean mScreenshotOnNextFrame = false;
    private boolean mScreenshotAsyncOnNextFrame = false;
    private OnScreenshotReadyListener mOnScreenshotReadyListener = null;
    // Distance in pixels the finger must move before a touch turns into a drag
    private double TOUCH_DRAG_HYSTERESIS = getResources().getDisplayMetrics().xdpi / 30.0f;
    // Touch
    private int TOUCH_NONE = 0;
    /**
     * Touch modes: NONE is idle, CLICK is pressed but not yet moved past the hysteresis, DRAG is a
     * one-finger scroll, and ZOOM is a two-finger pinch that also rotates and scrolls.
     */
    private int TOUCH_CLICK = 1;
    private int TOUCH_DRAG = 2;
    private int TOUCH_ZOOM = 3;
    private int mTouchMode = TOUCH_NONE;
    private PointF mTouch = new PointF(0, 0);
    private PointF mTouchFirst = new PointF(0, 0);
    private PointF mTouchLast = new PointF(0, 0);
    private PointF mTouchMid = new PointF(0, 0);
    private PointF mTouchMidLast = new PointF(0, 0);
    private float   mTouchInitialDist = 0;

    /**
     * Pinch distance from the previous event, used as the denominator of the next zoom ratio.
     */
    private float mDoubleTouchDistance = 0;
    /**
     * Finger-to-finger vector from the previous event, used for the incremental pinch rotation.
     */
    private PointF mTouchPreviousVector = new PointF(0, 0);
}
