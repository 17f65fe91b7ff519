/*
 * Fills a mutable entity from a TFS work item. convert runs fixed passes over the entity's fields.
 * Plain fields are read from the work item by identity or by supplementary attribute id. Then come
 * single and multi-valued artifact links, web links, the attachments field, and finally formatted
 * id and revision. Link and attachment passes read relations from a category index built once in
 * the constructor. Every value goes through the entity's value conversion before it is applied to
 * a field.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import static com.selvovo.artifacts.schema.FieldPredicates.and;
import static com.selvovo.artifacts.schema.FieldPredicates.isMultiValue;
import static com.selvovo.artifacts.schema.FieldPredicates.not;
import static com.selvovo.artifacts.schema.FieldPredicates.ofType;
import static com.selvovo.artifacts.schema.FieldPredicates.or;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;

import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Holds one work item and one target entity; convert writes into and returns that same entity
 * instance.
 */
public class TfsWorkItemToEntityConverter<T extends MutableEntity> {

    private final TfsWorkItem workItem;
    /**
     * Built eagerly from the work item's relations; the artifact-link, web-link and attachment
     * passes query it.
     */
    private final TfsWorkItemRelationsByCategory relationsByField;
    private final T entity;
    /**
     * Bound to the target entity through forEntity, so each convert(...).applyTo(...) call writes
     * into that entity.
     */
    private final ToEntityValueConversion conversion;
    /**
     * Decides which entity fields are retrieved, both for the iterable used by most passes and for
     * the attachments field.
     */
    private final ArtifactFieldProfile fieldProfile;

    public TfsWorkItemToEntityConverter(TfsWorkItem workItem, T entity, Conversions conversions,
            ArtifactFieldProfile fieldProfile) {
        this.workItem = workItem;
        this.entity = entity;
        this.conversion = conversions.forEntity(entity);
        this.relationsByField = new TfsWorkItemRelationsByCategory(workItem.getRelations());
        this.fieldProfile = fieldProfile;
    }

    /**
     * Formatted id and revision come last. If the simple-field pass also wrote those fields, the
     * work item's id and revision overwrite those values.
     */
    public T convert() {
        convertSimpleFields();

        convertArtifactLinkFields();
        convertMultiArtifactLinkFields();

        convertWebLinksFields();

        // Attachments are converted in a separate step to each related field (WebLinks, ArtifactLinks).
        convertAttachmentsField();

        convertFormattedId();

        convertRevision();

        return entity;
    }

    private void convertSimpleFields() {
        // Comment-typed fields are excluded here and no later pass in this class converts them.
        getFieldIterableOfEntityFieldsToConvert().filter(not(or(ofType(ArtifactLink.class), ofType(WebLink.class),
                ofType(Attachment.class), ofType(Comment.class)))).forEach(this::convertSimpleField);
    }

    private void convertSimpleField(Field<?> field) {
        Object value = getValue(field);
        // A missing work item value leaves the entity field untouched rather than clearing it.
        if (value != null) {
            conversion.convert(value).applyTo(field);
        }
    }

    private void convertArtifactLinkFields() {
        // Only single-valued artifact links; multi-valued ones are handled by the next pass.
        getFieldIterableOfEntityFieldsToConvert()
                .filter(and(ofType(ArtifactLink.class), not(isMultiValue())))
                .forEach(this::convertArtifactLinkField);
    }

    private void convertArtifactLinkField(Field<?> field) {
        // Only the first relation of the category is used; any further relations of that category
        // are ignored for a single-valued field.
        Optional<TfsWorkItemRelation> relation = relationsByField.getFirstRelationForCategory(getLinkFieldId(field));
        if (relation.isPresent()) {
            this.conversion.convert(relation.get()).applyTo(field);
        }
    }

    private void convertMultiArtifactLinkFields() {
        getFieldIterableOfEntityFieldsToConvert()
                .filter(and(ofType(ArtifactLink.class), isMultiValue()))
                .forEach(this::convertMultiArtifactLinkField);
    }

    private void convertMultiArtifactLinkField(Field<?> field) {
        // An empty list leaves the field untouched, so existing values on the entity are not
        // cleared.
        List<TfsWorkItemRelation> relations = relationsByField.getRelationsForCategory(getLinkFieldId(field));
        if (!relations.isEmpty()) {
            this.conversion.convert(relations).applyTo(field);
        }
    }

    // Link field IDs may carry a "$" prefix, which is stripped to get the relation category.
    private String getLinkFieldId(Field<?> field) {
        String fieldId = field.getIdentity();
        if (fieldId.startsWith("$")) {
            return fieldId.substring(1);
        }
        return fieldId;
    }

    private void convertWebLinksFields() {
        getFieldIterableOfEntityFieldsToConvert().filter(ofType(WebLink.class))
                .forEach(this::convertWebLinksField);
    }

    private void convertWebLinksField(Field<?> field) {
        // Category and optional sub-category come from field properties, not from the identity.
        // The sub-category is read without the checked accessor and passed on as returned.
        String category = field.getPropertyChecked(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY);
        String subCategory = field.getProperty(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY);
        List<TfsWorkItemRelation> relations = relationsByField.getRelationsForCategoryAndSubCategory(category,
                subCategory);
        if (!relations.isEmpty()) {
            this.conversion.convert(relations).applyTo(field);
        }
    }

    private void convertAttachmentsField() {
        // The attachments field is located by its well-known schema id, not by type, and only the
        // field profile gates it.
        Field<?> attachmentsField = this.entity.getSchema().getField(ArtifactFields.ATTACHMENTS);
        // Null when the schema has no attachments field.
        if (attachmentsField != null && fieldProfile.shouldRetrieve(attachmentsField)) {
            convertAttachmentsField(attachmentsField);
        }
    }

    private void convertAttachmentsField(Field<?> field) {
        // Like web links, the relation category comes from a property rather than from the field
        // identity.
        String category = field.getPropertyChecked(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY);
        List<TfsWorkItemRelation> relations = relationsByField.getRelationsForCategory(category);
        if (!relations.isEmpty()) {
            this.conversion.convert(relations).applyTo(field);
        }
    }

    private void convertFormattedId() {
        if (entity.getSchema().hasField(ArtifactFields.FORMATTED_ID)) {
            // Gated only by the schema, not by the field profile; the work item id is converted
            // into the formatted id field.
            this.conversion.convert(this.workItem.getId()).applyTo(ArtifactFields.FORMATTED_ID);
        }
    }

    private void convertRevision() {
        if (entity.getSchema().hasField(ArtifactFields.REVISION)) {
            this.conversion.convert(this.workItem.getRevision()).applyTo(ArtifactFields.REVISION);
        }
    }

    /**
     * Null when the work item has no value under the resolved id.
     */
    private @Nullable Object getValue(Field<?> field) {
        return workItem.getField(getFieldId(field));
    }

    private String getFieldId(Field<?> field) {
        // A supplementary attribute id redirects the lookup. A field with identity X and that
        // property set to Y is read from workItem.getField(Y).
        if (field.hasProperty(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID)) {
            return field.getPropertyChecked(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID);
        } else {
            return field.getIdentity();
        }
    }

    private FieldIterable<?> getFieldIterableOfEntityFieldsToConvert() {
        // Iterates the entity's fields, keeping only those the field profile marks for retrieval.
        return FieldIterable.from(this.entity).filter(TfsFieldPredicates.shouldRetrieveField(this.fieldProfile));
    }
}
