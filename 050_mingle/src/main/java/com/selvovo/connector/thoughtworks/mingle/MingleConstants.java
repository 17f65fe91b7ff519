/*
 * Shared constants for the Mingle connector: property keys for custom and transition-only fields
 * and transitions, the tab separator, the "All" view name, a string length limit, the Mingle HTML
 * markup type and characters not allowed in filenames.
 */
package com.selvovo.connector.thoughtworks.mingle;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

public class MingleConstants {

	public static final String PROPERTY_IS_CUSTOM_FIELD = "is-custom-field";

	public static final String PROPERTY_IS_TRANSITION_ONLY_FIELD = "is-transition-only-field";

	public static final String PROPERTY_TRANSITION_ID = "com.selvovo.connector.thoughtworks.mingle.transitionId";

	public static final String PROPERTY_TRANSITION_OPTIONAL_PROPERTY_IDS = "com.selvovo.connector.thoughtworks.mingle.transitionOptionalIds";

	public static final String PROPERTY_TRANSITION_REQUIRED_PROPERTY_IDS = "com.selvovo.connector.thoughtworks.mingle.transitionRequiredIds";

	public static final String FIELD_SEPARATOR_FOR_PROPERTIES = "\t";

	/**
	 * MingleUrlBuilder.buildQueryPageUrl compares the view against this value and, on a match,
	 * builds the card query without any view parameter.
	 */
	public static final String ALL_CARDS = "All";

	public static final int MAX_STRING_LENGTH = 255;

	public static final String MINGLE_HTML = "Mingle HTML";

	/**
	 * Pairs the TEXT_HTML media type with the same name that MingleHtmlMarkupLanguageProvider
	 * gives its language.
	 */
	public static final MediaType MINGLE_HTML_MARKUP = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
			MINGLE_HTML);

	public static final String ILLEGAL_FILENAME_CHARS = " \\/*?\"<>|{}%+`&;!@$%^*()=[];:',#~" +
											  // non-breaking space and typographic, CJK and fullwidth quotation marks
											  "\u00a0\u2018\u2019\u201a\u201b\u201c\u201d\u201e\u201f\u301d\u301e\u301f\uff02\uff07";
	/**
	 * Private so the holder cannot be instantiated.
	 */
	private MingleConstants() {
	}

}
