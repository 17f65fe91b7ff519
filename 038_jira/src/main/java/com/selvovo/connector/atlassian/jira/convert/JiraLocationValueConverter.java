/*
 * Builds an issue's browser location by appending the issue key, substituted into "/browse/{key}",
 * to the repository's normalized location in ASCII form.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;

import java.net.URI;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraLocationValueConverter implements ToEntityValueConverter<JiraRetrieveIssueResponse, URI> {

	@Inject
	private ArtifactRepository repository;

	@Override
	public @Nullable URI toEntityValue(Entity entity, Field<URI> field, JiraRetrieveIssueResponse value) {
		// e.g., http://<hostname>/browse/key
		return URI.create(repository.getNormalizedLocation().toASCIIString()
				+ UriUtil.replacePathSegments("/browse/{key}", value.getKey()));
	}
}
