/*
 * Collects namespace URIs, prefixes and full property and type URIs for the resource-container
 * vocabulary and the related OSLC, FOAF, LDP and UI namespaces. Each TYPE_ value joins a namespace
 * to a TERM_ local name, and because both parts are constants the result is a compile-time
 * constant that annotations in ResourceContainer can take as an argument.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

/**
 * Interface fields are implicitly public static final, which lets classes pull them in through
 * static imports.
 */
public interface ResourceContainerConstants 
{

	/**
	 * Holds the same string as CHANGE_MANAGEMENT_NAMESPACE.
	 */
	public static final String CHANGE_MANAGEMENT_DOMAIN = "http://open-services.net/ns/cm#";

	public static final String CHANGE_MANAGEMENT_NAMESPACE = "http://open-services.net/ns/cm#";

	public static final String CHANGE_MANAGEMENT_NAMESPACE_PREFIX = "oslc_cm";

	public static final String FOAF_NAMESPACE = "http://xmlns.com/foaf/0.1/";

	public static final String FOAF_NAMESPACE_PREFIX = "foaf";
	
	public static final String QUALITY_MANAGEMENT_NAMESPACE = "http://open-services.net/ns/qm#";

	public static final String QUALITY_MANAGEMENT_PREFIX = "oslc_qm";

	public static final String REQUIREMENTS_MANAGEMENT_NAMESPACE = "http://open-services.net/ns/rm#";

	public static final String REQUIREMENTS_MANAGEMENT_PREFIX = "oslc_rm";

	public static final String SOFTWARE_CONFIGURATION_MANAGEMENT_NAMESPACE = "http://open-services.net/ns/scm#";

	public static final String SOFTWARE_CONFIGURATION_MANAGEMENT_PREFIX = "oslc_scm";

	public static final String LC_NAMESPACE_PREFIX = "lc";
	
	public static final String LC_NAMESPACE = "http://jazz.net/ns/lc#";

	public static final String LDP_NAMESPACE_PREFIX = "ldp";

	public static final String LDP_NAMESPACE = "http://www.w3.org/ns/ldp#";

	public static final String WUI_NAMESPACE_PREFIX = "wui";

	public static final String WUI_NAMESPACE = "http://jazz.net/ns/wui#";

	public static final String LDP_CONTAINER = LDP_NAMESPACE	+ "Container";

	/**
	 * ResourceContainer uses this both as the type its shape describes and as the range of its
	 * uses property.
	 */
	public static final String TYPE_RESOURCE_CONTAINER = LC_NAMESPACE	+ "ResourceContainer";

	public static final String TYPE_TITLE = "http://purl.org/dc/terms/title";

	public static final String TYPE_IDENTIFIER = "http://purl.org/dc/terms/identifier";

	public static final String TYPE_DESCRIPTION = "http://purl.org/dc/terms/description";

	public static final String TERM_IMAGE = "image";
	public static final String TYPE_IMAGE = LC_NAMESPACE + TERM_IMAGE;
	
	/**
	 * Lies in the jazz sys namespace, so it differs from the oslc serviceProvider property that
	 * ResourceContainer publishes its service providers under.
	 */
	public static final String TERM_SERVICE_PROVIDER = "provider";
	public static final String TYPE_SERVICE_PROVIDER = "http://jazz.net/ns/sys#" + TERM_SERVICE_PROVIDER;

	public static final String TERM_DOMAIN = "domain";
	public static final String TYPE_DOMAIN = "http://open-services.net/ns/core#" + TERM_DOMAIN;
	
	public static final String TERM_USES = "uses";
	public static final String TYPE_USES = LC_NAMESPACE + TERM_USES;
	
	public static final String TERM_ADMIN_HOMEPAGE = "adminHomepage";
	public static final String TYPE_ADMIN_HOMEPAGE = LC_NAMESPACE + TERM_ADMIN_HOMEPAGE;
	
	public static final String TERM_MEMBER_HOMEPAGE = "memberHomepage";
	public static final String TYPE_MEMBER_HOMEPAGE = LC_NAMESPACE + TERM_MEMBER_HOMEPAGE;
	
	public static final String TERM_ACTIVITY_STREAM = "activityStream";
	/**
	 * Built on WUI_NAMESPACE rather than LC_NAMESPACE, unlike the homepage terms above.
	 */
	public static final String TYPE_ACTIVITY_STREAM = WUI_NAMESPACE + TERM_ACTIVITY_STREAM;
	
	public static final String TERM_VERSION = "version";
	public static final String TYPE_VERSION = "http://open-services.net/ns/core#" + TERM_VERSION;
	
	public static final String TERM_GROUP = "Group";
	public static final String TYPE_GROUP = "http://xmlns.com/foaf/0.1/" + TERM_GROUP;
	
	public static final String PATH_RESOURCE_CONTAINER = "resourceContainer";

	public static final String USAGE_LIST =	"http://open-services.net/ns/cm#list";

	public static final String PATH_FLAT_FILE = "C:/temp/resourceContainer.xml";
}
