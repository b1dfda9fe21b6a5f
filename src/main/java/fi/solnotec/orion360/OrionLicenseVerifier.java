package fi.solnotec.orion360;

import android.content.Context;
import android.util.Log;

import fi.solnotec.licensing.CryptUtils;
import fi.solnotec.licensing.LicenseAnalyzer;
import fi.solnotec.licensing.LicenseParser;
import fi.solnotec.licensing.LicenseStatus;
import fi.solnotec.log.Logger;
import fi.solnotec.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helper class to verify the signature of the SDK license key.
 */
public final class OrionLicenseVerifier {

    //*****************************************************************************************************************
    // INTERNAL VARIABLES AND METHODS
    //*****************************************************************************************************************

    //=================================================================================================================
    // NATIVE METHODS
    //=================================================================================================================

    static final native byte[] getPublicKey();

    //=================================================================================================================
    // VARIABLES
    //=================================================================================================================

    /**
     * The license status of the solution.
     */
    private LicenseStatus mLicenseStatus = LicenseStatus.ACCESS_DENIED_NOT_VERIFIED;

    /**
     * The full parsed license message with each data field and its value.
     */
    private HashMap<String, ArrayList<String>> mMessage = null;

    /**
     * List of verified SDK logos that should be used.
     */
    private List<String> mEnabledLogos = new ArrayList<String>();

    /**
     * List of verified SDK features that should be enabled
     */
    private List<String> mEnabledFeatures = new ArrayList<String>();

    //=================================================================================================================
    // PRIVATE METHODS
    //=================================================================================================================

    private final boolean verifyLicense(Context context, byte[] publicHeader) {
        mEnabledLogos.clear();
        mEnabledFeatures.clear();

        // Parse the license message fields
        mMessage = LicenseParser.parseLicenseMessage(publicHeader);

        // Check message validity
        LicenseStatus status = LicenseAnalyzer.verifyLicenseMessageValidity(mMessage, context.getPackageName());
        if (status != LicenseStatus.ACCESS_DENIED_VALID_MESSAGE) {
            mLicenseStatus = status;
            return false;
        }

        // Add logos from valid license message
        List<String> logos = mMessage.get("logo");
        if (logos != null) {
            mEnabledLogos.addAll(logos);
        }

        // Add license features from valid license message
        List<String> features = mMessage.get("enableFeatureExplicit");
        if (features != null) {
            mEnabledFeatures.addAll(features);
        }

        // Verify signature validity
        try {
            java.security.interfaces.RSAPublicKey pk = CryptUtils.decodePublicKey("RSA", OrionLicenseVerifier.getPublicKey());
            status = LicenseAnalyzer.verifyLicenseSignatureValidity(publicHeader, pk);
            if (status != LicenseStatus.ACCESS_DENIED_VALID_SIGNATURE) {
                mLicenseStatus = status;
                return false;
            }
        } catch (InvalidKeySpecException e) {
            mLicenseStatus = LicenseStatus.ERROR_INTERNAL;
            return false;
        } catch (NoSuchAlgorithmException e) {
            mLicenseStatus = LicenseStatus.ERROR_INTERNAL;
            return false;
        }

        mLicenseStatus = LicenseStatus.ACCESS_GRANTED_VALID_LICENSE;
        return true;
    }

    //*****************************************************************************************************************
    // USER INTERFACE METHODS
    //*****************************************************************************************************************

    //=================================================================================================================
    // PUBLIC METHODS
    //=================================================================================================================

    /**
     * Returns a list of the license features that were enabled in the successfully verified license. If the license
     * verification has not been made yet or it failed, the list will be empty.
     *
     * @return list of enabled features
     */
    public final List<String> getEnabledFeatures() {
        return mEnabledFeatures;
    }

    /**
     * Returns a list of the logos that were given in the license message. If the license verification has not been
     * made yet or the message was not valid, the list will be empty.
     *
     * @return list of enabled logos
     */
    public final List<String> getEnabledLogos() {
        return mEnabledLogos;
    }

    /**
     * Returns the license status after the license verification call.
     *
     * @return the status of the license validity
     */
    public final LicenseStatus getLicenseStatus() {
        return mLicenseStatus;
    }

    /**
     * Reads a license key from the application's assets folder and verifies its digital signature.
     *
     * @param context reference to the application context
     * @param assetsTag filename that identifies the asset resource
     */
    public final boolean verifyLicenseAsset(Context context, String assetsTag) {
        boolean verified = false;
        InputStream licenseKey = null;
        try {
            licenseKey = context.getAssets().open(assetsTag);
            byte[] license = FileUtils.readFully(licenseKey);
            verified = verifyLicense(context, license);
        }
        catch (IOException e) {
            mLicenseStatus = LicenseStatus.ERROR_IO;
        }
        return verified;
    }

    /**
     * Reads a license key from the application's private files and verifies its digital signature.
     *
     * @param context reference to the application context
     * @param fileName filename that identifies the license key private file
     */
    public final boolean verifyLicensePrivateFile(Context context, String fileName) {
        boolean verified = false;
        InputStream licenseKey = null;
        try {
            licenseKey = context.openFileInput(fileName);
            byte[] license = FileUtils.readFully(licenseKey);
            verified = verifyLicense(context, license);
        }
        catch (IOException e) {
            mLicenseStatus = LicenseStatus.ERROR_IO;
        }
        return verified;
    }

    /**
     * Reads a license key from the application's public files and verifies its digital signature.
     *
     * @param context reference to the application context
     * @param fileName filename that identifies the license key public file
     */
    public final boolean verifyLicensePublicFile(Context context, String fileName) {
        boolean verified = false;
        InputStream licenseKey = null;
        try {
            licenseKey = new BufferedInputStream(new FileInputStream(fileName));
            byte[] license = FileUtils.readFully(licenseKey);
            verified = verifyLicense(context, license);
        }
        catch (IOException e) {
            mLicenseStatus = LicenseStatus.ERROR_IO;
        }
        finally {
            if (licenseKey != null) {
                try {
                    licenseKey.close();
                }
                catch (IOException e) {
                    Logger.logE("LicenseManager", Log.getStackTraceString(e));
                }
            }
        }
        return verified;
    }

    /**
     * Reads a license key from the application's resource files and verifies its digital signature.
     *
     * @param context reference to the application context
     * @param resId ID that identifies the license key resource file
     */
    public final boolean verifyLicenseResource(Context context, int resId) {
        boolean verified = false;
        InputStream licenseKey = null;
        try {
            licenseKey = context.getResources().openRawResource(resId);
            byte[] license = FileUtils.readFully(licenseKey);
            verified = verifyLicense(context, license);
        }
        catch (IOException e) {
            mLicenseStatus = LicenseStatus.ERROR_IO;
        }
        return verified;
    }
}
