/*
 * Defines the field set shared by every ClearQuest record schema, plus the custom field properties
 * that the schema converters attach to field builders. Each field is built once with the Fields
 * builders and bound to a generic artifact field or a ClearQuest template. Most fields take a
 * "$"-prefixed identity, while FORMATTED_ID uses "id" and ID uses "dbid". Static initialisation
 * runs in textual order, so a field must be declared above any field or list that uses it: TYPE
 * needs DB, and SCHEMA_FIELDS needs all nine fields it lists, because Guava's ImmutableList.of
 * throws on a null element. The static helpers write and read the two private properties, so other
 * classes never touch those keys directly.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

import java.net.URI;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Common Fields across all ClearQuest records.
 */
public final class ClearQuestFields {
    /**
     * Prefix applied to fields that are internal to clearquest record artifacts handling
     */
    public static final String INTERNAL_FIELD_PREFIX = "$";

    /**
     * Marks a field as system-owned. It is private, so it is written only by setSystemOwned and
     * read only by isSystemOwned.
     */
    private static final FieldPropertyKey<Boolean> IS_SYSTEM_OWNED_SINGLE_SELECT = FieldPropertyKey
            .booleanProperty("clearquest.system-owned-single-select");

    /**
     * Holds the reference URI of a field that points at another record type. It is written by
     * setReferenceUri and read by getReferenceUri.
     */
    private static final FieldPropertyKey<String> REFERENCE_URI = FieldPropertyKey
            .stringProperty("clearquest.reference.uri");

    /**
     * Should the field list options of choice (field property)
     */
    public static final FieldPropertyKey<Boolean> SHOULD_LIST_OPTIONS = FieldPropertyKey
            .booleanProperty("clearquest.should-list-options");

    /**
     * Displayed record id, with a format that looks like "Test00000001"
     */
    public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
            .identity("id").required().readOnly().create();

    /**
     * Revision of the record
     */
    public static final Field<Revision> REVISION = Fields.newRevisionField().mapsTo(ArtifactFields.REVISION)
            .identity("$" + ArtifactFields.REVISION.getIdentity()).readOnly().create();

    /**
     * Summary of the record, labelled like the formatted id
     */
    public static final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY)
            .identity("$" + ArtifactFields.SUMMARY.getIdentity()).label(ArtifactFields.FORMATTED_ID.getLabel())
            .readOnly().create();

    /**
     * Specifies the database of an artifact
     */
    public static final Field<ValueWithLabel> DB = Fields.newValueWithLabelField().mapsTo(ClearQuestFieldTemplates.DB)
            .required().readOnly().create();

    /**
     * Integer internal id (vs displayed external id)
     */
    public static final Field<Long> ID = Fields.newLongField().mapsTo(ClearQuestFieldTemplates.ID).identity("dbid")
            .required().readOnly().minValue(0L).create();

    /**
     * Location of the record
     */
    private static final Field<URI> LOCATION;
    static {
        // The warning suppression sits on this local declaration, so it covers only this one
        // builder chain; the result is then stored in the final field.
        @SuppressWarnings("unchecked")
        Field<URI> ret = Fields.newUriField().mapsTo(ArtifactFields.LOCATION)
                .identity("$" + ArtifactFields.LOCATION.getIdentity()).required().readOnly().create();
        // A static final field must be assigned exactly once in the static initialiser, and this
        // is that assignment.
        LOCATION = ret;
    }

    /**
     * Record type, such as "TestLines"
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE).identity("$" + ArtifactFields.TYPE.getIdentity())
            .dependsOn(DB).required().readOnly().create();

    /**
     * "2012-02-03T14:57:16.000-08:00"
     */
    private static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(ArtifactFields.CREATED)
            .identity("$" + ArtifactFields.CREATED.getIdentity()).readOnly().create();

    /**
     * PersonHandle
     */
    private static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(ArtifactFields.CREATOR)
            .identity("$" + ArtifactFields.CREATOR.getIdentity()).readOnly().create();

    /**
     * "2012-04-13T16:29:20.000-07:00"
     */
    private static final Field<Date> MODIFIED = Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED)
            .identity("$" + ArtifactFields.MODIFIED.getIdentity()).readOnly().create();

    /**
     * Text that indicates the purpose of a transition/action
     */
    public static final Field<String> TRANSITION_LABEL = Fields.newStringField()
            .mapsTo(TransitionFields.LABEL).identity("$" + TransitionFields.LABEL.getIdentity()).readOnly().required()
            .create();

    /**
     * Machine friendly id of a transition/action. Compare to {@link #TRANSITION_LABEL}, which is what a user should see
     */
    public static final Field<String> TRANSITION_ID = Fields.newStringField().mapsTo(TransitionFields.ID)
            .identity("$" + TransitionFields.ID.getIdentity()).readOnly().required().create();

    /**
     * Fields (in order) of the record schema
     */
    public static final List<Field<?>> SCHEMA_FIELDS = ImmutableList.of(DB, ID, LOCATION, TYPE, CREATED, CREATOR,
            MODIFIED, REVISION, SUMMARY);

    /**
     * Fields (in order) that should be included in creation form
     */
    public static final List<Field<?>> CREATION_SCHEMA_FIELDS = ImmutableList.of(DB, TYPE);

    /**
     * The class holds only constants and static helpers and is never instantiated.
     */
    private ClearQuestFields() {
    }

    /**
     * Sets the system-owned flag on a multi-value builder. The shown helpers only ever set it to
     * true, so an unmarked field simply has no value for the key.
     */
    public static void setSystemOwned(ValueWithLabelCollectionFieldBuilder fieldBuilder) {
        fieldBuilder.property(IS_SYSTEM_OWNED_SINGLE_SELECT, Boolean.TRUE);
    }

    /**
     * Generic overload for any single builder type; it writes the same key and value as the
     * collection overload above.
     */
    public static <T, S extends FieldBuilder<T, S>> void setSystemOwned(FieldBuilder<T, S> fieldBuilder) {
        fieldBuilder.property(IS_SYSTEM_OWNED_SINGLE_SELECT, Boolean.TRUE);
    }

    /**
     * Stores refUri as given, with no null or empty check here; the converters pass the result of
     * getRefUriChecked().
     */
    public static void setReferenceUri(FieldBuilder<?, ?> fieldBuilder, String refUri) {
        fieldBuilder.property(REFERENCE_URI, refUri);
    }

    /**
     * Boolean.TRUE.equals makes a missing or null property read as false instead of throwing on
     * unboxing.
     */
    public static boolean isSystemOwned(Field<?> field) {
        return Boolean.TRUE.equals(field.getProperty(IS_SYSTEM_OWNED_SINGLE_SELECT));
    }

    /**
     * Returns null when no reference URI was set on the field, so callers must check the result
     * before using it.
     */
    @Nullable
    public static String getReferenceUri(Field<?> field) {
        return field.getProperty(REFERENCE_URI);
    }

}
