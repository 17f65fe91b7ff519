/*
 * Collects shared constants: identity strings and prefixes, field property keys, web service
 * names, date patterns, the three search types, and the media type for Polarion HTML text. The two
 * factory methods return a new formatter on each call. SimpleDateFormat keeps mutable state and is
 * not thread-safe, so each result should be used from one thread only. The private constructor
 * prevents instances.
 */
package com.selvovo.connector.polarion.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class PolarionConstants {

    public static final String COMMENT_REPLY_IDENTITY = "in_reply_to";
    public static final String COMMENT_BODY_IDENTITY = "body";
    public static final String ROLE_PREFIX = "role_";
    public static final String OWNS_PREFIX = "owns_";
    public static final String OWNED_PREFIX = "owned_";

    /**
     * Field property keys holding a role's id and its direction, stored as plain strings.
     */
    public static final FieldPropertyKey<String> PROPERTY_ROLE_ID = FieldPropertyKey.stringProperty("role-id");
    public static final FieldPropertyKey<String> PROPERTY_ROLE_DIRECTION = FieldPropertyKey.stringProperty("role-direction");

    public static final String PROPERTY_VALUE_OWNS = "owns";
    public static final String PROPERTY_VALUE_OWNED_BY = "owned-by";

    public static final String SERVICE_PROJECT = "ProjectWebService";
    public static final String SERVICE_TRACKER = "TrackerWebService";

    /**
     * The trailing Z is a quoted literal, not a parsed zone, so output is correct only when the
     * formatter's zone is UTC, which createDateTimeFormat sets. SSS always prints three digits, so
     * 3.5 seconds shows as 03.500.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String URI = "uri";
    public static final String DATE_TYPE = "xsd:date";
    public static final String DATE_TIME_TYPE = "xsd:dateTime";

    /**
     * The project search maps to the standard COLLECTION type and formattedId maps to
     * FORMATTED_ID. The query-expression search below is created with no standard type.
     */
    public static final SearchType SEARCH_TYPE_PROJECT = SearchType.create("project-search", "Project-specific search",
            "Searches for artifacts of the specified type in a specific project.", StandardSearchType.COLLECTION);
    public static final SearchType SEARCH_TYPE_FORMATTED_ID = SearchType.create("formattedId", "Formatted ID",
            "Searches for an artifact based on the Formatted ID", StandardSearchType.FORMATTED_ID);
    public static final SearchType SEARCH_TYPE_LUCENE_QUERY = SearchType.create("lucene_query",
            "Query expression search", "Searches for artifacts with the specified query expression.");

    public static final FieldPropertyKey<Boolean> PROPERTY_IS_CUSTOM_FIELD = FieldPropertyKey
            .booleanProperty("is-custom-field");

    /**
     * Identity strings of the built-in severity, status, priority and resolution fields.
     * Membership is tested by identity string, not by Field object.
     */
    public static final Set<String> STANDARD_VALUE_WITH_LABEL_FIELDS = ImmutableSet.of(
            PolarionFields.SEVERITY.getIdentity(), PolarionFields.STATUS.getIdentity(),
            PolarionFields.PRIORITY.getIdentity(), PolarionFields.RESOLUTION.getIdentity());

    public static final FieldPropertyKey<String> ENUM_KEY = FieldPropertyKey.stringProperty("enum-key");
    public static final FieldPropertyKey<String> ENUM_ID = FieldPropertyKey.stringProperty("enum-id");

    public static final String POLARION_HTML = "Polarion HTML";
    /**
     * HTML media type tagged with the POLARION_HTML language name;
     * PolarionHtmlMarkupLanguageProvider registers its markup language under that same name.
     */
    public static final MediaType POLARION_HTML_MARKUP = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
            POLARION_HTML);

    /**
     * Pins the US locale so digits and separators do not follow the host locale, and pins UTC to
     * match the literal Z in the pattern.
     */
    public static DateFormat createDateTimeFormat() {
        DateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Date-only variant; UTC is set so a formatted day is not shifted by the host's default time
     * zone.
     */
    public static DateFormat createDateFormat() {
        DateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private PolarionConstants() {

    }

}
