package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.crud.attachment.VersionOneAttachmentSchema;
import com.selvovo.connector.versionone.crud.worklog.VersionOneWorklogSchema;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;
import com.selvovo.connector.versionone.model.VersionOneAssetRelation;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneRelationTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converter from a {@link ArtifactDelta} to a {@link VersionOneAsset} that can be persisted
 */
public class VersionOneArtifactConverter {

    /**
     * Identities of fields (e.g. TaggedWith) that are updated via JSON and are therefore excluded from the attribute
     * conversion.
     */
    public static final List<String> FIELDS_UPDATED_VIA_JSON = ImmutableList.of("TaggedWith");

    private static final String ATTACHMENT_FIELD_CONTENTTYPE = "ContentType";

    /**
     * Relation name that ties a web link or an attachment to the asset it belongs to.
     */
    private static final String FIELD_ASSET = "Asset";

    /**
     * Multi-relation on a comment that lists the artifacts the comment mentions.
     */
    private static final String COMMENT_FIELD_MENTIONS = "Mentions";

    /**
     * Relation on a comment that points to its conversation.
     */
    private static final String COMMENT_FIELD_BELONGS_TO = "BelongsTo";

    private final Collection<Field<?>> fields;

    private final ArtifactOptionsProvider optionsProvider;

    /**
     * Create an artifact converter for the given fields and {@link ArtifactOptionsProvider}. Fields that cannot be
     * converted are ignored.
     */
    public VersionOneArtifactConverter(Collection<Field<?>> fields, ArtifactOptionsProvider optionsProvider) {
        super();
        // Kept as an immutable copy, so later changes to the caller's collection do not change
        // what this converter handles. Guava's copyOf rejects null elements.
        this.fields = ImmutableList.copyOf(fields);
        this.optionsProvider = optionsProvider;
    }

    /**
     * Populate the given entity using values from the given asset
     */
    public <T extends MutableEntity> T convertToMutableEntity(VersionOneAsset asset, T mutableEntity,
            BuilderProvider builderProvider) {
        populateMutableEntity(asset, mutableEntity, builderProvider);
        return mutableEntity;
    }

    /**
     * Populate the given entity using values from the given asset
     */
    private <T extends MutableEntity> void populateMutableEntity(VersionOneAsset fromAsset, T toEntity,
            BuilderProvider builderProvider) {
        // Only fields that have a converter are set; all other attributes of the entity are left
        // as they were.
        for (final Field<?> field : convertibleFields()) {
            populateField(toEntity, field, fromAsset, builderProvider);
        }
    }

    private <T> void populateField(MutableEntity populateEntity, Field<T> field, VersionOneAsset asset,
            BuilderProvider builderProvider) {
        // handle multi-value differently
        if (field.isMultiValue()) {
            T values = convertMultiValueList(field, populateEntity, asset, builderProvider);
            populateEntity.setAttribute(field, values);
        } else {
            // Converter either is single value or performs special handling of multi-value fields
            VersionOneFieldValueConverter<T> converter = getConverter(field);
            populateEntity.setAttribute(field,
                    converter.convertToArtifactValue(asset, populateEntity, optionsProvider, builderProvider));
        }
    }

    /**
     * Multi-value values come from one of three sources: the attributes named by the derived-from
     * property, the converter's own derivation, or the relation named by the field identity.
     */
    @Nullable
    private <T> T convertMultiValueList(Field<T> field, MutableEntity populateEntity, VersionOneAsset asset,
            BuilderProvider builderProvider) {
        VersionOneFieldValueConverter<?> converter = getConverterForMultiValueField(field);

        // The property is stored as text. parseBoolean gives false for null or for anything other
        // than "true" in any case, so a field without the property counts as not derived.
        boolean isDerivedField = Boolean
                .parseBoolean(field.getProperty(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD));
        if (isDerivedField && field.hasProperty(VersionOneFieldProperties.PROPERTY_DERIVED_FROM_ATTRIBUTES)) {
            return (T) convertMultiDerivedList(field, populateEntity, asset, converter, builderProvider);
        } else if (isDerivedField) {
            return (T) converter.convertToArtifactValue(asset, populateEntity, optionsProvider, builderProvider);
        } else {
            // values are collected via relation(s)
            return (T) converter.convertToArtifactValueList(asset, populateEntity, field.getIdentity(), optionsProvider,
                    builderProvider);
        }
    }

    private VersionOneFieldValueConverter<?> getConverterForMultiValueField(Field<?> field) {
        Preconditions.checkArgument(field.isMultiValue(), "Use getConverter(field) for single value fields.");
        return VersionOneFieldValueConverter.getConverter(field, Preconditions.checkNotNull(field.getComponentType()));
    }

