package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import org.apache.commons.codec.binary.Base64;

/**
 * Create the OAuth 1.0a Digital signature.
 *
 */
class JiraOAuth1aDigitalSigner {
	/**
	 * Sent as oauth_signature_method. It must name the same algorithm as SIGNATURE_ALGORITHM,
	 * which is the JCA name used for signing.
	 */
	private static final String SIGNATURE_METHOD = "RSA-SHA1";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	String getSignatureMethod() {
		return SIGNATURE_METHOD;
	}

	/**
	 * Get the RSA {@link KeyFactory}.
	 *
	 * @return The {@link KeyFactory} for RSA keys.
	 */
	KeyFactory getKeyFactoryInstance() {
		try {
			return KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			throw new ConnectorException("Unable to setup private key", e);
		}
	}

	/**
	 * Compute the oauth_signature.
	 *
	 * @param baseStringToBeSigned The string containing the HTTP request method, base URL, and encoded query string
	 * parameters.
	 * @param privateKey The privateKey we are signing with.
	 * @return The encoded hash of the parameters.
	 */
	// create the signature
	String computeSignature(String baseStringToBeSigned, PrivateKey privateKey) {
		try {
			// Instantiate a Signature object and initialize it with the private key
			final Signature rsaSignature = Signature.getInstance(SIGNATURE_ALGORITHM);
			// The base string is already percent escaped, so its UTF-8 bytes are plain ASCII.
			final byte[] rawBytes = baseStringToBeSigned.getBytes(StandardCharsets.UTF_8);

			rsaSignature.initSign(privateKey);

			// Update and sign the data
			rsaSignature.update(rawBytes);
			byte[] signedBytes = rsaSignature.sign();

			// Base64 text may contain '+', '/' and '='; the header creator escapes the value
			// before placing it in the header.
			return Base64.encodeBase64String(signedBytes);
		} catch (InvalidKeyException | NoSuchAlgorithmException | SignatureException e) {
			// Wrapped so callers see a single exception type; a key that is not an RSA key, for
			// example, ends here via InvalidKeyException.
			throw new ConnectorException("Unable to create the digital signature for OAuth 1.0a.", e);
		}
	}
}
