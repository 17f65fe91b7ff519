/*
 * Turns a changed artifact into an AlmEntity payload. fromDelta reads the artifact's type, then
 * adds one AlmField for each changed field that carries a connector.api-name property, named by
 * that property. Multi-value label fields become a list of ids through getMultipleValues. Every
 * other field becomes a single string through getValue, which picks a branch by the field's
 * declared type. One CommentStrategy, built by the create factory, renders comment lists and any
 * rich text that AlmComments marks as a comment field.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.comments.AlmComments;
import com.selvovo.connector.hp.alm.comments.CommentStrategies;
import com.selvovo.connector.hp.alm.comments.CommentStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.AlmField;

import java.util.Date;
import java.util.List;

public class AlmEntityBuilder {

    /**
     * The constructor is private, so this factory is the only way to get an instance; it builds
     * the comment strategy from the repository and person handle builder.
     */
    public static AlmEntityBuilder create(ArtifactRepository repository, PersonHandleBuilder personHandleBuilder) {
        return new AlmEntityBuilder(CommentStrategies.create(repository, personHandleBuilder));
    }

    /**
     * Renders comment lists and comment-marked rich text as field strings; the constructor rejects
     * null.
     */
    private final CommentStrategy commentStrategy;

    private AlmEntityBuilder(CommentStrategy commentStrategy) {
        this.commentStrategy = Preconditions.checkNotNull(commentStrategy);
    }

    /**
     * Build an AlmEntity holding the changed fields of the given delta
     */
    public AlmEntity fromDelta(ArtifactDelta input) {
        // The delta is turned into a full artifact so the attribute reads below can see values,
        // while only the fields from getChangedFields are written.
        Artifact artifact = input.toArtifact();

        @SuppressWarnings("rawtypes")
        ValueWithLabel type = (ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.TYPE);

        // The payload's entity type is the id of the artifact's TYPE label; for example, a type
        // with id "requirement" gives an AlmEntity of type "requirement".
        AlmEntity payload = new AlmEntity(type.getId());

        for (Field<?> field : input.getChangedFields()) {
            // A field without the connector.api-name property has no remote name and is left out
            // of the payload.
            if (field.hasProperty("connector.api-name")) {

                // Only multi-value fields whose components are ValueWithLabel take the list path;
                // other multi-value fields, such as comment lists, go to getValue and are matched
                // there by component type.
                if (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class) {

                    List<String> values = getMultipleValues(artifact, field);
                    AlmField almValue = new AlmField(field.getPropertyChecked("connector.api-name"), values);
                    payload.addFieldValue(almValue);
                } else {

                    String value = getValue(artifact, field);
                    AlmField almValue = new AlmField(field.getPropertyChecked("connector.api-name"), value);
                    payload.addFieldValue(almValue);
                }
            }
        }

        // requirements also get the type-id field, taken from the sub type
        if ("requirement".equals(type.getId())) {
            ValueWithLabel subtype = (ValueWithLabel) artifact
                    .getAttributeChecked(AlmFieldTemplates.SUB_TYPE);
            payload.addFieldValue(new AlmField("type-id", subtype.getId()));
        }

        return payload;
    }

    /**
     * The branches are tried in the order shown. Unset values become an empty string through
     * nullToEmpty, except links, which send "0", and comment and date fields, which return early.
     */
    private String getValue(Artifact artifact, Field<?> field) {

        String value = null;
        if (field.getType() == String.class) {
            value = (String) artifact.getAttribute(field);
        } else if (field.getType() == RichText.class) {
            if (!artifact.isAttributeEmpty(field)) {
                RichText richText = (RichText) artifact.getAttributeChecked(field);
                if (AlmComments.isAlmCommentField(field)) {
                    value = commentStrategy.toAlmEntityFieldValue(richText);
                } else {
                    value = richText.getContent();
                }
            }
        } else if (field.getType() == Long.class) {
            if (!artifact.isAttributeEmpty(field)) {
                value = ((Long) artifact.getAttribute(field)).toString();
            }
        } else if (ValueWithLabel.class.isAssignableFrom(field.getType())) {
            if (!artifact.isAttributeEmpty(field)) {
                @SuppressWarnings("rawtypes")
                ValueWithLabel valueWithLabel = (ValueWithLabel) artifact.getAttributeChecked(field);
                value = valueWithLabel.getId();
            }
        } else if (PersonHandle.class.isAssignableFrom(field.getType())) {

            PersonHandle user = (PersonHandle) artifact.getAttribute(field);
            if (user != null) {
                value = user.getId();
            }

        } else if (ArtifactLink.class.isAssignableFrom(field.getType())) {
            // An empty link is sent as the id "0", not as an empty string.
            if (artifact.isAttributeEmpty(field)) {
                value = Long.toString(0);
            } else {
                ArtifactHandle target = ((ArtifactLink) artifact.getAttributeChecked(field)).getTarget();
                // A link is sent as the ENTITY_ID stored on its target handle; for example, a
                // target with ENTITY_ID 42 gives "42".
                value = Long.toString((Long) target.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID));
            }
        } else if (field.getComponentType() == Comment.class) {
            return createCommentsFieldValue(artifact, field);
        } else if (field.getType() == Date.class) {
            return createDateValue(artifact, field);
        }

        // A type that no branch matches also arrives here as null, so it is sent as an empty
        // string.
        return Strings.nullToEmpty(value);
    }

    /**
     * A missing date becomes an empty string; otherwise the format from AlmEntity is used.
     */
    private String createDateValue(Artifact artifact, Field<?> field) {
        Date date = (Date) artifact.getAttribute(field);
        if (date == null) {
            return "";
        } else {
            return AlmEntity.almFormattedDateString(date);
        }
    }

    private List<String> getMultipleValues(Artifact artifact,
            @SuppressWarnings("rawtypes") Field field) {
        List<String> values = Lists.newArrayList();
        values.addAll(getMultiSelectFieldValues(artifact, field));
        return values;
    }

    @SuppressWarnings("unchecked")
    private List<String> getMultiSelectFieldValues(Artifact artifact,
            @SuppressWarnings("rawtypes") Field muliValuesField) {
        List<String> values = Lists.newArrayList();
        List<ValueWithLabel<String>> multiValueList = (List<ValueWithLabel<String>>) artifact
                .getAttributeChecked(muliValuesField);
        for (ValueWithLabel<String> value : multiValueList) {
            values.add(value.getId());
        }
        // An empty selection is sent as one empty string: no selected values gives [""], not an
        // empty list.
        if (values.isEmpty()) {
            values.add("");
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private String createCommentsFieldValue(Artifact artifact, Field<?> field) {
        // The unchecked cast is sound only because getValue calls this just after confirming the
        // component type is Comment.
        return commentStrategy.toAlmEntityFieldValue(artifact, (Field<List<Comment>>) field);
    }

}
