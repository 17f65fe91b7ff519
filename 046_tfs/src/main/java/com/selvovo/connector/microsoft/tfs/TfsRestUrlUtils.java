/*
 * Builds relative REST paths for the TFS and hosted-service APIs from a collection's and a
 * project's "restApiName" property. Hosted repositories leave out the collection segment and
 * on-premise ones put it first, so every builder asks TfsRepositoryLocationParser.isOnDemand
 * directly or through getApiBaseUrl or its project-less variant. The results are relative and
 * carry no host.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsTreePathType;

public final class TfsRestUrlUtils {
	private static final String API_BASE_URL = "_apis";
	public static final String WIT_WORKITEMS_BASE_URL = API_BASE_URL + "/wit/workitems";
	public static final String COLLECTIONS_BASE_URL = API_BASE_URL + "/projectcollections";

	/**
	 * E.g. collection "Coll" and project "Proj" give "Coll/Proj/_apis" on-premise and "Proj/_apis"
	 * when hosted; the collection name is read even when it is not used.
	 */
	public static String getApiBaseUrl(ArtifactRepository repository, ValueWithLabel collection, ValueWithLabel project) {
		String collectionRestApiName = collection.getProperty("restApiName");
		String projectRestApiName = project.getProperty("restApiName");
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return UriUtil.replaceUriVariables("{0}/" + API_BASE_URL, projectRestApiName);
		}
		return UriUtil.replaceUriVariables("{0}/{1}/" + API_BASE_URL, collectionRestApiName, projectRestApiName);
	}

	public static String getTestManagementBaseUrl(ArtifactRepository repository, ValueWithLabel collection, ValueWithLabel project) {
		return getApiBaseUrl(repository, collection, project) + "/test";
	}

	/**
	 * When hosted the result is the bare "_apis/wit/workitems" with no collection and no project
	 * segment.
	 */
	public static String getWitWorkitemsBaseUrl(ArtifactRepository repository, ValueWithLabel collection) {
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return WIT_WORKITEMS_BASE_URL;
		}
		return UriUtil.replaceUriVariables("{0}/" + WIT_WORKITEMS_BASE_URL,
				collection.getProperty("restApiName"));
	}

	/**
	 * Names only one segment: the project when hosted, the collection on-premise, never both.
	 */
	public static String getWorkItemFieldsUrl(ArtifactRepository repository, ValueWithLabel collection,
			ValueWithLabel project) {
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return UriUtil.replaceUriVariables("{0}/_apis/wit/fields",
					project.getProperty("restApiName"));
		}
		return UriUtil.replaceUriVariables("{0}/_apis/wit/fields",
				collection.getProperty("restApiName"));
	}

	/**
	 * The query string, including api-version 4.1, is fixed; only the item type's id is
	 * substituted.
	 */
	public static String getWorkItemTypeFieldsUrl(ArtifactRepository repository, ValueWithLabel collection,
			ValueWithLabel project, ValueWithLabel itemType) {
		return getApiBaseUrl(repository, collection, project)
				+ UriUtil
						.replaceUriVariables("/wit/workitemtypes/{0}/fields?$expand=All&api-version=4.1",
								itemType.getId());
	}

	/**
	 * The filename goes into the fileName query parameter of a project-less base path.
	 */
	public static String getAttachmentsBaseUrl(ArtifactRepository repository, ValueWithLabel collection,
			String filename) {
		return UriUtil.replaceUriVariables(
				getApiBaseUrlWithoutProject(repository, collection) + "/wit/attachments?fileName={0}", filename);
	}

	public static String getProjectsUrl(ArtifactRepository repository, ValueWithLabel collection) {
		return getApiBaseUrlWithoutProject(repository, collection) + "/projects";
	}

	/**
	 * When hosted returns just "_apis", with no variables to substitute.
	 */
	public static String getApiBaseUrlWithoutProject(ArtifactRepository repository, ValueWithLabel collection) {
		String collectionRestApiName = collection.getProperty("restApiName");
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return UriUtil.replaceUriVariables(API_BASE_URL);
		}

		return UriUtil.replaceUriVariables("{0}/" + API_BASE_URL, collectionRestApiName);
	}

	public static String getWorkItemTypesBaseUrl(ArtifactRepository repository, ValueWithLabel collection, ValueWithLabel project) {
		return getApiBaseUrl(repository, collection, project) + "/wit/workitemtypes";
	}

	public static String getWorkItemTypeCategoriesBaseUrl(ArtifactRepository repository, ValueWithLabel collection, ValueWithLabel project) {
		return getApiBaseUrl(repository, collection, project) + "/wit/workitemtypecategories";

	}

	/**
	 * E.g. on-premise collection "Coll" and id 42 give
	 * "Coll/_apis/wit/workitems/42/comments?api-version=3.0-preview".
	 */
	public static String getCommentsUrl(ArtifactRepository repository, ValueWithLabel collection, Long workItemId) {
		return UriUtil.replaceUriVariables(
				getWitWorkitemsBaseUrl(repository, collection) + "/{0}/comments?api-version=3.0-preview",
				String.valueOf(workItemId));
	}

	/**
	 * The depth of 10000 is fixed; the path segment is the tree structure group of the given path
	 * type.
	 */
	public static String getClassificationNodesUrl(ArtifactRepository repository, ValueWithLabel collection,
			ValueWithLabel project, TfsTreePathType treePathType) {
		return UriUtil.replaceUriVariables(getApiBaseUrl(repository, collection, project) + "/wit/classificationnodes/{0}?$depth=10000",
				treePathType.getTreeStructureGroup());
	}

	private TfsRestUrlUtils() {
	}
}
