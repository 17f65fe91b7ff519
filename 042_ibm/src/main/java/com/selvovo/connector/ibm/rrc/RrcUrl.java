/*
 * Builds the relative paths and query strings for RRC REST calls: folder fetches, resource and
 * folder creation, links, types, locks and the views query. Most caller-supplied ids and URIs pass
 * through OslcUrl.encode; the parent folder id is appended as given. query first fetches the
 * project's services document through the client to find the capability titled Query Capability,
 * then hands it to RrcQueryBuilder.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcProjectServices;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryCapability;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

public class RrcUrl {

	public static final String PROJECT_URL_PARAM = "projectURL";

	private static final String RESOURCE_CONTEXT_PARAM = "resourceContext=";
	public static final String PATH_RESOURCES = "/resources/";
	public static final String PATH_FOLDERS = "/folders";
	private static final String PATH_FACTORY = "/requirementFactory";
	public static final String PATH_TYPES = "/types";
	private static final String PATH_LINKS = "/links";
	private static final String PATH_LOCKS = "/locks/";
	private static final String CHILD_FOLDERS_PARAM = "childFolders=1";
	private static final String PATH_HEADER_REFERER = "/web";
	private static final String QUERY_CAPABILITY = "Query Capability";

	public static String fetchFolderUrl(String folderId) {
		Preconditions.checkNotNull(folderId, "Folder id not specified.");
		// For example, folder id abc gives /folders/abc.
		return PATH_FOLDERS + '/' + OslcUrl.encode(folderId);
	}

	public static String newResourceUrl(String projectUri) {
		checkUriNotNull(projectUri);
		// The project URI becomes an encoded query value, giving /requirementFactory?projectURL=
		// followed by the encoded URI.
		return PATH_FACTORY + '?' + PROJECT_URL_PARAM + '=' + OslcUrl.encode(projectUri);
	}

	public static String newFolderUrl(String projectUri) {
		checkUriNotNull(projectUri);
		return PATH_FOLDERS + '?' + PROJECT_URL_PARAM + '=' + OslcUrl.encode(projectUri);
	}

	public static String newLinkUrl() {
		return PATH_LINKS;
	}

	/**
	 * Each call issues a GET for the services document through the client before building, and it
	 * needs a project attribute on the entity.
	 */
	public static RrcQueryBuilder query(Entity entity, RrcRestClient client) {
		OslcQueryCapability queryCapability = getQueryCapability(entity, client);

		return new RrcQueryBuilder(queryCapability);
	}

	public static String fetchAllFoldersWithParent(String parentFolderUri) {
		Preconditions.checkNotNull(parentFolderUri, "Parent folder uri not specified.");
		// Reduces the folder URI to its resource id first, so the result matches
		// fetchAllFoldersWithParentId for that id.
		return fetchAllFoldersWithParentId(OslcUtil.getResourceIdFromUri(parentFolderUri));
	}

	public static String fetchAllFoldersWithParentId(String parentFolderId) {
		Preconditions.checkNotNull(parentFolderId, "Parent folder ID not specified.");
		// The id is appended unencoded, e.g. f1 gives /folders/f1?childFolders=1.
		return PATH_FOLDERS + '/' + parentFolderId + '?' + CHILD_FOLDERS_PARAM;
	}

	/**
	 * @param url
	 * @return true if url conforms to Jazz folder url with childFolder param
	 */
	public static boolean isFetchAllFoldersWithParentIdUrl(String url) {
		// Any URL that contains /folders/ and ?childFolders=1 anywhere matches.
		return url.contains(PATH_FOLDERS + '/')
				&& url.contains("?" + CHILD_FOLDERS_PARAM);
	}

	/**
	 * Url of the types servlet for the given context.
	 * 
	 * @param contextUri
	 *            of the resource type (e.g. requirement)
	 */
	public static String fetchTypesPageUrl(String contextUri) {
		checkUriNotNull(contextUri);
		// For example, /types?resourceContext= followed by the encoded context URI.
		return PATH_TYPES + '?' + RESOURCE_CONTEXT_PARAM + OslcUrl.encode(contextUri);

	}

	public static String fetchLockUrl(String resourceId) {
		Preconditions.checkNotNull(resourceId, "Resource id not specified.");
		// The id is appended straight after /locks/ with no extra slash.
		return PATH_LOCKS + OslcUrl.encode(resourceId);
	}
	
	/**
	 * Referer header value for lock requests, based on the repository location.
	 */
	public static String locksRefererUrl(ArtifactRepository repository) {
		// A null normalized location fails here with a NullPointerException instead of producing a
		// referer that starts with null.
		return Preconditions.checkNotNull(repository.getNormalizedLocation()) + PATH_HEADER_REFERER;
	}

	public static OslcQueryCapability getQueryCapability(Entity entity, RrcRestClient client) {

		String serviceUri = entity.getAttributeChecked(ArtifactFields.PROJECT)
				.getProperty("com.selvovo.connector.ibm.oslc.serviceUri");
		OslcProjectServices capabilityResponse = client.doGet(entity, serviceUri, OslcProjectServices.class)
				.getPayload();

		// Selects the capability by its exact title.
		return capabilityResponse.getQueryCapabilityByTitle(QUERY_CAPABILITY);
	}

	private static void checkUriNotNull(String contextUri) {
		Preconditions.checkNotNull(contextUri, "URI not specified.");
	}

	private RrcUrl() {
		// Class contains only static methods.
	}
}
