package fi.solnotec.licensing;

/**
 * An enumeration for license verification status.
 *
 */
public enum LicenseStatus {
	
	/**
	 * The access was approved. The license was valid, both signature and message were verified.
	 */
	ACCESS_GRANTED_VALID_LICENSE(0),
	/**
	 * The signature was valid, but the validity of the message couldn't be verified
	 */
	ACCESS_DENIED_VALID_SIGNATURE(-1),
	/**
	 * The message was valid for the given application
	 */
	ACCESS_DENIED_VALID_MESSAGE(-2),
	/**
	 * The license wasn't evaluated whatsoever.
	 */
	ACCESS_DENIED_NOT_VERIFIED(-3),
	/**
	 * The license was not granted for the application
	 */
	ACCESS_DENIED_INVALID_LICENSE(-4),
	
	/**
	 * The license file wasn't found from assets.
	 */
	ACCESS_DENIED_LICENSE_NOT_FOUND(-5),
	/**
	 * The message part wasn't found from the license file.
	 */
	INVALID_MESSAGE_NOT_FOUND(-11),
	/**
	 * The signature part wasn't in the license file
	 */
	INVALID_SIGNATURE_NOT_FOUND(-12),
	/**
	 * The signature was invalid in general
	 */
	INVALID_SIGNATURE(-13),
	/**
	 * The signature didn't match the license file
	 */
	INVALID_SIGNATURE_MISMATCH(-14),
	
	/**
	 * The verification process failed due to IO error.
	 */
	ERROR_IO(-20),
	/**
	 * The verification process failed due to internal error.
	 */
	ERROR_INTERNAL(-21),
	/**
	 * The semicolon is required because the enum declares a constructor and methods. The codes are
	 * grouped as 0 for granted, -1 to -5 for check results, -11 to -14 for format or signature
	 * faults, and -2x for errors.
	 */
	;
	
	/**
	 * Creates a new enum object
	 *
	 * @param numberCode the numerical code of the status
	 */
	private LicenseStatus( int numberCode ){
	}
	
	/**
	 * Returns a textual representation of the given state
	 *
	 * @return the text message for the state
	 */
	public String getMessage(){
		// There is no default case, so a constant added without a case falls through to the
		// generic text below.
		switch( this ){
		case ACCESS_GRANTED_VALID_LICENSE:
			return "License valid";
			
			
		// LicenseAnalyzer returns these two when only the signature or only the package name check
		// passed, so each text describes a single check.
		case ACCESS_DENIED_VALID_SIGNATURE:
			return "License signature valid";
		case ACCESS_DENIED_VALID_MESSAGE:
			return "Licence valid for the given application";
		case ACCESS_DENIED_NOT_VERIFIED:
			return "License not evaluated.";
		case ACCESS_DENIED_INVALID_LICENSE:
			return "License invalid for the given application.";
		case ACCESS_DENIED_LICENSE_NOT_FOUND:
			return "License key file could not be found. Ensure that the assets directory contains at least one " +
					".lic"+" file with valid license";
		case INVALID_MESSAGE_NOT_FOUND:
			return "License key file did not contain a list of valid package names. Please do not modify the license file.";
		case INVALID_SIGNATURE_MISMATCH:
			return "Invalid license. Please do not modify the license file.";
		case INVALID_SIGNATURE_NOT_FOUND:
			return "License key file did not contain a signature. Please do not modify the license file.";
		case INVALID_SIGNATURE:
			return "License key file signature was invalid. Please do not modify the license file.";
			
		case ERROR_IO:
			return "IO error occurred while verifying the license.";
		case ERROR_INTERNAL:
			return "Internal error occurred while verifying the license.";
		}
		return "Unknown license status";
	}
}
