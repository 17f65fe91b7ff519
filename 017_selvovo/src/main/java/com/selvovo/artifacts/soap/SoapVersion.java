package com.selvovo.artifacts.soap;

/**
 * Supported versions of SOAP
 * 
 */
public enum SoapVersion {
	/**
	 * Default in SoapClientConfiguration and in the no-argument SoapDeserializer.
	 */
	VERSION_1_1,
	VERSION_1_2
}
