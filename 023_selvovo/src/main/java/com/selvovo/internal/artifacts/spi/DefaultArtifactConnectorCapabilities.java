/*
 * Answers the connector-capability queries from a fixed set of CapabilitySupport flags and a fixed
 * set of person fields that search accepts. The constructor first checks that each person search
 * field has a type listed in SupportedFieldTypes.PERSON_FIELD_TYPES. It then stores immutable
 * copies, so later changes to the caller's sets have no effect. Each supports method is a
 * membership test for a single flag through isSupported.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.ArrayList;
import java.util.Set;

/**
 * Represents the capabilities of an artifact connector.
 * 
 * The intended use is to instantiate this in the service provider class to define capabilities.
 * 
 */
public class DefaultArtifactConnectorCapabilities extends ArtifactConnectorCapabilities {

	private final Set<CapabilitySupport> supportedCapabilities;
	private final Set<Field<?>> supportedPersonSearchFields;

	public DefaultArtifactConnectorCapabilities(Set<CapabilitySupport> capabilitySupport,
			Set<Field<?>> personSearchFields) {
		// Validation runs before anything is stored, so a person field with an unsupported type
		// aborts construction; the set is copied into a list only to match the validator's
		// parameter.
		SchemaValidations.checkAllFieldsHaveSupportedType(new ArrayList<>(personSearchFields),
				SupportedFieldTypes.PERSON_FIELD_TYPES);
		supportedCapabilities = ImmutableSet.copyOf(capabilitySupport);
		supportedPersonSearchFields = ImmutableSet.copyOf(personSearchFields);
	}

	@Override
	public boolean supportsSearchTypes() {
		return isSupported(CapabilitySupport.SEARCH_TYPES);
	}

	@Override
	public boolean supportsPersonValidation() {
		return isSupported(CapabilitySupport.PERSON_VALIDATION);
	}

	@Override
	public boolean supportsPersonRetrieval() {
		return isSupported(CapabilitySupport.PERSON_RETRIEVAL);
	}

	@Override
	public boolean supportsPersonSearch() {
		return isSupported(CapabilitySupport.PERSON_SEARCH);
	}

	@Override
	public boolean supportsArtifactSchemaScope() {
		return isSupported(CapabilitySupport.ARTIFACT_SCHEMA_SCOPE);
	}

	@Override
	public boolean isPersonFieldSupportedBySearch(Field<?> field) {
		// Membership in the person search fields alone decides this; the PERSON_SEARCH flag is not
		// consulted.
		return supportedPersonSearchFields.contains(field);
	}

	@Override
	public boolean supportsDistinctAuthentication() {
		return isSupported(CapabilitySupport.DISTINCT_AUTHENTICATION);
	}

	@Override
	public boolean supportsSecureConnection() {
		return isSupported(CapabilitySupport.SECURE_CONNECTION);
	}

	public boolean supportsArtifactProfiles() {
		return isSupported(CapabilitySupport.ARTIFACT_PROFILES);
	}

	public boolean supportsRepositoryState() {
		return isSupported(CapabilitySupport.REPOSITORY_STATE);
	}

	private boolean isSupported(CapabilitySupport capability) {
		return supportedCapabilities.contains(capability);
	}
}