    /**
     * The derived-from property is a ';'-separated list of attribute names. For "A;B" the result
     * holds A's values followed by B's, and duplicates are kept. Splitter keeps empty segments, so
     * "A;;B" also asks for an attribute with an empty name.
     */
    private <T> List<T> convertMultiDerivedList(Field<T> field, MutableEntity populateEntity, VersionOneAsset asset,
            VersionOneFieldValueConverter<?> converter, BuilderProvider builderProvider) {
        String derivedFrom = field
                .getProperty(VersionOneFieldProperties.PROPERTY_DERIVED_FROM_ATTRIBUTES);
        Iterable<String> derivedFields = Splitter.on(";").split(derivedFrom);
        List<T> fieldValues = new ArrayList<>();
        for (String derivedField : derivedFields) {
            fieldValues.addAll((List<T>) converter.convertToArtifactValueList(asset, populateEntity, derivedField,
                    optionsProvider, builderProvider));
        }

        return fieldValues;
    }

    /**
     * Convert the given {@link ArtifactDelta} to a {@link VersionOneAsset} that can be persisted
     */
    public VersionOneAsset convertToVersionOneAsset(ArtifactDelta artifactDelta) {
        // Attributes come from the full artifact. Relations also get the delta so that relation
        // changes can be taken from it.
        return VersionOneAsset.newAssetForPersistence(convertAttributes(artifactDelta.toArtifact()),
                convertRelations(artifactDelta.toArtifact(), artifactDelta));
    }

    /**
     * Convert the given {@link Comment} to a {@link VersionOneAsset} that can be persisted
     */
    public VersionOneAsset convertToVersionOneCommentAsset(Comment comment, ArtifactHandle mentionedArtifact,
            String conversationId) {
        // Without a delta, relations are built only from the comment's current values. BelongsTo
        // and Mentions are added after them.
        List<VersionOneAssetRelation> relations = convertRelations(comment, null /* artifact delta */);
        relations.add(VersionOneAssetRelation.newSingleRelationForUpdating(COMMENT_FIELD_BELONGS_TO, conversationId));
        // Mentions carries the single mentioned artifact in the first list and an empty second
        // list.
        relations.add(VersionOneAssetRelation.newMultiRelationForUpdating(COMMENT_FIELD_MENTIONS,
                ImmutableList.of(VersionOneArtifactUtil.getCombinedIdFromHandle(mentionedArtifact)), ImmutableList.of()));
        return VersionOneAsset.newAssetForPersistence(convertAttributes(comment), relations);
    }

    /**
     * Convert the given {@link WebLink} to a {@link VersionOneAsset} that can be persisted
     */
    public VersionOneAsset convertToVersionOneWebLinkAsset(WebLink webLink, ArtifactHandle linkedArtifact) {
        List<VersionOneAssetRelation> relations = convertRelations(webLink, null /* artifact delta */);
        relations
                .add(VersionOneAssetRelation.newSingleRelationForUpdating(FIELD_ASSET,
                        VersionOneArtifactUtil.getCombinedIdFromHandle(linkedArtifact)));
        return VersionOneAsset.newAssetForPersistence(convertAttributes(webLink), relations);
    }

    /**
     * Convert the given {@link Attachment} to a {@link VersionOneAsset} that can be persisted
     */
    public VersionOneAsset convertToVersionOneAttachmentAsset(Attachment attachment, ArtifactHandle artifactHandle,
            MediaType contentType) {
        List<VersionOneAssetRelation> relations = convertRelations(attachment, null);
        List<VersionOneAssetAttribute> attributes = convertAttributes(attachment);

        // The content location is sent as an empty value rather than null to clear the current one.
        relations.add(VersionOneAssetRelation.newSingleRelationForUpdating(FIELD_ASSET,
                VersionOneArtifactUtil.getCombinedIdFromHandle(artifactHandle)));
        attributes.add(VersionOneAssetAttribute.newAttributeForUpdating(
                VersionOneAttachmentSchema.CONTENT_LOCATION.getIdentity(), ""));
        // The content type is sent in its MediaType string form.
        attributes
                .add(VersionOneAssetAttribute.newAttributeForUpdating(ATTACHMENT_FIELD_CONTENTTYPE, contentType
                        .toString()));

        return VersionOneAsset.newAssetForPersistence(attributes, relations);
    }

    /**
     * Convert the given {@link Worklog} to a {@link VersionOneAsset} that can be persisted.
     */
    public VersionOneAsset convertToVersionOneWorklogAsset(Worklog worklog, ArtifactHandle artifactHandle,
            String userCombinedId) {
        List<VersionOneAssetRelation> relations = convertRelations(worklog, null /* artifact delta */);
        relations.add(VersionOneAssetRelation.newSingleRelationForUpdating(
                VersionOneRelationTypes.Workitem.name(),
                VersionOneArtifactUtil.getCombinedIdFromHandle(artifactHandle)));

        // The current user becomes the worker only when the worklog names none, so a worker that
        // was set explicitly is kept.
        if (worklog.isAttributeEmpty(VersionOneWorklogSchema.WORKER)) {
            addWorklogWorker(relations, userCombinedId);
        }

        return VersionOneAsset.newAssetForPersistence(convertAttributes(worklog), relations);
    }

