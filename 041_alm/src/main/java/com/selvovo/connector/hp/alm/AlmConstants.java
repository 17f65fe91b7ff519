/*
 * Shared keys, labels and limits used across the ALM connector. They cover property names looked
 * up on schema fields and type values, ALM repository field type names, an HTML media type,
 * authentication-state keys for the detected server version, and attachment encoding details. The
 * constructor is private, so no instance is ever made.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;
import com.selvovo.artifacts.types.ValueWithLabel;

public class AlmConstants {

    /**
     * A property key on a type value. AlmDeleteArtifactOperation reads it to get the collection
     * path segment of the delete URL.
     */
    public static final String TYPE_COLLECTION_PROPERTY = "connector.collectionName";
    public static final String FIELD_PROPERTY_API_NAME = "connector.api-name";
    public static final String FIELD_PROPERTY_LIST_ID = "connector.list-id";
    public static final String VALUE_PROPERTY_HAS_SUBTYPES = "connector.hassubtypes";
    public static final String VALUE_PROPERTY_SUPPORTS_VERSIONING = "connector.supportsVersioning";
    /**
     * AlmErrorHandler compares this property with the field name in a server error to decide
     * whether that field holds a person.
     */
    public static final String SCHEMA_PROPERTY_ALM_FIELD_NAME = "connector.almFieldName";
    public static final ValueWithLabel SUBTYPE_NONE = ValueWithLabel.create("none", "None");

    public static final String REPOSITORY_TYPE_STRING = "String";
    public static final String REPOSITORY_TYPE_MEMO = "Memo";
    public static final String REPOSITORY_TYPE_NUMBER = "Number";
    public static final String REPOSITORY_TYPE_LOOKUP_LIST = "LookupList";
    public static final String REPOSITORY_TYPE_USERS_LIST = "UsersList";
    public static final String REPOSITORY_TYPE_DATE = "Date";

    public static final MediaType MEDIA_TYPE_ALM_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
            "HP ALM HTML");

    public static final long ID_ROOT_ENTITY = 0;

    /**
     * AlmAuthenticationOperation stores "true" or "false" under each key. Version 11.52 has no key
     * of its own and sets both to "false".
     */
    public static final String REPOSITORY_VERSION_IS_ALM_11_00 = "alm.version.is.11.00";
    public static final String REPOSITORY_VERSION_IS_ALM_12_01 = "alm.version.is.12.01";

    // Attachment constants
    public static final String URL_ATTACHMENT_CHARSET = "UTF-16LE";
    public static final String URL_ATTACHMENT_EXTENSION = ".url";

    /**
     * U+FEFF, the Unicode byte order mark.
     */
    public static final String BYTE_ORDER_MARK = "\uFEFF";

    public static final String REST_BOOLEAN_TRUE = "Y";

    public static final int MAX_NUMBER_REQUIREMENT_COVERAGE_ID_PER_REQUEST = 142;

    private AlmConstants() {
        // Utility class with no public constructor
    }
}
