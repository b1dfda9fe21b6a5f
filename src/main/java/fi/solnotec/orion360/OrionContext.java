package fi.solnotec.orion360;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;

import fi.solnotec.log.Logger;
import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec3F;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal implementation of the application context.
 */
final class OrionContext
{

    private static final String TAG = "OrionContext";

    static {

        // Load the native library for Orion 360.
        final String LIBRARY_NAME = "Orion 360";
        // System.loadLibrary takes the base name without the "lib" prefix or ".so" suffix. A load
        // failure is only logged, so the class still initialises and any later native call throws
        // UnsatisfiedLinkError.
        final String LIBRARY_BASENAME = "orion360";
        Logger.logD(TAG, "Loading library '" + LIBRARY_NAME + "'...");
        try {
            System.loadLibrary(LIBRARY_BASENAME);
        } catch (UnsatisfiedLinkError e) {
            Logger.logE(TAG, "Failed to load '" + LIBRARY_NAME + "'");
        }
        Logger.logD(TAG, "Library loaded.");
    }

    /**
     * Released and set to null in onDestroy, so a second onDestroy skips it.
     */
    private SoundPool mSoundPool;

    // the activity context
    private Context mAppContext = null;
    /**
     * Always set in the constructor, so onPause and onResume use it without a null check.
     */
    private OrionSensorFusion mSensorFusion;

    /**
     * These lifecycle hooks are called from onDestroy, onPause and onResume. nativeOnCreate runs
     * once per singleton instance, from the constructor.
     */
    protected native void nativeOnCreate();

    protected native void nativeOnDestroy();

    protected native void nativeOnPause();

    protected native void nativeOnResume();

    private native void nativeEnableWatermark(String watermarkName);

    private native void nativeClearWatermarks();

    private native void nativeEnableFeature(String feature);

    private native void nativeClearFeatures();

    /* <OverlayEngine> --------------------------------------------------------- */

    /**
     * Creates a tag with the given ID.
     *
     * @param tag_id Tag identifier.
     */
    protected native void nativeCreateTag(int tag_id);

    /**
     * Destroys all tag objects managed by the rendering thread and frees remaining native Bitmaps.
     */
    protected native void nativeDeleteAllTags();

    /**
     * Hides all tags.
     */
    protected native void nativeHideAllTags();

    /**
     * Hides a previously displayed tag with the given ID. If no tag exists with the given ID,
     * nothing happens.
     *
     * @param tag_id Tag identifier.
     */
    protected native void nativeHideTag(int tag_id);

    /**
     * Sets the alpha value of the tag, i.e., the opacity/transparency of the drawn tag.
     *
     * @param tag_id Tag identifier.
     */
    protected native void nativeSetTagAlpha(int tag_id, float alpha);

    /**
     * Loads an asset and marks the tag for rendering.
     * The asset filename is checked for certain keywords and the tag is created accordingly. If an
     * asset with the given name cannot be found or does not exist, nothing happens.
     *
     * @param tag_id   Tag identifier.
     * @param filename Asset filename
     */
    protected native void nativeSetTagAssetFilename(int tag_id, String filename);

    /**
     * Transfers bitmap data directly to the tag rendering thread for texture generation and display.
     *
     * @param tag_id     Tag identifier.
     * @param bitmap     Bitmap object containing the overlay image to be shown in the tag.
     * @param must_color_swap   True to reverse color swap of the bitmap. The OverlayEngine must swap
     *                          the color channels of the bitmap to show correct colors because
     *                          the format of the bitmap is different on DALVIK and ART. True is
     *                          correct for the vast majority, should be false for Android 6 and
     *                          upwards.
     */
    protected native void nativeSetTagBitmap(int tag_id, Bitmap bitmap, boolean must_color_swap);

    /**
     * Sets the location of the tag in the virtual reality space.
     *
     * @param tag_id Tag identifier.
     * @param x      X coordinate.
     * @param y      Y coordinate.
     * @param z      Z coordinate.
     */
    protected native void nativeSetTagLocation(int tag_id, float x, float y, float z);

    /**
     * Sets the rotation of the tag in the virtual reality space.
     *
     * @param tag_id Tag identifier.
     * @param w      Quaternion w coordinate.
     * @param x      Quaternion x coordinate.
     * @param y      Quaternion y coordinate.
     * @param z      Quaternion z coordinate.
     */
    protected native void nativeSetTagRotation(int tag_id, float w, float x, float y, float z);

    /**
     * Sets the scale of the tag.
     *
     * @param tag_id Tag identifier.
     * @param x      X coordinate.
     * @param y      Y coordinate.
     */
    protected native void nativeSetTagScale(int tag_id, float x, float y);

