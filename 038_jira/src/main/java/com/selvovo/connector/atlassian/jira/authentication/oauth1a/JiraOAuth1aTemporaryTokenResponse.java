/*
 * Holds the three values parsed from a temporary OAuth token response: the token, its secret and
 * the callback-confirmed flag. An instance can only be made through the nested builder, which is
 * obtained from builder(). The private constructor copies the builder's fields into final fields,
 * so a built response never changes afterwards. Any value the builder never received stays null,
 * and toString lists all three values.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.base.MoreObjects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class serves as the response format for a JIRA temporary token request
 *
 */
class JiraOAuth1aTemporaryTokenResponse {

	public static final class JiraOAuth1aTemporaryTokenResponseBuilder {

		@Nullable
		private String oauthToken;
		@Nullable
		private String oauthTokenSecret;
		@Nullable
		private Boolean oauthCallbackConfirmed;

		/**
		 * Private, so builder() is the only way to get one; all three fields start as null.
		 */
		private JiraOAuth1aTemporaryTokenResponseBuilder() {
			oauthToken = null;
			oauthTokenSecret = null;
			oauthCallbackConfirmed = null;
		}

		public JiraOAuth1aTemporaryTokenResponseBuilder oauthToken(String oauthTokenParameter) {
			this.oauthToken = oauthTokenParameter;
			return this;
		}

		public JiraOAuth1aTemporaryTokenResponseBuilder oauthTokenSecret(String oauthTokenSecretParameter) {
			this.oauthTokenSecret = oauthTokenSecretParameter;
			return this;
		}

		public JiraOAuth1aTemporaryTokenResponseBuilder oauthCallbackConfirmed(Boolean oauthCallbackConfirmedParameter) {
			this.oauthCallbackConfirmed = oauthCallbackConfirmedParameter;
			return this;
		}

		/**
		 * Each call returns a new instance holding the builder's values at that moment.
		 */
		public JiraOAuth1aTemporaryTokenResponse build() {
			return new JiraOAuth1aTemporaryTokenResponse(this);
		}
	}

	public static JiraOAuth1aTemporaryTokenResponseBuilder builder() {
		return new JiraOAuth1aTemporaryTokenResponseBuilder();
	}

	/**
	 * Copies by value, so setting the builder again later does not alter this instance.
	 */
	private JiraOAuth1aTemporaryTokenResponse(JiraOAuth1aTemporaryTokenResponseBuilder builder) {
		this.oauthToken = builder.oauthToken;
		this.oauthTokenSecret = builder.oauthTokenSecret;
		this.oauthCallbackConfirmed = builder.oauthCallbackConfirmed;
	}

	@Nullable
	private final String oauthToken;

	@Nullable
	private final String oauthTokenSecret;

	@Nullable
	private final Boolean oauthCallbackConfirmed;

	/**
	 * @return the oauthToken
	 */
	@Nullable
	public String getOauthToken() {
		return oauthToken;
	}

	/**
	 * @return the oauthTokenSecret
	 */
	@Nullable
	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	/**
	 * @return the oauthCallbackConfirmed
	 */
	@Nullable
	public Boolean getOauthCallbackConfirmed() {
		// Null means the flag was never set, which is distinct from false.
		return oauthCallbackConfirmed;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("oauthToken", oauthToken)
				.add("oauthTokenSecret", oauthTokenSecret).add("oauthCallbackConfirmed", oauthCallbackConfirmed)
				.toString();
	}

}
