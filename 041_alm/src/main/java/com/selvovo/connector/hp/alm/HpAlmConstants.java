package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Holds connector-wide keys and fixed values. The private constructor prevents instances.
 */
public class HpAlmConstants {

	private HpAlmConstants() {
	}

	/**
	 * Property name used to specify the value for the REST Client's "type-collection" parameter.
	 */
	public static final String TYPE_COLLECTION_PROPERTY = "connector.collectionName";

	/**
	 * Field property used to specify the API name of the field.
	 */
	public static final FieldPropertyKey<String> FIELD_PROPERTY_API_NAME = FieldPropertyKey
			.stringProperty("connector.api-name");

	/**
	 * Field property used to specify the associated list ID.
	 */
	public static final FieldPropertyKey<Long> FIELD_PROPERTY_LIST_ID = FieldPropertyKey.longProperty("connector.list-id");

	/**
	 * ValueWithLabel property indicating that this type has subtypes.
	 */
	public static final String VALUE_PROPERTY_HAS_SUBTYPES = "connector.hassubtypes";

	/**
	 * ValueWithLabel property indicating that this type can request the revision.
	 */
	public static final String VALUE_PROPERTY_SUPPORTS_VERSIONING = "connector.supportsVersioning";

	/**
	 * Field property indicating that this field represents an HP ALM field that should be synthesized and not
	 * necessarily serialized.
	 */
	public static final FieldPropertyKey<Boolean> FIELD_PROPERTY_IS_SYNTHETIC = FieldPropertyKey
			.booleanProperty("connector.is-synthetic");

	/**
	 * A special value representing no subtype, for converting the none pseudo subtype value used in the remote API.
	 */
	public static final ValueWithLabel SUBTYPE_NONE = ValueWithLabel.create("none", "None");

	// The following values represent the possible Type field values in the Field elements of REST metadata
	public static final String REPOSITORY_TYPE_STRING = "String";

	public static final String REPOSITORY_TYPE_MEMO = "Memo";

	public static final String REPOSITORY_TYPE_NUMBER = "Number";

	public static final String REPOSITORY_TYPE_LOOKUP_LIST = "LookupList";

	public static final String REPOSITORY_TYPE_USERS_LIST = "UsersList";

	public static final String REPOSITORY_TYPE_DATE = "Date";

	public static final MediaType MEDIA_TYPE_ALM_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
			"HP ALM HTML");

	/**
	 * These typed keys make repository state lookups return an HpAlmVersion or a String without
	 * casts.
	 */
	public static final RepositoryStateKey<HpAlmVersion> REPOSITORY_VERSION = RepositoryStateKey.createKey(
			"alm.version", HpAlmVersion.class);

	public static final RepositoryStateKey<String> REPOSITORY_USERNAME = RepositoryStateKey.createKey("alm.username",
			String.class);

	/**
	 * Encoding of attached URL files.
	 */
	public static final String URL_ATTACHMENT_CHARSET = "UTF-16LE";

	public static final String URL_ATTACHMENT_EXTENSION = ".url";

	/** BOM to place at the beginning of URL attachment files. */
	public static final String BYTE_ORDER_MARK = "\uFEFF";

	/**
	 * The REST API represents boolean true as "Y".
	 */
	public static final String REST_BOOLEAN_TRUE = "Y";

	/**
	 * Maximum number of requirement coverage IDs sent in a single request.
	 */
	public static final int MAX_NUMBER_REQUIREMENT_COVERAGE_ID_PER_REQUEST = 142;

	/**
	 * All authentication cookies are kept in the authentication state as a single string.
	 */
	public static final AuthenticationStateKey<String> COOKIES = AuthenticationStateKey
			.createStringKey("hp.alm.auth.cookies");

	public static final String SYS_PROP_INCLUDE_EXTRA_TEST_FOLDER_FIELD = "com.selvovo.connector.hp.alm.exposeTestSubjectAlsoAsVwl";

}
