/*
 * Collects RRC property, type and namespace URIs, mostly built by appending a local name to a
 * namespace from RrcRdfNamespaces, plus a property key for the project URI.
 */
package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.schema.FieldPropertyKey;

public final class RrcUriConstants {

	public static final String ARTIFACT_FORMAT_ID = "ArtifactFormat";
	private static final String ARTIFACT_FORMAT_OPTIONS_ID = "ArtifactFormats";

	public static final String ARTIFACT_FORMAT_PROPERTY_URI = RrcRdfNamespaces.NAMESPACE_RM_TYPES + ARTIFACT_FORMAT_ID;
	public static final String ARTIFACT_FORMAT_OPTIONS_PROPERTY_URI = RrcRdfNamespaces.NAMESPACE_RM_TYPES
			+ ARTIFACT_FORMAT_OPTIONS_ID;

	public static final String MODULE_PROPERTY_URI = RrcRdfNamespaces.NAMESPACE_RM_RDF + "module";

	public static final String NAMESPACE_OSLC_RM = "http://open-services.net/ns/rm#"; // oslc_rm
	
	public static final String COLLECTION_USES_URI = RrcUriConstants.NAMESPACE_OSLC_RM + "uses";

	public static final String USER_FIELD_TYPE_URI = RrcRdfNamespaces.NAMESPACE_RM_TYPES + "UserAttributeType";
	public static final String PERSON_FIELD_TYPE_URI = "http://xmlns.com/foaf/0.1/Person";

	/**
	 * Local name shared by the parent URIs below and by RrcQueryBuilder.forFolderUris.
	 */
	public static final String PARENT = "parent";
	/**
	 * Two parent URIs exist because the navigation namespace differs between resources
	 * (jazz.net/ns/rm/navigation#parent) and queries (com.ibm.rdm/navigation#parent).
	 */
	public static final String PARENT_FOLDER_PROPERTY_URI = RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION + PARENT;
	public static final String PARENT_FOLDER_PROPERTY_URI_FOR_LIST_CHILD_FOLDERS = RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION_FOR_QUERIES + PARENT;
	
	/**
	 * Uses the query variant of the navigation namespace.
	 */
	public static final String HAS_CHILDREN_PROPERTY_URI = RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION_FOR_QUERIES + "hasChildren";

	/**
	 * Property key holding the project URI.
	 */
	public static final FieldPropertyKey<String> PROJECT_URI = FieldPropertyKey.stringProperty("projectUri");

	private RrcUriConstants() {
		// This class is not meant to be instantiated. It only contains constants.
	}
}
