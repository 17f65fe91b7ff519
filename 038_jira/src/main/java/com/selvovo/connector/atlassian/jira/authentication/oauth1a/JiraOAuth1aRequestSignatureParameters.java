package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.base.MoreObjects;

import java.security.PrivateKey;

/**
 * Data holder for Jira OAuth1a signature parameters.
 *
 */
class JiraOAuth1aRequestSignatureParameters {
	/**
	 * verificationCode is read only when the header is built with includeOauthVerifier set.
	 */
	private final JiraOAuth1aUrl url;
	private final String consumerKey;
	private final String verificationCode;
	private final PrivateKey privateKey;
	private final String token;

	/**
	 * @param url
	 * @param consumerKey
	 * @param token
	 * @param verificationCode
	 * @param privateKey
	 */
	JiraOAuth1aRequestSignatureParameters(JiraOAuth1aUrl url, String consumerKey, String token, String verificationCode,
			PrivateKey privateKey) {
		// The constructor takes token before verificationCode. Both are Strings, so swapped
		// arguments still compile.
		this.url = url;
		this.consumerKey = consumerKey;
		this.token = token;
		this.verificationCode = verificationCode;
		this.privateKey = privateKey;
	}

	/**
	 * @return the url
	 */
	JiraOAuth1aUrl getUrl() {
		return url;
	}

	/**
	 * @return the token
	 */
	String getToken() {
		return token;
	}

	/**
	 * @return the consumerKey
	 */
	String getConsumerKey() {
		return consumerKey;
	}

	/**
	 * @return the verificationCode
	 */
	String getVerificationCode() {
		return verificationCode;
	}

	/**
	 * @return the privateKey
	 */
	PrivateKey getPrivateKey() {
		return privateKey;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("url", url)
				.add("consumerKey", consumerKey)
				.add("token", token)
				.add("verificationCode", verificationCode)
				.add("privateKey", privateKey)
				.toString();
	}
}
