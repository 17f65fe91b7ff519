/*
 * Reads single Rally objects and their link collections over the REST client, turning responses
 * into ArtifactResult values with field aliases applied. Object reads come in two forms: by handle
 * or URL as a workspace domain object, or by URL as an artifact. In the artifact form an error
 * response raises ArtifactNotFoundException carrying the URL. Both forms throw
 * ArtifactNotFoundException when no result comes back. Collection reads follow the collection's
 * _ref link page by page.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactCollectionResponse;
import com.selvovo.connector.rally.model.ArtifactReference;
import com.selvovo.connector.rally.model.ArtifactResponse;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.model.RallyWorkspaceDomainObjectResponse;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyFieldAliases;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

class RallyCommonObjectRetriever {
	private final ArtifactRepository repository;

	private final RestClient client;

	RallyCommonObjectRetriever(ArtifactRepository repository, RestClient client) {
		this.repository = repository;
		this.client = client;
	}

	/**
	 * Retrieve an artifact from the API, no special consideration for setting up reference fields (e.g.
	 * formatted Ids, project etc).
	 */
	protected ArtifactResult fetchWorkspaceDomainObjectResult(ArtifactHandle handle) {
		// Builds the retrieval URL within the workspace stored on the handle and hands it to
		// fetchWorkspaceDomainObject.
		String resolvedUrl = getResolvedUrl(handle);
		return fetchWorkspaceDomainObject(resolvedUrl);
	}

	/**
	 * Thin wrapper for convenience
	 */
	private String getResolvedUrl(ArtifactHandle handle) {
		return RallyUrlBuilder.forArtifactRetrieval(handle)
				.onWorkspace(repository,
						handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
				.toUrl();
	}

	protected ArtifactResult fetchWorkspaceDomainObject(String url) {
		RallyWorkspaceDomainObjectResponse response = client.doGet(url,
				RallyWorkspaceDomainObjectResponse.class);
		// No isError check is made on this path; only a null result from ArtifactResult.create is
		// rejected, before aliases are applied.
		ArtifactResult result = ArtifactResult.create(response);
		return RallyFieldAliases.applySchemaChanges(checkForNullResult(result));
	}

	protected ArtifactResult fetchArtifact(String url) {
		ArtifactResponse response = client.doGet(url, ArtifactResponse.class);
		// An error response throws with the URL in its message; aliases are applied only to a
		// non-null result.
		checkForNotFoundResult(response, url);
		return RallyFieldAliases.applySchemaChanges(checkForNullResult(response.getResult()));
	}

	/**
	 * Make a call to the API to fetch additional data for the collection specified with Field field
	 */
	protected List<ArtifactReference> fetchArtifactCollection(ArtifactWorkingCopy workingCopy, ArtifactResult result,
			Field<?> field) {
		Map<String, Object> collection = getArtifactCollectionReference(result, field);
		// A Count of zero returns an empty list with no request; otherwise the collection is read
		// page by page.
		return (getArtifactCollectionReferenceCount(collection) > 0) ? fetchArtifactCollection(workingCopy, collection)
				: Collections.emptyList();
	}

	private void checkForNotFoundResult(ArtifactResponse response, String url) {
		if (response.isError()) {
			throw new ArtifactNotFoundException(MessageFormat.format("Artifact can not be found at {0}", url));
		}
		checkForNullResult(response.getResult());
	}

	/**
	 * A method to verify (and silence compiler) that a result isn't null
	 */
	private ArtifactResult checkForNullResult(@Nullable ArtifactResult result) {
		// Throws without a message, unlike the error path in checkForNotFoundResult, which names
		// the URL.
		if (result == null) {
			throw new ArtifactNotFoundException();
		}
		return result;
	}

	private Integer getArtifactCollectionReferenceCount(Map<String, Object> collection) {
		// Count is parsed from its text form; text that is not an integer throws
		// NumberFormatException.
		return Integer.valueOf(collection.get("Count").toString());
	}

	/**
	 * Extract the Map (contains _ref and Count) for the specified Field field
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getArtifactCollectionReference(ArtifactResult result, Field<?> field) {
		return (Map<String, Object>) result.getAttributes().get(field.getIdentity());
	}

	private List<ArtifactReference> fetchArtifactCollection(ArtifactWorkingCopy workingCopy,
			Map<String, Object> collection) {
		// _ref holds the collection URL; only ObjectID, Workspace and FormattedID are requested,
		// in the working copy's workspace.
		String collectionUrl = (String) collection.get("_ref");
		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactCollectionRetrieval(collectionUrl)
				.fetchSpecificFields("ObjectID", "Workspace", "FormattedID")
				.onWorkspace(repository,
						workingCopy.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE));
		// The pagination strategy shares the builder, and getQueryResults takes the items out of
		// each page.
		RallyPaginationStrategy<ArtifactCollectionResponse> paginationStrategy = new RallyPaginationStrategy<ArtifactCollectionResponse>(
				urlBuilder);
		return client.doGetPaged(urlBuilder.toUrl(), ArtifactCollectionResponse.class, paginationStrategy,
				ArtifactCollectionResponse::getQueryResults);
	}

	/**
	 * Thin wrapper to reduce conditional logic
	 */
	void apply(ToEntityValueConversion conversion, FieldTemplate<?> fieldTemplate, @Nullable Object value) {
		// A null value is skipped, so the field template keeps whatever it held.
		if (value != null) {
			conversion.convert(value).applyTo(fieldTemplate);
		}
	}
}
