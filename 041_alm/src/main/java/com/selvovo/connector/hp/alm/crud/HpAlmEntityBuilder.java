/*
 * Builds the ALM entity payload that is sent for an artifact change, and the payload for a test
 * step. For a delta, a per-entity value conversion first turns the changed fields into ALM fields.
 * The link and comment-list fields that the conversion cannot handle are then rendered to strings
 * from the resulting artifact and added. Last, type-specific fields are appended: a requirement
 * gets its type-id, and a test folder without a parent is placed under its type's root folder.
 * Comment rendering needs the repository username, which it reads from the shared repository
 * state.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;
import com.selvovo.connector.hp.alm.convert.HpAlmConversionSupport;
import com.selvovo.connector.hp.alm.convert.HpAlmEntityToModelConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmLinkConversionHelper;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmField;

import java.util.List;

public class HpAlmEntityBuilder {

    /**
     * The repository and service are used only to build the comment strategy; conversions also
     * chooses the value conversion for each entity or test step.
     */
    private final ArtifactRepository repository;
    private final ArtifactService service;
    private final Conversions conversions;
    private final RepositoryStateProvider stateProvider;

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static HpAlmEntityBuilder create(ArtifactRepository repository, ArtifactService service,
            Conversions conversions, RepositoryStateProvider stateProvider) {
        return new HpAlmEntityBuilder(repository, service, conversions, stateProvider);
    }

    /**
     * Create a new entity per the values provided.
     */
    public HpAlmEntity fromDelta(ArtifactDelta delta) {

        ToModelValueConversion conversion = conversions.forEntity(delta);
        HpAlmEntity payload = new HpAlmEntityToModelConverter(conversion).toModel(delta);

        // Add fields that aren't convertible generically, such as comments and links.
        for (Field<?> field : HpAlmConversionSupport.getNonConvertibleFields(delta.getChangedFields())) {
            // Values are read from delta.toArtifact(), the artifact as it looks after the change,
            // so a link or comment field is sent in full and not as a difference.
            String value = getValue(delta.toArtifact(), field);
            HpAlmField almValue = HpAlmConversionSupport.createHpAlmField(field, value);
            payload.addFieldValue(almValue);
        }

        // Runs after the generic and special fields so the type-specific fields are added last to
        // the payload.
        setFieldValuesForType(delta, payload);
        return payload;
    }

    private void setFieldValuesForType(ArtifactDelta delta, HpAlmEntity payload) {
        if ("requirement".equals(getType(delta))) {
            // The ALM type-id of a requirement comes from the id of its sub type attribute, not
            // from its main type.
            payload.addFieldValue(new HpAlmField("type-id", getSubType(delta)));
        }
        // The root folder is used only when the schema has a parent field and it is empty; a test
        // folder whose schema has no parent field gets no parent-id.
        if ("test-folder".equals(getType(delta))
                && hasParentFieldWithNoValue(delta.toArtifact())) {
            payload.addFieldValue(
                    new HpAlmField("parent-id",
                            HpAlmEntityType.getRootFolderIdForType(getType(delta)).toString()));
        }
    }

    private String getType(ArtifactDelta delta) {
        // Returns the id of the TYPE option, such as "requirement" or "test-folder", which the
        // checks above compare against.
        return (delta.toArtifact().getAttributeChecked(ArtifactFields.TYPE)).getId();
    }

    private String getSubType(ArtifactDelta delta) {
        return (delta.toArtifact().getAttributeChecked(HpAlmFieldTemplates.SUB_TYPE)).getId();
    }

    public HpAlmEntity fromTestStep(TestStep input, String testStepType) {
        ToModelValueConversion conversion = conversions.forEntity(input);
        HpAlmEntityToModelConverter builder = new HpAlmEntityToModelConverter(conversion);

        // The given step type is passed through to the converter together with the step.
        return builder.toModel(input, testStepType);
    }

    private boolean hasParentFieldWithNoValue(Artifact artifact) {
        return artifact.getSchema().hasField(StandardFields.PARENT_ARTIFACT)
                && artifact.isAttributeEmpty(StandardFields.PARENT_ARTIFACT);
    }

    private String getValue(Entity entity, Field<?> field) {
        String value = null;
        if (field.getType().equals(ArtifactLink.class)) {
            value = HpAlmLinkConversionHelper.getLinkFieldValue(entity, field);
        }

        // Comments are a special case, and are stored in a list.
        else if (Comment.class.equals(field.getComponentType())) {
            // The comment strategy's result is returned directly, without the null-to-empty step
            // below.
            return createCommentsFieldValue(entity, field);
        }
        // A field that is neither a link nor a comment list, or a link with no value, is sent as
        // "".
        return Strings.nullToEmpty(value);
    }

    /**
     * The unchecked cast relies on getValue calling this only after it finds that the field's
     * component type is Comment.
     */
    @SuppressWarnings("unchecked")
    private String createCommentsFieldValue(Entity entity, Field<?> field) {
        // The username is null when the repository state holds none, and the comment strategy then
        // receives null.
        String username = stateProvider.get().hasStateFor(HpAlmConstants.REPOSITORY_USERNAME)
                ? stateProvider.get().get(HpAlmConstants.REPOSITORY_USERNAME)
                : null;

        // A new comment strategy is built on each call from the same repository, service and
        // conversions.
        return HpAlmCommentStrategies.create(repository, service, conversions)
                .toAlmEntityFieldValue(entity, (Field<List<Comment>>) field, username);
    }

    private HpAlmEntityBuilder(ArtifactRepository repository, ArtifactService service, Conversions conversions,
            RepositoryStateProvider stateProvider) {
        this.repository = repository;
        this.service = service;
        this.conversions = conversions;
        this.stateProvider = stateProvider;
    }
}
