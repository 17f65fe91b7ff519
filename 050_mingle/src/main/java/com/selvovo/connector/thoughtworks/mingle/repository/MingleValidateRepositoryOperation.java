/*
 * Validates a repository location in two steps: host and scheme checks against the cloud-hosting
 * rules, then a projects.xml request that exercises the connection and credentials. The host
 * checks only add errors on the LOCATION field to the ValidationStatus and never stop the request
 * that follows.
 */
package com.selvovo.connector.thoughtworks.mingle.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProjects;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleRepositorySchema;

import java.net.URI;
import java.util.Locale;

import javax.inject.Inject;

public class MingleValidateRepositoryOperation extends ValidateRepositoryOperation {
	private static final String HTTPS_SCHEME = "https";
	private static final String CLOUD_HOST = "thoughtworks.com";
	private static final String MINGLE_STAGING_HOST = "mingle-staging.thoughtworks.com";
	private static final String MINGLE_API_HOST = "mingle-api.thoughtworks.com";


	@Inject
	private RestClient client;
	
	@Override
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		validate( validationStatus, repository );
		// Any exception from this probe request is not caught here and propagates to the caller of
		// performRepositoryValidation.
		client.doGet("projects.xml?name_and_id_only", MingleProjects.class);
	}
	
	private void validate(ValidationStatus validationStatus, ArtifactRepository repository) {
		String host = repository.getNormalizedLocation().getHost();
		
		// A host containing CLOUD_HOST but neither the staging nor the API host is flagged; this
		// match is case-sensitive, unlike the lower-cased one in cloudSchemeInvalid.
		if (host.contains(CLOUD_HOST) &&
				!host.contains(MINGLE_STAGING_HOST) &&
				!host.contains(MINGLE_API_HOST) ) {
			String newHost = "your-company." + MINGLE_API_HOST;
			validationStatus.addError("Mingle cloud URLs should follow the pattern '" + newHost + "'.", 
					new Field[] {MingleRepositorySchema.LOCATION});
		}
		if (cloudSchemeInvalid(repository.getNormalizedLocation()) ) {
			validationStatus.addError("Mingle cloud URLs should contain 'https' instead of 'http'.", 
					new Field[] {MingleRepositorySchema.LOCATION});			
		}	
	}
	
	/**
	 * True only for hosts containing CLOUD_HOST, compared after lower-casing, whose scheme is not
	 * exactly https; hosts without CLOUD_HOST may use any scheme.
	 */
	private boolean cloudSchemeInvalid(URI uri) {
		return !uri.getScheme().equals(HTTPS_SCHEME) && (uri.getHost().toLowerCase(Locale.ENGLISH).contains(CLOUD_HOST));
	}
}
