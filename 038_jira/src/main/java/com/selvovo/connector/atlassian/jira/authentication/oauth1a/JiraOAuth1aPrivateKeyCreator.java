package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Creates the RSA private key of the OAuth 1.0a consumer from its setting: a base64 PKCS#8 key, with or without the
 * PEM header and footer lines.
 */
class JiraOAuth1aPrivateKeyCreator {

	PrivateKey createPrivateKeyFromString(String privateKeyString) {
		String base64 = privateKeyString.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		try {
			return new JiraOAuth1aDigitalSigner().getKeyFactoryInstance()
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(base64)));
		} catch (InvalidKeySpecException e) {
			throw new ConnectorException("Unable to setup private key", e);
		}
	}
}
