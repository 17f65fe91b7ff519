/*
 * Defines static schema fields for work items as constants built by fluent builders. Each is
 * mapped to an artifact field or a local template and usually carries an identity and a property
 * URI. Declaration order matters: static initializers run top to bottom, so a field passed to
 * dependsOn or read through getIdentity must be declared above its use, or it is still null there.
 * Two predicates select fields: one picks those flagged for every update, and one rejects only the
 * comments field.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Schema {@link Field}s for RTC Work Items.
 * 
 */
public class RtcFields {
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField() //
            .mapsTo(ArtifactFields.PROJECT) //
            .identity(RtcFieldTypeIds.PROJECT_AREA) //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .required() //
            .readOnly() //
            .create();

    /**
     * Shares the identity "workItemType" with SEARCH_TYPE. The search variant drops the read-only
     * flag, the synthetic flag and the property URI.
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField() //
            .mapsTo(ArtifactFields.TYPE) //
            .identity("workItemType") //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/type") //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .required() //
            .readOnly() //
            .dependsOn(PROJECT) //
            .create();

    /**
     * The OSLC identifier (<code>dc:identifier</code>) (See {@link RtcFields#FORMATTED_ID} for RTC ids).
     */
    public static final Field<String> ID = Fields.newStringField() //
            .mapsTo(RtcFieldTemplates.ID) //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://purl.org/dc/terms/identifier") //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .required() //
            .readOnly() //
            .create();

    /**
     * The identifier in RTC
     */
    public static final Field<String> FORMATTED_ID = Fields.newStringField() //
            .mapsTo(ArtifactFields.FORMATTED_ID) //
            .identity("$formattedid") //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://purl.org/dc/terms/identifier") //
            .required() //
            .readOnly() //
            .create();

    /**
     * Synthetic and read-only but, unlike REVISION, not marked required.
     */
    public static final Field<URI> LOCATION = Fields.newUriField() //
            .mapsTo(ArtifactFields.LOCATION) //
            .identity("$location") //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .readOnly() //
            .create();

    public static final Field<Revision> REVISION = Fields.newRevisionField() //
            .mapsTo(ArtifactFields.REVISION) //
            .identity("$revision") //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .required() //
            .readOnly() //
            .create();

    /**
     * Not read-only, yet IS_OLSC_UPDATEABLE below rejects this field, so any caller filtering with
     * that predicate leaves comments out.
     */
    public static final Field<List<Comment>> COMMENTS = Fields.newCommentsField() //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://open-services.net/ns/core#discussedBy") //
            .mapsTo(ArtifactFields.COMMENTS) //
            .identity("internalComments") //
            .create();

