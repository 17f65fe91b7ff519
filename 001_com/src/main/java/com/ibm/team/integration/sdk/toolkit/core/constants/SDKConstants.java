/*
 * Holds short punctuation and whitespace strings, the empty string included, as shared
 * compile-time constants.
 */
package com.ibm.team.integration.sdk.toolkit.core.constants;

public class SDKConstants {
	public static final String	DOLLAR_SIGN		= "$";

	public final static String	EMPTY_STRING	= "";

	public final static String	BLANK_SPACE		= " ";

	public final static String	EQUALS			= "=";

	public static final String	SEMI_COLON		= ";";
	
	public static final String	ZERO			= "0";
	
	public static final String  COMMA           = ",";
	
}
