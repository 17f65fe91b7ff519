package com.selvovo.internal.ibm.rrc.core;

public final class RRCConstants {

	public static final String ROOT = "root"; //$NON-NLS-1$

	public static final String FOLDER_SEPARATOR = "/"; //$NON-NLS-1$
	/**
	 * The root folder's name is the separator itself, so the root path is "/".
	 */
	public static final String ROOT_FOLDER_NAME = FOLDER_SEPARATOR;

	public static final String RM_NAMESPACE = "http://jazz.net/ns/rm#"; //$NON-NLS-1$
	public static final String NAMESPACE_PREFIX_RM = "jazz_rm:"; //$NON-NLS-1$
	public static final String IBM_RDM_NAMESPACE = "http://www.ibm.com/xmlns/rdm/types/"; //$NON-NLS-1$
	public static final String NAMESPACE_PREFIX_RDM = "rmTypes:"; //$NON-NLS-1$

	public static final String RM_PROPERTY = "rm_property:"; //$NON-NLS-1$

	/** Identifies which Mylyn connector this connector manages. */
	public static final String CONNECTOR_KIND = "com.selvovo.ibm.rrc"; //$NON-NLS-1$

	/**
	 * Keys carry the connector kind as a prefix so they stay distinct from keys used elsewhere in
	 * the same task data.
	 */
	public static final String FOLDER_ATTRIBUTE_KEY = CONNECTOR_KIND + ".folder";

	public static final String QUERY_PROJECT = CONNECTOR_KIND + ".query.project"; //$NON-NLS-1$
	public static final String QUERY_MODIFIED_SINCE = CONNECTOR_KIND + ".query.modifiedSince"; //$NON-NLS-1$
	public static final String QUERY_FOLDERS = CONNECTOR_KIND + ".query.folders"; //$NON-NLS-1$
	public static final String QUERY_COLLECTION = CONNECTOR_KIND + ".query.collection"; //$NON-NLS-1$

	public static final String PATH_RESOURCES = "/resources/"; //$NON-NLS-1$
	public static final String PATH_TYPES = "/types/"; //$NON-NLS-1$

	/**
	 * Spelled with the NAMESPACE_PREFIX_RM prefix; the two must change together.
	 */
	public static final String ATTRIBUTE_PRIMARY_TEXT = "jazz_rm:PrimaryText"; //$NON-NLS-1$
	public static final String ATTRIBUTE_LABEL_PRIMARY_TEXT = "Primary Text"; //$NON-NLS-1$

	public static final String ATTR_CONNECTOR = CONNECTOR_KIND + ".attribute";
	public static final String ATTR_CONNECTOR_NSPACES = ATTR_CONNECTOR + ".namespaces";
	public static final String ATTR_CONNECTOR_ETAG = ATTR_CONNECTOR + ".etag";

	public static final String ACP_ACCESS_CONTROL = "acp:accessControl"; //$NON-NLS-1$
	public static final String NAV_PARENT = "nav:parent"; //$NON-NLS-1$
	public static final String NAV_FOLDER = "nav:folder"; //$NON-NLS-1$
	public static final String NAV_SUBFOLDERS = "nav:subfolders"; //$NON-NLS-1$

	public static final String RDF_RESOURCE = "rdf:resource"; //$NON-NLS-1$
	public static final String RDF_ABOUT = "rdf:about"; //$NON-NLS-1$

	public static final String RM_TYPES_ARTIFACTFORMAT = "rmTypes:ArtifactFormat"; //$NON-NLS-1$

	/**
	 * Same value as CONNECTOR_KIND, so changing the connector kind also changes the feature
	 * checked for licensing.
	 */
	public static final String LICENSE_FEATURE_ID = CONNECTOR_KIND;

	public static final String ARTIFACT_FORMAT_TEXT = "Text";

	public static final String ARTIFACT_FORMAT_COLLECTION = "Collection";

	public static final String DISCOVERY_SERVICES_FILE = "services.xml";

	public static final String RM_SERVICE_PROVIDERS = "oslc_rm:rmServiceProviders"; //$NON-NLS-1$

	/**
	 * Ends in "projectURL=", so the project URL is appended directly after it.
	 */
	public static final String REQUIREMENT_FACTORY = "/requirementFactory?projectURL="; //$NON-NLS-1$

	public static final String RRC_FIELD_TYPE_USER = "User"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_INTEGER = "Integer"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_DATETIME = "DateTime"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_STRING = "String"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_BOOLEAN = "Boolean"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_FLOAT = "Float"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_DATE = "Date"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_DURATION = "Duration"; //$NON-NLS-1$
	public static final String RRC_FIELD_TYPE_TIME = "Time"; //$NON-NLS-1$
	/**
	 * Used as a pair with XHTML_FOOTER to wrap rich text in an XHTML div.
	 */
	public static final String XHTML_HEADER = "<div xmlns=\"http://www.w3.org/1999/xhtml\">"; //$NON-NLS-1$
	public static final String XHTML_FOOTER = "</div>"; //$NON-NLS-1$
	public static final String TYPE_OSLC_RESOURCE = "oslcResource"; //$NON-NLS-1$
	public static final String TYPE_OSLC_ATTRIBUTE = "oslcAttribute"; //$NON-NLS-1$

	public static final String FOLDER_QUERY_CAPABILITY = "Folder Query Capability"; //$NON-NLS-1$

	public static final String PUBLIC_RM_PARENT_PARAM = "public_rm:parent="; //$NON-NLS-1$
	public static final String ARTIFACT_FORMAT_LABEL = "Artifact Format"; //$NON-NLS-1$

	public static final String LINKTYPE_DERIVES = "dm_linktypes:derives";

	public static final String CONTRIBUTOR_ID = "dc:contributor";

	/**
	 * Default cap on the character length of an encoded query URI. The UI spinner accepts values
	 * down to MAX_URI_LENGTH_UI_SPINNER_MINIMUM, below this default.
	 */
	public static final int DEFAULT_MAX_QUERY_ENCODED_URI_LENGTH = 7500;
	/**
	 * The default minimum of the maximum allowed URL length for a query in the UI. Note that this is a lower minimum
	 * than the {@link #DEFAULT_MAX_QUERY_ENCODED_URI_LENGTH default value}.
	 */

	public static final int MAX_URI_LENGTH_UI_SPINNER_MINIMUM = 1000;

	/**
	 * The name of a property identifying the maximum number of characters in a URI passed to an RRC server in a GET
	 * request.
	 */
	public static final String PROPERTY_MAX_URI_LENGTH = "maxurilength";

	/**
	 * Both dcterms and dc map to the same namespace URI, so either prefix resolves to the same
	 * terms.
	 */
	public static final String PREFIX_DCTERMS = "dcterms=<http://purl.org/dc/terms/>";
	public static final String PREFIX_OSLC_RM = "oslc_rm=<http://open-services.net/ns/rm#>";
	public static final String PREFIX_DC = "dc=<http://purl.org/dc/terms/>";
	public static final String PREFIX_NAV_IBM = "nav=<http://com.ibm.rdm/navigation#>";
	public static final String PREFIX_TYPES = "rmTypes=<http://www.ibm.com/xmlns/rdm/types/>";
	public static final String PREFIX_RDF = "rdf=<http://www.w3.org/1999/02/22-rdf-syntax-ns#>";

	public static final String JTS_SERVER_ROOT_ELEMENT = "jd:viewletServiceRoot";

	private RRCConstants() {
		// Constants class
	}
}
