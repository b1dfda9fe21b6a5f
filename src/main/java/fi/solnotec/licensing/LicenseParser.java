package fi.solnotec.licensing;

import fi.solnotec.util.ByteArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The license parser.
 */
public abstract class LicenseParser {
	
	/**
	 * Finds the position where the message is in the given license block.
	 * The returned block contains the start position of the message, and the length of
	 * the message.
	 *
	 * @param licenseBlock the license block containing an encoded and signed message (the length of the license)
	 * @return the start position and length of the message
	 */
	protected static final int[] findMessagePart( byte[] licenseBlock ){
		// The marker includes its newline. getBytes uses the default charset, which encodes these
		// ASCII markers byte for byte in common charsets.
		byte[] headerBytes = "========== BEGIN-SIGNATURE-V1 ==========\n".getBytes();
		int startIndex = ByteArrayUtils.find( licenseBlock, 0, licenseBlock.length, headerBytes, 0, headerBytes.length );
		if ( startIndex != -1 ){
			// The start is always 0, so the length equals the marker's offset. A marker at offset
			// 0 gives an empty message.
			return new int[]{0,startIndex};
		}
		else {
			return null;
		}
	}
	
	/**
	 * Finds the position where the signature is in the given license block.
	 * The returned block contains the start position of the signature, and the
	 * length of the signature.
	 *
	 * @param licenseBlock the license block
	 * @return the start position and length of the signature
	 */
	protected static final int[] findSignaturePart( byte[] licenseBlock ){
		byte[] headerBytes = "========== BEGIN-SIGNATURE-V1 ==========\n".getBytes();
		int startIndex = ByteArrayUtils.find( licenseBlock, 0, licenseBlock.length, headerBytes, 0, headerBytes.length );
		if ( startIndex != -1 ){
			// The signature begins right after the header's newline.
			startIndex = startIndex+headerBytes.length;
			
			/*
			 * Find the ending marker, it tells the end of the signature
			 */
			byte[] endBytes = "=========== END-SIGNATURE-V1 ===========".getBytes();
			// The search starts after the header, so an end marker inside the message is never
			// used. The returned length excludes the end marker.
			int endIndex = ByteArrayUtils.find( licenseBlock, startIndex, licenseBlock.length, endBytes, 0, endBytes.length );
			if ( endIndex != -1 ){
				return new int[]{startIndex,endIndex-startIndex};
			}
		}
		
		return null;
	}
	
	/**
	 * Parses a single line from the license message.
	 *
	 * @param licenseKeys the destination list
	 * @param line the line to parse
	 */
	private static final void parseLicenseLine(HashMap<String,ArrayList<String>> licenseKeys, String line ){
		// Lines arrive trimmed, so comment prefixes are checked after leading spaces are removed.
		if ( line == null || line.length() == 0 || line.startsWith("#") || line.startsWith("//") || line.startsWith("%") ){
			return;
		}
		// The limit of 2 keeps any further '=' in the value. Lines without '=' are ignored.
		String[] sourceTokens = line.split( "=", 2 );
		if ( sourceTokens.length == 2 ){
			String key = sourceTokens[0];
			// A repeated key appends to the same list, and duplicate values are kept.
			ArrayList<String> valueList = licenseKeys.get( key );
			if ( valueList == null ){
				valueList = new ArrayList<String>();
				licenseKeys.put( key, valueList );
			}
			
			/*
			 * Parse each value
			 */
			String[] valueTokens = sourceTokens[1].split(",");
			for ( String value : valueTokens ){
				valueList.add( value );
			}
		}
	}
	
	/**
	 * Parses the message part and returns a list with license message set.
	 *
	 * @param messageBlock the message block
	 * @return the list of license key value pairs.
	 */
	public static final HashMap<String,ArrayList<String>> parseLicenseMessage(byte[] messageBlock ){
		
		int[] messagePart = findMessagePart( messageBlock );
		if ( messagePart == null ){
			// Invalid, no message
			return null;
		}
		
		HashMap<String,ArrayList<String>> licenseKeys = new HashMap<String, ArrayList<String>>();
		
		int start = messagePart[0];
		byte[] newLineToken = new byte[]{'\n'};
		while ( start < messagePart[0]+messagePart[1] ){
		
			int index = ByteArrayUtils.find( messageBlock, start, messagePart[0]+messagePart[1]-start, newLineToken, 0, 1 );
			if ( index != -1 ){
				
				/*
				 * Handle the line and move on
				 */
				String line = new String( messageBlock, start, index-start );
				// Trimming also removes '\r', so CRLF line endings parse the same as LF.
				line = line.trim();
				parseLicenseLine( licenseKeys, line );

				/*
				 * Skip the newline
				 */
				start = index+1;
			}
			else {
				
				/*
				 * Handle the last line and break out
				 */
				String line = new String( messageBlock, start, messagePart[0]+messagePart[1]-start );
				line = line.trim();
				parseLicenseLine( licenseKeys, line );
				// The final line may lack a newline and is still parsed.
				break;
			}
		}
		
		// This is empty when no line has '=', and null only when the signature header is missing.
		return licenseKeys;
	}
}