    /**
     * Convert the writable attributes of the entity to a collection of VersionOneAssetAttributes
     */
    private List<VersionOneAssetAttribute> convertAttributes(Entity entity) {
        return writableFields()
                .stream()
                // Skip attributes for relation fields
                .filter(Predicates.not(VersionOneFieldProperties::isRelationField))
                // Skip fields (e.g. TaggedWith) that are updated via JSON
                .filter(Predicates.not(this::fieldUpdatedViaJson))
                // Skip the closed field
                .filter(Predicates.not(this::isIsClosedField))
                .map(field -> getVersionOneAttribute(field, entity))
                .collect(Collectors.toList());
    }

    private boolean fieldUpdatedViaJson(Field<?> field) {
        return FIELDS_UPDATED_VIA_JSON.contains(field.getIdentity());
    }

    private boolean isIsClosedField(Field<?> field) {
        return ArtifactFields.CLOSED.equals(field.getFieldTemplate());
    }

    /**
     * Return a list of relations for the writable relation attributes in the entity.
     *
     * @param artifactDelta
     *            optional artifactDelta to query for relation deltas
     */
    private List<VersionOneAssetRelation> convertRelations(Entity entity, @Nullable ArtifactDelta artifactDelta) {
        // A fresh mutable list, because the asset-specific methods append their own relations to
        // it.
        List<VersionOneAssetRelation> relations = new ArrayList<>();

        for (Field<?> field : writableFields()) {
            if (VersionOneFieldProperties.isRelationField(field)) {
                VersionOneFieldValueConverter<?> converter = VersionOneFieldValueConverter.getConverter(field,
                        getFieldValueType(field));
                VersionOneAssetRelation relation = converter.convertToAssetRelation(entity, artifactDelta);

                // A null relation means the converter has nothing to send for this field, so the
                // field is left out of the request.
                if (relation != null) {
                    relations.add(relation);
                }
            }
        }

        return relations;
    }

    /**
     * Get an {@link Iterable} of {@link Field}s that are writeable. Never returns null.
     *
     * @return collection of writable fields
     * @see FieldPredicates#writeable()
     */
    public Collection<Field<?>> writableFields() {
        // Filtered after the convertibility check, so writable fields are always a subset of
        // convertible ones.
        return FieldIterable.from(convertibleFields()).filter(FieldPredicates.writeable()).toList();
    }

    /**
     * Get the {@link Field}s that can be converted. Never returns null.
     *
     * @return collection of convertible fields
     */
    private Collection<Field<?>> convertibleFields() {
        // Recomputed on every call, which builds a converter for each field every time.
        return fields.stream().filter(this::isFieldConvertible).collect(Collectors.toList());
    }

    /**
     * @see #writableFields()
     *
     * @param field
     *            field
     * @return True if can apply converter, False if not.
     */
    private boolean isFieldConvertible(Field<?> field) {
        // Convertibility is tested by building a converter. Only UnsupportedOperationException
        // means "not convertible"; any other exception propagates to the caller.
        try {
            VersionOneFieldValueConverter.getConverter(field, getFieldValueType(field));
            return true;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    private Class<?> getFieldValueType(Field<?> field) {
        // A multi-value field must declare a component type, because its converter is chosen by
        // element type; checkNotNull throws if the type is missing.
        return field.isMultiValue() ? Preconditions.checkNotNull(field.getComponentType()) : field.getType();
    }

    private <T> VersionOneAssetAttribute getVersionOneAttribute(Field<T> field, Entity entity) {
        T value = entity.getAttribute(field);
        VersionOneFieldValueConverter<T> converter = getConverter(field);

        return converter.convertToAttribute(value);
    }

    /**
     * Single-value fields only. Multi-value fields need the component-type lookup in
     * getConverterForMultiValueField.
     */
    public static <C> VersionOneFieldValueConverter<C> getConverter(Field<C> field) {
        Preconditions.checkArgument(!field.isMultiValue(),
                "Use getConverter(field, field.getComponentType()) for multi-value fields. " + field.getIdentity());
        return VersionOneFieldValueConverter.getConverter(field, field.getType());
    }

    private void addWorklogWorker(List<VersionOneAssetRelation> relations, String userCombinedId) {
        // Remove worker from relations if present since we want to ensure that the
        // ID of the current user is used.  We use an iterator to prevent concurrent modification exception.
        Iterator<VersionOneAssetRelation> it = relations.iterator();
        while (it.hasNext()) {
            VersionOneAssetRelation relation = it.next();
            if (VersionOneWorklogSchema.WORKER.getIdentity().equals(relation.getName())) {
                it.remove();
                // Only the first Worker relation is removed before the current user's is appended.
                break;
            }
        }
        relations.add(VersionOneAssetRelation.newSingleRelationForUpdating(VersionOneWorklogSchema.WORKER
                .getIdentity(), userCombinedId));
    }
}
