/*
 * Fetches and populates Rally test case results. Fetching and the common workspace-object
 * population go through shared helpers. After that, the linked test case is fetched with a second
 * request so that its project can set the result's location and project fields. A result without a
 * usable TestCase reference fails population with a ConnectorException.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.model.Reference;

import java.util.Optional;

class RallyTestCaseResultRetriever implements RallyObjectRetriever {
	private static final String TEST_CASE_KEY = "TestCase";

	private final RallyCommonObjectRetriever objectRetriever;
	private final RallyCommonObjectPopulator objectPopulator;
	private final ArtifactRepository repository;

	RallyTestCaseResultRetriever(ArtifactRepository repository, RestClient client, Conversions conversions) {
		this(new RallyCommonObjectRetriever(repository, client), new RallyCommonObjectPopulator(conversions,
				repository, client), repository);
	}

	protected RallyTestCaseResultRetriever(RallyCommonObjectRetriever objectRetriever,
			RallyCommonObjectPopulator objectPopulator, ArtifactRepository repository) {
		this.objectRetriever = objectRetriever;
		this.objectPopulator = objectPopulator;
		this.repository = repository;
	}

	@Override
	public ArtifactResult fetchArtifact(ArtifactHandle handle) {
		return objectRetriever.fetchWorkspaceDomainObjectResult(handle);
	}

	@Override
	public void populateArtifact(ArtifactResult objectResult, ArtifactWorkingCopy workingCopy,
			ArtifactHandleBuilder builder, ArtifactFieldProfile profile, ToEntityValueConversion conversion) {
		// The Build attribute is passed to the common populator; it must be a String or null,
		// because any other type fails the cast.
		String build = (String) objectResult.getAttributes().get("Build");
		objectPopulator.populateWorkspaceDomainObjectAttributes(build, objectResult, workingCopy, builder, profile,
				conversion);

		// When the test case has no project, neither location nor project is set; a project
		// reference without a URI fails checkNotNull with a NullPointerException.
		getProject(objectResult).ifPresent(projectRef -> {
			String projectUri = Preconditions.checkNotNull(projectRef.getReferenceUri());
			setLocation(conversion, projectUri);
			setProject(conversion, projectUri);
		});
	}

	/**
	 * Location keeps the full project URI, while Project gets the id that RallyUriConverter
	 * extracts from that same URI.
	 */
	private void setProject(ToEntityValueConversion conversion, String projectUri) {
		String projectId = RallyUriConverter.forProject(repository).toId(projectUri);
		objectRetriever.apply(conversion, ArtifactFields.PROJECT, projectId);
	}

	private void setLocation(ToEntityValueConversion conversion, String projectUri) {
		objectRetriever.apply(conversion, ArtifactFields.LOCATION, projectUri);
	}

	Optional<Reference> getProject(ArtifactResult result) {
		ArtifactResult retrieveLinkedTestCase = retrieveLinkedTestCase(result);
		return Optional.ofNullable(retrieveLinkedTestCase.getProject());
	}

	private ArtifactResult retrieveLinkedTestCase(ArtifactResult result) {
		Object testCaseRef = result.getAttributes().get(TEST_CASE_KEY);
		// The attribute must be a Reference with a non-null URI; a missing key, another type or a
		// null URI all lead to the ConnectorException below, which names the result.
		if (testCaseRef instanceof Reference) {
			String testCaseUri = ((Reference) testCaseRef).getReferenceUri();
			if (testCaseUri != null) {
				return objectRetriever.fetchArtifact(testCaseUri);
			}
		}
		throw new ConnectorException("Did not find Test Case among attributes for: " + result);
	}

}
