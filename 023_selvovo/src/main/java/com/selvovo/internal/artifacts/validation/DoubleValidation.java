package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;

/**
 * Static helpers for the text form of a double; not instantiable.
 */
public class DoubleValidation {
	
	// Prevent instantiation.
	private DoubleValidation() {
	}

	/**
	 * @return <code>true</code>, if the given string is a number (without the sign) and <code>false</code> otherwise.
	 */
	
	public static boolean isNumeric(String stringDoubleValue) {
		// The sign must already have been removed.
		char firstChar = stringDoubleValue.charAt(0);
		// The input must be non-empty and already unsigned: an empty string fails at charAt, and a
		// leading minus fails here.
		Preconditions.checkArgument(firstChar != '-');
		return Character.isDigit(firstChar);
	}
	
	/**
	 * @return stripped string if an exponent is present in the input string, input string otherwise
	 */
	public static String stripExponent(String stringValue) {
		// Cuts at the first 'E', so "1.5E3" becomes "1.5".
		int indexOfExponent = stringValue.indexOf('E');
		if (indexOfExponent != -1) {
			return stringValue.substring(0, indexOfExponent);
		}
		return stringValue;
	}
	
}