    /**
     * Has no mapsTo call, unlike the fields around it, so it carries only its own identity and the
     * attachment link property URI.
     */
    public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField() //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI,
                    "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/com.ibm.team.workitem.linktype.attachment.attachment") //
            .identity("$attachments") //
            .readOnly() //
            .create();

    /**
     * Uses a plain label instead of a mapping; STATUS depends on it.
     */
    public static final Field<String> ITEM_ID = Fields.newStringField() //
            .identity("$itemId") //
            .label("Item Id") //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .required() //
            .readOnly() //
            .create();

    /**
     * Forms a dependency chain: this depends on ITEM_ID, and RESOLUTION depends on this.
     */
    public static final Field<ValueWithLabel> STATUS = Fields.newValueWithLabelField() //
            .identity("internalState") //
            .mapsTo(ArtifactFields.STATUS) //
            .dependsOn(ITEM_ID) //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/state") //
            .readOnly() //
            .create();

    public static final Field<ValueWithLabel> RESOLUTION = Fields.newValueWithLabelField() //
            .identity("internalResolution") //
            .mapsTo(ArtifactFields.RESOLUTION) //
            .dependsOn(STATUS) //
            .readOnly() //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/resolution") //
            .create();

    /**
     * The identity equals the duration type id, which matches the key of the ESTIMATE template it
     * maps to. It is bounded below by the TIME_SPENT template, and its precision is constrained to
     * 100 milliseconds.
     */
    public static final Field<Duration> ESTIMATE = Fields.newDurationField() //
            .identity(RtcFieldTypeIds.DURATION) //
            .mapsTo(RtcFieldTemplates.ESTIMATE) //
            .notLessThan(RtcFieldTemplates.TIME_SPENT) //
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/estimate") //
            .constrainPrecision(100L, TimeUnit.MILLISECONDS) //
            .create();

    /**
     * Search counterpart of PROJECT with the same mapping and identity; it is required but neither
     * read-only nor synthetic.
     */
    public static final Field<ValueWithLabel> SEARCH_PROJECT = Fields.newValueWithLabelField() //
            .mapsTo(ArtifactFields.PROJECT) //
            .identity(PROJECT.getIdentity()) //
            .required() //
            .create();

    /**
     * Has no mapsTo, so it exists only as a search input keyed by its own identity, and it depends
     * on PROJECT.
     */
    public static final Field<ValueWithLabel> SEARCH_PREDEFINED_QUERY = Fields.newValueWithLabelField() //
            .identity("$searchPredefinedQuery") //
            .label("Query") //
            .description("All queries created by the authenticated user.") //
            .required() //
            .dependsOn(PROJECT) //
            .create();

    public static final Field<ValueWithLabel> SEARCH_TYPE = Fields.newValueWithLabelField() //
            .mapsTo(ArtifactFields.TYPE) //
            .identity("workItemType") //
            .required() //
            .dependsOn(PROJECT) //
            .create();

    /**
     * Rejects space, every ASCII letter and most punctuation. Digits are not listed, nor are
     * comma, period, slash, question mark and angle brackets. The doubled backslash in the literal
     * is a single backslash character.
     */
    public static final Field<String> SEARCH_FORMATTED_ID = Fields.newStringField() //
            .mapsTo(ArtifactFields.FORMATTED_ID) //
            .illegalCharacters(" abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`~!@#$%^&*()_+-=[]\\{}|;':\"") //
            .identity("$searchFormattedId") //
            .required() //
            .create();

    /**
     * Granularity is whole days, while ESTIMATE is constrained to 100 milliseconds.
     */
    public static final Field<List<Worklog>> WORKLOGS = Fields.newWorklogsField() //
            .mapsTo(ArtifactFields.WORKLOGS) //
            .identity("$worklogs") //
            .label("Time Entries") //
            .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true) //
            .granularity(TimeUnit.DAYS) //
            .create();

    /**
     * Twelve fields in a fixed order, with ETAG taken from OslcStandardFields. ImmutableList.of
     * throws NullPointerException on a null element, so class loading would fail if any listed
     * field were declared below this list.
     */
    static final List<Field<?>> COMMON_STATIC_SCHEMA_FIELDS = ImmutableList.of( //
            PROJECT, //
            TYPE, //
            ID, //
            OslcStandardFields.ETAG, //
            REVISION, //
            ATTACHMENTS, //
            LOCATION, //
            FORMATTED_ID, //
            COMMENTS, //
            STATUS, //
            RESOLUTION, //
            ITEM_ID //
    );

    /**
     * True only when INCLUDE_IN_EVERY_UPDATE is present and true. A null field gives false. A
     * property value that is not a Boolean fails with ClassCastException.
     */
    public static final Predicate<Field<?>> INCLUDE_WHEN_UNCHANGED = new Predicate<Field<?>>() {
        @Override
        public boolean apply(@Nullable
        Field<?> field) {
            // hasProperty is checked first, so getPropertyChecked runs only when the property
            // exists.
            return field != null && field.hasProperty(RtcFieldProperties.INCLUDE_IN_EVERY_UPDATE)
                    && field.getPropertyChecked(RtcFieldProperties.INCLUDE_IN_EVERY_UPDATE);
        }
    };

    public static final Predicate<Field<?>> IS_OLSC_UPDATEABLE = new Predicate<Field<?>>() {
        @Override
        public boolean apply(@Nullable
        Field<?> input) {
            // Returns false only for COMMENTS, so every other field passes. Null gives true, since
            // equals must return false for a null argument.
            return !COMMENTS.equals(input);
        }
    };

    private RtcFields() {
    }
}
