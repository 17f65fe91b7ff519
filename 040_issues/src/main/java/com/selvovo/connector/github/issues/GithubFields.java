/*
 * Builds the concrete Field definitions that GitHub artifact schemas use, each through a fluent
 * builder from the framework's Fields factory ending in create(). Most fields map onto a standard
 * artifact field such as summary, status or creation time and take their identity and label from
 * GithubConstants. REPOSITORY and NUMBER map onto the GitHub templates instead. Constraints
 * chained on a builder, such as required, readOnly, a minimum value or a maximum length, are part
 * of the field, so every schema using it shares them.
 */
package com.selvovo.connector.github.issues;

import static com.selvovo.connector.github.issues.GithubConstants.ID_CLOSED_AT;
import static com.selvovo.connector.github.issues.GithubConstants.ID_CREATED_AT;
import static com.selvovo.connector.github.issues.GithubConstants.ID_STATE;
import static com.selvovo.connector.github.issues.GithubConstants.ID_TITLE;
import static com.selvovo.connector.github.issues.GithubConstants.ID_UPDATED_AT;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_CLOSED_AT;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_CREATED_AT;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_STATE;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_TITLE;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_UPDATED_AT;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.net.URI;
import java.util.Date;
import java.util.List;

public class GithubFields {
    /**
     * The read-only variant of the repository. SCOPE_REPOSITORY below is the same mapping without
     * readOnly.
     */
    public static final Field<ValueWithLabel> REPOSITORY = Fields.newValueWithLabelField()
            .mapsTo(GithubFieldTemplates.REPOSITORY)
            .required()
            .readOnly()
            .create();

    public static final Field<ValueWithLabel> SCOPE_REPOSITORY = Fields.newValueWithLabelField()
            .mapsTo(GithubFieldTemplates.REPOSITORY)
            .required()
            .create();

    /**
     * Issue numbers start at 1, so the allowed range excludes zero and negatives. The field is
     * also required and read-only.
     */
    public static final Field<Long> NUMBER = Fields.newLongField().mapsTo(GithubFieldTemplates.NUMBER)
            .minValue(1L)
            .required()
            .readOnly()
            .create();

    /**
     * Identity and label swap the standard summary's names for title. The text may hold line
     * breaks and is capped at 255 characters.
     */
    public static final Field<String> TITLE = Fields.newStringField()
            .mapsTo(ArtifactFields.SUMMARY)
            .identity(ID_TITLE)
            .label(LABEL_TITLE)
            .withLineBreaks()
            .maxLength(255)
            .required()
            .create();

    /**
     * Comments and REVISION further down are built with the factory's defaults, with no mapping or
     * constraints chained.
     */
    public static final Field<List<Comment>> COMMENTS = Fields.newCommentsField().create();

    public static final Field<ValueWithLabel> STATE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.STATUS)
            .identity(ID_STATE)
            .label(LABEL_STATE)
            .required()
            .create();

    /**
     * CREATED_AT and UPDATED_AT are both required and read-only date-times. UPDATED_AT maps to the
     * standard modified field.
     */
    public static final Field<java.util.Date> CREATED_AT = Fields.newDateTimeField()
            .mapsTo(ArtifactFields.CREATED)
            .identity(ID_CREATED_AT)
            .label(LABEL_CREATED_AT)
            .required()
            .readOnly()
            .create();

    public static final Field<java.util.Date> UPDATED_AT = Fields.newDateTimeField()
            .mapsTo(ArtifactFields.MODIFIED)
            .identity(ID_UPDATED_AT)
            .label(LABEL_UPDATED_AT)
            .required()
            .readOnly()
            .create();

    /**
     * Unlike the other timestamps, this one is not required, so it may be absent.
     */
    public static final Field<java.util.Date> CLOSED_AT = Fields.newDateTimeField()
            .mapsTo(ArtifactFields.COMPLETED)
            .identity(ID_CLOSED_AT)
            .label(LABEL_CLOSED_AT)
            .readOnly()
            .create();

    public static final Field<URI> LOCATION = Fields.newUriField()
            .mapsTo(ArtifactFields.LOCATION)
            .readOnly()
            .create();

    public static final Field<Revision> REVISION = Fields.newRevisionField().create();

    /**
     * The formatted identifier must always be present but is never set through this field.
     */
    public static final Field<String> FORMATTED_ID = Fields.newStringField()
            .mapsTo(ArtifactFields.FORMATTED_ID)
            .required()
            .readOnly()
            .create();

    /**
     * TYPE and SCOPE_TYPE repeat the repository pair: the same mapping, with only TYPE marked
     * read-only.
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE)
            .required()
            .readOnly()
            .create();

    public static final Field<ValueWithLabel> SCOPE_TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE)
            .required()
            .create();

    /**
     * The creator is optional and read-only, held as a person handle.
     */
    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField()
            .mapsTo(ArtifactFields.CREATOR)
            .readOnly()
            .create();

    private GithubFields() {
    }
}
