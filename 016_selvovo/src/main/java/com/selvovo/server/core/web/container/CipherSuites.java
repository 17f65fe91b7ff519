package com.selvovo.server.core.web.container;

import com.selvovo.server.core.logging.Logger;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Utility class for getting the available cipher suites.
 */
public class CipherSuites {
	private static final Logger logger = Logger.getLogger(CipherSuites.class);

	/**
	 * Get the default list of installed/configured cipher suites.
	 * 
	 * @return A string array of the names of the cipher suites. Does not return null, but the array 
	 * may be empty if it could not be retrieved
	 */
	public static String[] getAllCipherSuites() {
		String[] suites;

		try {
			// Can't seem to make a cipher suite list without getting it form SSLSocket, so just get it from the default 
			// ssl socket factory which is the default for how the java env is set up
			SSLContext context = SSLContext.getDefault();
			SSLSocketFactory sf = context.getSocketFactory();
			// Supported suites are every suite the default provider can negotiate, which can
			// include suites it does not enable by default.
			suites = sf.getSupportedCipherSuites();
		} catch (NoSuchAlgorithmException e) {
			logger.debug("Error getting cipher suites: " + e.getMessage());
			// Only NoSuchAlgorithmException is caught, and it turns into an empty array, so
			// callers never see null.
			suites = new String[0];
		}

		return suites;
	}
}
