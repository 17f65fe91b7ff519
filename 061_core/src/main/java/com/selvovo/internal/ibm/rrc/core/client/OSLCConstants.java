/*
 * Holds the strings the client uses to speak OSLC over RDF/XML. These include namespace URIs,
 * prefixed element and attribute names, header and query parameter names, content types and XML
 * Schema datatype URIs. The class cannot be instantiated. A few values are built at class
 * initialization by appending a local name to a namespace URI.
 */
package com.selvovo.internal.ibm.rrc.core.client;

/**
 * Keeps Eclipse from flagging these literals as untranslated strings.
 */
@SuppressWarnings("nls")
public final class OSLCConstants {

	/**
	 * The private constructor blocks instantiation, because the class only holds constants.
	 */
	private OSLCConstants() {
	}

	/**
	 * Each full namespace URI ends in '#' or '/', so a local name can be appended directly.
	 * TYPE_RESOURCE does this with "Resource".
	 */
	public static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	public static final String PURL_NAMESPACE = "http://purl.org/dc/terms/";
	public static final String OSLC_CORE_URL = "http://open-services.net/ns/core#";
	public static final String OSLC_RM_URL = "http://open-services.net/ns/rm#";
	public static final String W3_XMLNS = "http://www.w3.org/2000/xmlns/";
	public static final String TYPE_RESOURCE = OSLCConstants.OSLC_CORE_URL + "Resource";
	public static final String TYPE_USER = "http://www.ibm.com/xmlns/rdm/types/UserAttributeType";

	public static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema#";
	public static final String LINKTYPES_NAMESPACE = "http://jazz.net/ns/dm/linktypes#";

	/**
	 * Each prefix includes its trailing colon, so prefix plus local name yields a qualified name
	 * such as dc:title.
	 */
	public static final String NAMESPACE_PREFIX_DC = "dc:";
	public static final String NAMESPACE_PREFIX_OSLC = "oslc:";
	public static final String NAMESPACE_PREFIX_OSLC_DISCOVERY = "oslc_disc:";
	public static final String NAMESPACE_PREFIX_OSLC_RM = "oslc_rm:";
	public static final String NAMESPACE_PREFIX_DCTERMS = "dcterms:";
	public static final String NAMESPACE_PREFIX_RDF = "rdf:";
	public static final String NAMESPACE_PREFIX_RDFS = "rdfs:";
	public static final String NAMESPACE_PREFIX_LINKTYPES = "dm_linktypes:";

	/**
	 * The attribute name that declares the dm_linktypes prefix on an element. It is paired with
	 * LINKTYPES_NAMESPACE.
	 */
	public static final String NAMESPACE_DECLARATION_LINKTYPES = "xmlns:dm_linktypes";

	/**
	 * The OSLC version header name and the value for version 2.0.
	 */
	public static final String OSLC_CORE_VERSION = "OSLC-Core-Version";
	public static final String OSLC_VERSION_20 = "2.0";

	/**
	 * The relative path of the OSLC root services document.
	 */
	public static final String OSLC_ROOTSERVICES_PATH = "/rootservices";

	public static final String OSLC_RANGE = "oslc:range";
	/**
	 * Names of OSLC query parameters. These are URL parameter names, not RDF terms.
	 */
	public static final String OSLC_QUERY_PARAMETER_PREFIX = "oslc.prefix";
	public static final String OSLC_QUERY_PARAMETER_SELECT = "oslc.select";
	public static final String OSLC_QUERY_PARAMETER_WHERE = "oslc.where";
	public static final String OSLC_QUERY_PARAMETER_PAGESIZE = "oslc.pageSize";

	/**
	 * Prefixed RDF names as they appear in documents. Capitalized local names denote types and
	 * lower-case ones denote properties, as with oslc:ServiceProvider versus oslc:serviceProvider.
	 */
	public static final String OSLC_SERVICE_PROVIDER_CATALOG = "oslc_disc:ServiceProviderCatalog";
	public static final String OSLC_SERVICE_PROVIDER = "oslc:ServiceProvider";
	public static final String OSLC_CREATION_FACTORY = "oslc:CreationFactory";
	public static final String OSLC_SERVICE_PROVIDER_IN_REQUIREMENT = "oslc:serviceProvider";
	public static final String OSLC_QUERY_BASE = "oslc:queryBase";
	public static final String OSLC_QUERY_CAPABILITY = "oslc:QueryCapability";
	public static final String OSLC_RM_USES = "oslc_rm:uses";
	public static final String OSLC_RM_REQUIREMENT = "oslc_rm:Requirement";
	public static final String OSLC_RM_REQUIREMENT_COLLECTION = "oslc_rm:RequirementCollection";
	public static final String OSLC_VALUETYPE = "oslc:valueType";
	public static final String OSLC_INSTANCE_SHAPE = "oslc:instanceShape";
	public static final String OSLC_PROPERTY = "oslc:Property";
	public static final String OSLC_NAME = "oslc:name";
	public static final String OSLC_PROPERTY_DEFINITION = "oslc:propertyDefinition";
	public static final String OSLC_ALLOWED_VALUE = "oslc:allowedValue";