    /**
     * Sets the translation of the tag.
     *
     * @param tag_id Tag identifier.
     * @param x      X coordinate.
     * @param y      Y coordinate.
     */
    protected native void nativeSetTagTranslation(int tag_id, float x, float y);

    /* </OverlayEngine> -------------------------------------------------------- */

    /**
     * List of valid licenses found.
     */
    private List<OrionLicenseVerifier> mValidLicenses = new ArrayList<>();

    /**
     * List of invalid licenses found.
     */
    private List<OrionLicenseVerifier> mInvalidLicenses = new ArrayList<>();

    /**
     * List of detailed verification reports of all found licenses. The report contains message on
     * explanation why license was not found acceptable.
     */
    private List<String> mLicenseVerificationReports = new ArrayList<>();

    /**
     * Singleton instance.
     */
    private static OrionContext mInstance;

    /**
     * This counts the non-edit-mode views sharing the singleton. The first view creates the
     * context, and it is destroyed when the count returns to zero.
     */
    private static int mOrionViewCount;

    /**
     * Order matters here. Licenses are verified first so the lists are filled. applyLicenseParams
     * runs after nativeOnCreate so the watermark and feature calls reach the native side after it
     * was created.
     */
    private OrionContext(Context context) {

        Logger.logD(TAG, "Creating Orion 360 Context: thread = " + Thread.currentThread().getName());

        // application context
        mAppContext = context;

        // search for available licenses and verify which were valid
        verifyAvailableLicenses();

        // initialize sensor fusion
        mSensorFusion = new OrionSensorFusion(mAppContext);

        nativeOnCreate();

        // enable watermarks according to available licenses
        applyLicenseParams();
        // For index 0 the lookup yields left = 0 and right = 6.
        int[] wallId = OrionCubeMapUV.UpdateCubemapWallIndex(0);
        int left = wallId[0];
        int right = wallId[1];
    }

    /**
     * Returns the first valid license in discovery order: external files, internal files, assets,
     * then raw resources. Returns null when none was valid.
     */
    private OrionLicenseVerifier getActiveLicense() {
        if (mValidLicenses.size() == 0) {
            return null;
        }
        return mValidLicenses.get(0);
    }

    /**
     * Null before the first view is created and again after the last one is destroyed.
     */
    protected static OrionContext getInstance() {
        return mInstance;
    }

    /**
     * Views in edit mode get null and are not counted. The context comes from the first view only;
     * later views reuse the existing instance.
     */
    protected static OrionContext onViewCreated(OrionSurfaceView orion_view) {
        if (orion_view == null || orion_view.isInEditMode())
            return null;
        if (mInstance == null) {
            Context app_context = orion_view.getContext();
            mInstance = new OrionContext(app_context);
        }
        mOrionViewCount++;
        return mInstance;
    }

    /**
     * Each non-null view lowers the count. At zero, sensors and native state are torn down and the
     * singleton is cleared, so the next view builds a fresh one and re-verifies licenses.
     */
    protected static void onViewDestroyed(OrionSurfaceView orion_view) {
        if (orion_view == null)
            return;
        mOrionViewCount--;
        if (mOrionViewCount == 0) {
            if (mInstance != null)
                mInstance.onDestroy();
            mInstance = null;
        }
    }

