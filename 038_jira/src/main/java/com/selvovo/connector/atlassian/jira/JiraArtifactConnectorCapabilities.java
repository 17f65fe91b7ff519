/*
 * Declares connector-level capabilities for JIRA: person searches may use id, username, display
 * name and email, and authentication is reported as separate from validation.
 */
package com.selvovo.connector.atlassian.jira;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.atlassian.jira.schema.JiraPersonSchema;

import java.util.Set;

/**
 * Define connector capabilities for JIRA.
 */
public class JiraArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		// The immutable set makes the list fixed; adding a search field means adding it here.
		return ImmutableSet.<Field<?>> of(JiraPersonSchema.ID, JiraPersonSchema.USERNAME,
				JiraPersonSchema.DISPLAY_NAME, JiraPersonSchema.EMAIL);
	}

	@Override
	protected boolean supportsDistinctAuthenticationAndValidation() {
		return true;
	}
}
