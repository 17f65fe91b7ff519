package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

/**
 * RTC constants.
 */
public class RtcConstants {

	/** Value used for unassigned RTC fields. */
	public static final String UNASSIGNED = "Unassigned";

	/** Name of the basic HTML markup language used by RTC. */
	public static final String RTC_HTML_NAME = "IBM Engineering Workflow Management HTML";

	/** Name of the legacy basic HTML markup language used by RTC. */
	public static final String RTC_HTML_LEGACY_NAME = "IBM RTC HTML";

	/** Name of the extended HTML markup language used by RTC. */
	public static final String RTC_EXTENDED_HTML_NAME = "IBM Engineering Workflow Management EXTENDED HTML";

	/** Name of the legacy extended HTML markup language used by RTC. */
	public static final String RTC_EXTENDED_HTML_LEGACY_NAME = "IBM RTC EXTENDED HTML";

	/** The basic HTML media type used by RTC. */
	public static final MediaType MEDIA_TYPE_RTC_BASIC_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
			RTC_HTML_NAME);

	/** The legacy basic HTML media type used by RTC. */
	public static final MediaType MEDIA_TYPE_LEGACY_RTC_BASIC_HTML = MediaTypes.mediaTypeForMarkupLanguage(
			MediaType.TEXT_HTML, RTC_HTML_LEGACY_NAME);

	/** The Extended HTML media type used by RTC. */
	public static final MediaType MEDIA_TYPE_RTC_EXTENDED_HTML = MediaTypes.mediaTypeForMarkupLanguage(
			MediaType.TEXT_HTML, RTC_EXTENDED_HTML_NAME);

	/** The legacy Extended HTML media type used by RTC. */
	public static final MediaType MEDIA_TYPE_LEGACY_RTC_EXTENDED_HTML = MediaTypes.mediaTypeForMarkupLanguage(
			MediaType.TEXT_HTML, RTC_EXTENDED_HTML_LEGACY_NAME);

	/** The RTC wiki media type used by RTC. */
	public static final MediaType MEDIA_TYPE_RTC_WIKI = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_PLAIN,
			"Creole");

	/** The RTC OSLC CM namespace. */
	public static final String NAMESPACE_OSLC_CM = "http://open-services.net/ns/cm#";

	/**
	 * Package-private; used for PROJECT_PROPERTY_URI and mapped to the oslc_cmx prefix in
	 * RtcQueryBuilder.
	 */
	static final String NAMESPACE_OSLC_CM_X = "http://open-services.net/ns/cm-x#";

	/**
	 * Mapped to the oslc_cm prefix in RtcQueryBuilder queries.
	 */
	public static final String NAMESPACE_OSLC_CM_1_0 = "http://open-services.net/xmlns/cm/1.0/";

	/**
	 * Mapped to the rtc_cm prefix in RtcQueryBuilder queries.
	 */
	public static final String NAMESPACE_RTC_CM_1_0 = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/";

	public static final String NAMESPACE_PROCESS_0_6 = "http://jazz.net/xmlns/prod/jazz/process/0.6/";

	/**
	 * Project property URI, built by appending "project" to the cm-x namespace above.
	 */
	public static final String PROJECT_PROPERTY_URI = NAMESPACE_OSLC_CM_X + "project";

	/**
	 * Property name holding the values of workflow actions.
	 */
	public static final String ACTION_VALUES = "actionValues";

	/**
	 * Display label and type name of the tags field; they differ only in case.
	 */
	public static final String FIELD_LABEL_TAGS = "Tags";

	public static final String FIELD_TYPE_TAGS = "tags";

	/**
	 * OSLC property for the predefined query results option list.
	 */
	public static final String PROPERTY_QUERY_RESULTS_URL = "queryResults";

	/** The maximum number of bytes of a small text field. */
	public static final int SMALL_TEXT_MAX_BYTES = 250;

	/** The maximum number of bytes of a medium text field. */
	public static final int MEDIUM_TEXT_MAX_BYTES = 1000;

	/** The maximum number of bytes of a large text field. */
	public static final int LARGE_TEXT_MAX_BYTES = 32 * 1024;

	/** The maximum number of bytes of a large HTML text field. */
	public static final int LARGE_HTML_MAX_BYTES = 32 * 1024;

	/** The maximum number of bytes of a medium HTML text field. */
	public static final int MEDIUM_HTML_MAX_BYTES = 1000;

	/**
	 * Largest OSLC page RtcQueryBuilder requests; every new builder starts at this size unless
	 * paging is turned off.
	 */
	static final int MAX_OSLC_PAGE_SIZE = 100;

	/** Prefix used to identify an RTC embedded change set link. */
	public static final String RTC_CHANGE_SET_LINK_PREFIX = "com.ibm.team.filesystem.workitems.change_set.";

	/** Suffix used to identify an RTC embedded change set link. */
	public static final String RTC_CHANGE_SET_LINK_SUFFIX = "com.ibm.team.scm.ChangeSet";

	/**
	 * The internal ID for the change set list field.
	 */
	public static final String FIELD_ID_INTERNAL_CHANGE_SET_LINK = "url." + RTC_CHANGE_SET_LINK_PREFIX
			+ RTC_CHANGE_SET_LINK_SUFFIX;

	/**
	 * Constants holder only; never instantiated.
	 */
	private RtcConstants() {
	}

}