    /**
     * Collects license files from the private external files directory, the private internal
     * files directory, the application assets and the raw resources, and verifies each of them
     * for the current application. The first valid license found becomes the active license.
     */
    private final void verifyAvailableLicenses() {

        int i;

        // clear current verification results
        mValidLicenses.clear();
        mInvalidLicenses.clear();
        mLicenseVerificationReports.clear();

        // An IOException, such as from listing assets, ends the whole scan. Licenses found in
        // earlier sources stay in the lists, but later sources are skipped.
        try
        {
            // Acquire external storage state
            String ext_storage_state = Environment.getExternalStorageState();

            // verify license files in the private external files directory
            if (Environment.MEDIA_MOUNTED.equals(ext_storage_state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(ext_storage_state))
            {
                for (String filename : mAppContext.getExternalFilesDir(null).list())
                {
                    // Only names ending in ".lic" count. For example, "app.lic" is checked but
                    // "app.lic.txt" is not.
                    if (filename.endsWith(".lic"))
                    {
                        OrionLicenseVerifier license_verifier = new OrionLicenseVerifier();
                        // External licenses are passed by absolute path, while internal ones below
                        // are passed by bare file name.
                        if (license_verifier.verifyLicensePublicFile(mAppContext, mAppContext.getExternalFilesDir(null) + File.separator + filename))
                        {
                            Log.i(TAG, "Found valid license from private external files: " + filename);
                            mValidLicenses.add(license_verifier);
                        } else
                        {
                            Log.i(TAG, "Found invalid license from private external files: " + filename);
                            mInvalidLicenses.add(license_verifier);
                            // Reports are kept only for invalid licenses, each as "<name>: <status
                            // message>".
                            mLicenseVerificationReports.add(filename + ": " + license_verifier.getLicenseStatus().getMessage());
                        }
                    }
                }
            }

            // verify license files in internal storage (data/data/packagename/files directory)
            for (String filename : mAppContext.getFilesDir().list())
            {
                if (filename.endsWith(".lic"))
                {
                    OrionLicenseVerifier license_verifier = new OrionLicenseVerifier();
                    if (license_verifier.verifyLicensePrivateFile(mAppContext, filename))
                    {
                        Log.i(TAG, "Found valid license from private internal files: " + filename);
                        mValidLicenses.add(license_verifier);
                    } else
                    {
                        Log.i(TAG, "Found invalid license from private internal files: " + filename);
                        mInvalidLicenses.add(license_verifier);
                        mLicenseVerificationReports.add(filename + ": " + license_verifier.getLicenseStatus().getMessage());
                    }
                }
            }

            // verify license files in application asset directory
            for (String filename : mAppContext.getAssets().list(""))
            {
                if (filename.endsWith(".lic"))
                {
                    OrionLicenseVerifier license_verifier = new OrionLicenseVerifier();
                    if (license_verifier.verifyLicenseAsset(mAppContext, filename))
                    {
                        Log.i(TAG, "Found valid license asset: " + filename);
                        mValidLicenses.add(license_verifier);
                    } else
                    {
                        Log.i(TAG, "Found invalid license asset: " + filename);
                        mInvalidLicenses.add(license_verifier);
                        mLicenseVerificationReports.add(filename + ": " + license_verifier.getLicenseStatus().getMessage());
                    }
                }
            }

            // verify license files in application resources directory
            String res_folder = mAppContext.getPackageName() + ".R$raw";
            // Raw resources are found by reflecting over the generated R$raw class of the
            // application package. A resource name carries no file extension, so the "_lic" name
            // suffix marks license files.
            try
            {
                Class<?> res_R_raw = Class.forName(res_folder);
                List<Integer> license_ids = new ArrayList<>();
                List<String> license_names = new ArrayList<>();
                for (Field field : res_R_raw.getFields())
                {
                    String res_full_name = mAppContext.getPackageName() + ".R$raw." + field.getName();
                    if (field.getName().endsWith("_lic"))
                    {
                        // getInt(null) reads the static field value, which is the resource ID. IDs
                        // and names are stored at the same index in the two lists.
                        license_ids.add(field.getInt(null));
                        license_names.add(field.getName());
                    }
                }

                // verify found licenses
                for (i = 0; i < license_ids.size(); i++)
                {
                    OrionLicenseVerifier license_verifier = new OrionLicenseVerifier();
                    if (license_verifier.verifyLicenseResource(mAppContext, license_ids.get(i)))
                    {
                        Log.i(TAG, "Found valid license resource: " + license_names.get(i));
                        mValidLicenses.add(license_verifier);
                    } else
                    {
                        Log.i(TAG, "Found invalid license resource: " + license_names.get(i));
                        mInvalidLicenses.add(license_verifier);
                        mLicenseVerificationReports.add(license_names.get(i) + ": " + license_verifier.getLicenseStatus().getMessage());
                    }
                }
            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException e)
            {
                // A missing R$raw class is normal for applications without raw resources. Other
                // reflection errors are logged, and the raw licenses are then skipped.
                if (e instanceof ClassNotFoundException)
                {
                    // absolute legal situation if application does not have raw folder
                    Logger.logD(TAG, "Application does not have raw resource folder (R.raw)");
                } else
                {
                    Logger.logE(TAG, Log.getStackTraceString(e));
                }
            }
        } catch (IOException ex)
        {
            Logger.logE(TAG, "Encountered exception while validating license: " + ex.getMessage());
        }
    }

    protected OrionSensorFusion GetSensorFusion()
    {
        return mSensorFusion;
    }

    /**
     * Apply information from found license files to the native components.
     */
    final void applyLicenseParams()
    {
        // Watermarks and features are cleared first, so calling this again replaces the previous
        // settings instead of adding to them.
        nativeClearWatermarks();
        int num_logos = 0;
        for (OrionLicenseVerifier license_verifier : mValidLicenses)
        {

            // enable watermark
            for (String logo : license_verifier.getEnabledLogos())
            {
                // Every listed logo counts, including "none". A license listing only "none" gives
                // num_logos = 1, so it enables no watermark and also suppresses the default one.
                // With no valid license, or only empty logo lists, the default watermark is used.
                ++num_logos;
                if (!logo.equals("none"))
                    nativeEnableWatermark(logo);
            }
        }
        // enable watermark by default
        if (num_logos == 0)
            nativeEnableWatermark("solnotec");

        // enable features
        nativeClearFeatures();
        // Features from all valid licenses are combined, not only those of the active license.
        for (OrionLicenseVerifier license_verifier : mValidLicenses)
        {
            for (String feature : license_verifier.getEnabledFeatures())
            {
                nativeEnableFeature(feature);
            }
        }
    }

    /**
     * Checks whether at least one valid license has been found.
     */
    public final boolean isLicenseValid() {
        return getActiveLicense() != null;
    }

    /**
     * Checks whether any valid license enables the given feature.
     */
    public final boolean isLicenseFeatureEnabled(String feature)
    {
        if (getActiveLicense() == null) {
            return false;
        }

        // Any valid license can enable a feature, not only the active one.
        for (OrionLicenseVerifier license_verifier : mValidLicenses) {
            if (license_verifier.getEnabledFeatures().contains(feature)) {
                return true;
            }
        }

        // Feature not enabled
        return false;
    }

    /**
     * Ensures that there is currently a valid license available.
     *
     * @throws OrionImageView.LicenseVerificationException Exception is thrown when no valid licence for Orion SDK can be found.
     */
    public final void verifyLicense() {
        // The reports cover invalid licenses only. The array is empty when no license file was
        // found at all.
        if (!isLicenseValid()) {
            Logger.logE(TAG, "No acceptable license key found in " + mInvalidLicenses.size() + " files");
            throw new OrionImageView.LicenseVerificationException("No valid license for the current application could be found",
                    mLicenseVerificationReports.toArray(new String[mLicenseVerificationReports.size()]));
        }
    }

    /**
     * Ensures that the given feature is enabled in the current license.
     *
     * @param feature Name of the feature.
     * @throws OrionImageView.LicenseVerificationException Exception is thrown when given feature were not enabled.
     */
    public final void verifyLicenseFeature(String feature) {
        // verify that some license is good
        verifyLicense();
        // check if any loaded license provides the given feature
        if (!isLicenseFeatureEnabled(feature)) {
            // Uses the same report list, which may be empty when every found license was valid.
            throw new OrionImageView.LicenseVerificationException("Feature '" + feature
                    + "' is not enabled in any found valid license",
                    mLicenseVerificationReports.toArray(new String[mLicenseVerificationReports.size()]));
        }
    }

    protected void createTag(int tag_id) {
        nativeCreateTag(tag_id);
    }

    protected void deleteAllTags() {
        nativeDeleteAllTags();
    }

    protected void hideAllTags() {
        nativeHideAllTags();
    }

    protected void hideTag(int tag_id) {
        nativeHideTag(tag_id);
    }

    /**
     * Sensors and the sound pool are released before the native side is destroyed. mSensorFusion
     * is not cleared, so this instance must not be resumed afterwards.
     */
    protected void onDestroy()
    {
        Logger.logD(TAG, "onDestroy()");

        if (mSensorFusion != null)
        {
            mSensorFusion.destroy();
        }
        if (mSoundPool != null)
        {
            mSoundPool.release();
            mSoundPool = null;
        }

        nativeOnDestroy();
    }

    /**
     * Sensors stop before the native pause, and onResume starts them before the native resume.
     */
    protected void onPause() {
        Logger.logD(TAG, "onPause(): thread = " + Thread.currentThread().getName());
        mSensorFusion.stopListening();
        nativeOnPause();
    }

    protected void onResume() {
        Logger.logD(TAG, "onResume(): thread = " + Thread.currentThread().getName());
        mSensorFusion.startListening();
        nativeOnResume();
    }

    protected void setTagAlpha(int tag_id, float alpha) {
        nativeSetTagAlpha(tag_id, alpha);
    }

    protected void setTagAssetFilename(int tag_id, String filename) {
        nativeSetTagAssetFilename(tag_id, filename);
    }

    protected void setTagBitmap(int tag_id, Bitmap bitmap, boolean must_color_swap) {
        nativeSetTagBitmap(tag_id, bitmap, must_color_swap);
    }

    protected void setTagLocation(int tag_id, Vec3F location) {
        nativeSetTagLocation(tag_id, location.x, location.y, location.z);
    }

    /**
     * The native call takes the quaternion in w, x, y, z order.
     */
    protected void setTagRotation(int tag_id, QuatF rotation) {
        nativeSetTagRotation(tag_id, rotation.w, rotation.x, rotation.y, rotation.z);
    }

    protected void setTagScale(int tag_id, float scale_x, float scale_y) {
        nativeSetTagScale(tag_id, scale_x, scale_y);
    }

    protected void setTagTranslation(int tag_id, float x, float y) {
        nativeSetTagTranslation(tag_id, x, y);
    }
}
