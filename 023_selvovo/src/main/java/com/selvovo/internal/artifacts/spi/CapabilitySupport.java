/*
 * Lists the capabilities an artifact connector can declare. DefaultArtifactConnectorCapabilities
 * stores a set of these constants and answers each of its supports queries by checking whether the
 * matching constant is present.
 */
package com.selvovo.internal.artifacts.spi;

/**
 * enumeration of capabilities of an artifact connector which are communicated via
 * {@link DefaultArtifactConnectorCapabilitiesOperation}.
 * 
 */
public enum CapabilitySupport {

	SUBSECOND_REVISION,

	STALE_ARTIFACT_DETECTION,

	DISTINCT_AUTHENTICATION,

	PERSON_VALIDATION,

	ARTIFACT_PROFILES,

	SEARCH_TYPES,

	PERSON_RETRIEVAL,

	PERSON_SEARCH,

	ARTIFACT_SCHEMA_SCOPE,

	ARTIFACT_CREATION,

	ARTIFACT_RETRIEVAL,

	ARTIFACT_UPDATE,

	ARTIFACT_DELETION,

	ATTACHMENT_CREATION,

	ATTACHMENT_RETRIEVAL,

	ATTACHMENT_DELETION,

	ARTIFACT_SCHEMA,

	WORKLOG_SCHEMA,

	TRANSITIONS,

	ARTIFACT_WORKFLOW_RETRIEVAL,

	REPOSITORY_STATE,

	TEST_STEP_CREATION, QUERY_LANGUAGE_SEARCH, SECURE_CONNECTION;

}
