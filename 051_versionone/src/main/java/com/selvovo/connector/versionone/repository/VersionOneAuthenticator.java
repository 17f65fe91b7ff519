/*
 * Checks VersionOne repository credentials in two stages. checkRepositoryAttributes inspects the
 * username, password and access token attributes without contacting the server, and throws one
 * ValidationException that lists every problem found. validate runs that check first and then
 * requests a single BaseAsset from the server to see whether the credentials are accepted. If that
 * request fails authentication, the failure is rethrown unless an access token is configured; with
 * a token it is instead recorded as an error on the token field. The static helpers let other code
 * test for the token and read it.
 */
package com.selvovo.connector.versionone.repository;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFields;

public class VersionOneAuthenticator {

	public static final String ASSET_TYPE_BASE_ASSET = "BaseAsset";

	private final RestClient client;
	private final ArtifactRepository repository;

	VersionOneAuthenticator(RestClient client, ArtifactRepository repository) {
		this.client = client;
		this.repository = repository;
	}

	void validate(ValidationStatus validationStatus) {
		checkRepositoryAttributes();
		try {
			String validationUrl = new VersionOneUrlBuilder().forAssetType(ASSET_TYPE_BASE_ASSET)
					.page(1, 0)
					// only grab the SUMMARY field
					.selectFields(ImmutableSet.of(VersionOneFields.SUMMARY)).buildQueryUrl();
			// The parsed response is not used; only whether the call throws matters.
			client.createGet(validationUrl).ignoreRedirects().execute(VersionOneAssetsResponse.class);
		} catch (AuthenticationFailedException e) {
			// Without a token, the password credentials were rejected, so the exception propagates
			// to the caller unchanged.
			if (!usesAccessToken(repository)) {
				throw e;
			}
			validationStatus
					.addError(
							"Access token was not accepted. Note that access token-based authentication is not supported when NTLM is used.",
							VersionOneRepositorySchema.ACCESS_TOKEN);
		}
	}

	public static boolean usesAccessToken(ArtifactRepository repository) {
		return !repository.isAttributeEmpty(VersionOneRepositorySchema.ACCESS_TOKEN);
	}

	public static String getAccessToken(ArtifactRepository repository) {
		return repository.getAttributeChecked(VersionOneRepositorySchema.ACCESS_TOKEN);
	}

	@SuppressWarnings("deprecation")
	void checkRepositoryAttributes() {
		ValidationStatus status = new ValidationStatus();
		// Errors are collected rather than thrown one by one; for example, an empty username
		// combined with a token and a password yields two messages in one exception.
		if (repository.isAttributeEmpty(VersionOneRepositorySchema.USERNAME)) {
			status.addError("Username must be specified.");
		}
		// A non-empty token selects token mode, in which a password must be absent; otherwise a
		// password is required.
		if (usesAccessToken(repository)) {
			if (!repository.isAttributeEmpty(VersionOneRepositorySchema.PASSWORD)) {
				status.addError("Password should not be specified when using access token authentication.",
						VersionOneRepositorySchema.PASSWORD);
			}
		} else {
			if (repository.isAttributeEmpty(VersionOneRepositorySchema.PASSWORD)) {
				status.addError("Please specify a password or an access token for authentication.",
						VersionOneRepositorySchema.PASSWORD, VersionOneRepositorySchema.ACCESS_TOKEN);
			}
		}

		// Throws only if at least one error was added above.
		if (!status.getMessages().isEmpty()) {
			throw new ValidationException(status);
		}
	}
}