	public static final String OSLC_NEXT_PAGE = "oslc:nextPage";

	public static final String OSLC_DETAILS = "oslc:details";

	/**
	 * Dublin Core appears under both the dcterms: and dc: prefixes. The task schema and attribute
	 * mapper key attributes by the dc: forms.
	 */
	public static final String DCTERMS_IDENTIFIER = "dcterms:identifier";
	public static final String DCTERMS_TITLE = "dcterms:title";
	public static final String DCTERMS_MODIFIED = "dcterms:modified";
	
	public static final String DC_IDENTIFIER = "dc:identifier";
	public static final String DC_TITLE = "dc:title";
	public static final String DC_CREATED = "dc:created";
	public static final String DC_CREATOR = "dc:creator";
	public static final String DC_DESCRIPTION = "dc:description";
	public static final String DC_MODIFIED = "dc:modified";

	/**
	 * Datatype URIs used as the value of an rdf:datatype attribute. They are the same strings as
	 * TYPE_DATE, TYPE_DATETIME and TYPE_STRING below.
	 */
	public static final String RDF_DATATYPE = "rdf:datatype";
	public static final String RDF_DATATYPE_DATE = "http://www.w3.org/2001/XMLSchema#date";
	public static final String RDF_DATATYPE_DATETIME = "http://www.w3.org/2001/XMLSchema#dateTime";
	public static final String RDF_DATATYPE_STRING = "http://www.w3.org/2001/XMLSchema#string";
	public static final String RDF_RDF = "rdf:RDF";

	public static final String RDF_ABOUT = "rdf:about";
	
	public static final String RDF_RESOURCE = "rdf:resource";
	public static final String RDF_PARSETYPE = "rdf:parseType";
	/**
	 * The rdf:parseType value that marks an element's content as an XML literal instead of nested
	 * RDF.
	 */
	public static final String RDF_PARSETYPE_LITERAL = "Literal";
	public static final String RDF_TYPE = "rdf:type";
	
	/**
	 * XML Schema datatype URIs, each formed from the schema namespace plus a type name.
	 */
	public static final String TYPE_INTEGER = "http://www.w3.org/2001/XMLSchema#int";
	public static final String TYPE_DATETIME = "http://www.w3.org/2001/XMLSchema#dateTime";
	public static final String TYPE_BOOLEAN = "http://www.w3.org/2001/XMLSchema#boolean";
	public static final String TYPE_FLOAT = "http://www.w3.org/2001/XMLSchema#float";
	public static final String TYPE_DATE = "http://www.w3.org/2001/XMLSchema#date";
	public static final String TYPE_TIME = "http://www.w3.org/2001/XMLSchema#time";
	public static final String TYPE_DURATION = "http://www.w3.org/2001/XMLSchema#duration";
	
	public static final String TYPE_STRING = "http://www.w3.org/2001/XMLSchema#string";


	/**
	 * MIME types for RDF/XML bodies and for form-encoded bodies.
	 */
	public static final String CONTENT_TYPE_RDF_XML = "application/rdf+xml";
	public static final String CONENT_TYPE_FORM_ENCODED = "application/x-www-form-urlencoded";

	public static final String RDF_PROPERTY = "rdf:Property";

	public static final String RDF_DESCRIPTION = "rdf:Description";
	public static final String RDFS_LABEL = "rdfs:label";

	/**
	 * Kept as a string so it can be used directly as the oslc.pageSize parameter value.
	 */
	public static final String DEFAULT_QUERY_PAGESIZE = "100";

	/**
	 * Full type URIs built from the RM namespace. They differ from the prefixed
	 * oslc_rm:Requirement names above, which are used as element names.
	 */
	public static final String REQUIREMENT_RESOURCE_TYPE = OSLC_RM_URL + "Requirement";
	public static final String REQUIREMENT_COLLECTION_TYPE = OSLC_RM_URL + "RequirementCollection";

	/**
	 * The lower-case names are properties that point at a type or a shape.
	 * OSLC_RESOURCE_SHAPE_CONTAINER is the capitalized type of the shape resource itself.
	 */
	public static final String OSLC_RESOURCE_TYPE = "oslc:resourceType";
	public static final String OSLC_RESOURCE_SHAPE = "oslc:resourceShape";
	public static final String OSLC_RESOURCE_SHAPE_CONTAINER = "oslc:ResourceShape";

}
