/*
 * Converts between a remote parent id string and a ContainerLink. An incoming id is first matched
 * against the containers ArtifactService lists for the entity and field. If none matches, the
 * parent's name is fetched over REST and a new link is built with a handle of the parent type.
 * TYPE_PARENT_MAPPING decides both the REST path and that handle's type. Outgoing values come from
 * HpAlmLinkConversionHelper.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ContainerLinkBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmContainerLinkConverter implements ToModelValueConverter<ContainerLink, String>,
        ToEntityValueConverter<String, ContainerLink> {

    @Inject
    private ArtifactService service;

    @Inject
    private ContainerLinkBuilder containerLinkBuilder;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    /**
     * Reused for each built target, with all four attributes set before create().
     */
    @Inject
    private ArtifactHandleBuilder artifactHandleBuilder;

    @Inject
    private RestClient client;

    /**
     * Maps an entity type to the type of its container, for example test to test-folder. Types not
     * listed are used as their own container type.
     */
    private static final ImmutableMap<String, String> TYPE_PARENT_MAPPING = ImmutableMap.of(
            "test",
            "test-folder",

            "test-instance",
            "test-set",

            "test-set",
            "test-set-folder");

    @Override
    @Nullable
    public ContainerLink toEntityValue(Entity entity, Field<ContainerLink> field, String artifactId) {
        // Long.parseLong throws NumberFormatException for a non-numeric id. The boxed value is
        // later compared with handle ids.
        Long targetId = Long.parseLong(artifactId);

        if (HpAlmLinkConversionHelper.isInvalidParentId(field, targetId)) {
            return null;
        }

        /*
         * Prefer a container already known to the service; otherwise build one from the parent entity's name.
         */
        ContainerLink link = retrieveContainerFromCache(entity, field, targetId);
        if (link == null) {
            link = buildContainerFromSummary(entity, artifactId);
        }
        return link;
    }

    @Nullable
    private ContainerLink retrieveContainerFromCache(Entity entity, Field<ContainerLink> field, Long targetId) {
        List<ContainerLink> containers = service.listContainers(entity, field);
        // The first container whose target id matches wins, and no match gives null.
        return containers.stream().filter(f -> matchesTargetId(f, targetId)).findFirst().orElse(null);

    }

    private boolean matchesTargetId(ContainerLink container, Long targetId) {
        ArtifactHandle handle = container.getTarget();
        if (handle != null) {
            // equals on the boxed Long is true only when the handle's ENTITY_ID is an equal Long.
            return handle.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID).equals(targetId);
        }
        return false;
    }

    @Nullable
    private ContainerLink buildContainerFromSummary(Entity entity, String artifactId) {
        String targetSummary = getContainerLinkSummary(entity, artifactId);
        // A parent that cannot be found yields no link, and no handle is built.
        if (targetSummary == null) {
            return null;
        }
        return containerLinkBuilder.summary(targetSummary).target(buildTarget(entity, artifactId)).create();
    }

    @Nullable
    private String getContainerLinkSummary(Entity entity, String artifactId) {
        String pluralType = getPluralizedParentType(entity
                .getAttributeChecked(ArtifactFields.TYPE).getId());
        try {
            // For a parent id of 42 on a test-instance entity, the request goes to
            // .../test-sets/42?fields=name. The domain and project placeholders get no arguments
            // here.
            HpAlmEntity model = client.createGet(
                    "/rest/domains/{#domain}/projects/{#project}/{pluralType}/{artifactId}?fields=name",
                    pluralType, artifactId).execute(HpAlmEntity.class).getPayload();
            return model.getFieldValue("name");
        } catch (ArtifactNotFoundException ex) {
            return null;
        }
    }

    private String getPluralizedParentType(String type) {
        // Unlisted types are pluralized directly, so defect becomes defects.
        return TYPE_PARENT_MAPPING.containsKey(type) ? pluralize(TYPE_PARENT_MAPPING.get(type)) : pluralize(type);
    }

    private String pluralize(String type) {
        // Pluralizes by appending s only, so test-set-folder becomes test-set-folders.
        return type + "s";
    }

    private ArtifactHandle buildTarget(Entity entity, String artifactId) {
        artifactHandleBuilder.setAttribute(HpAlmFieldTemplates.DOMAIN,
                entity.getAttribute(HpAlmFieldTemplates.DOMAIN));
        artifactHandleBuilder.setAttribute(HpAlmArtifactHandleSchema.PROJECT,
                entity.getAttribute(ArtifactFields.PROJECT));
        artifactHandleBuilder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID, Long.parseLong(artifactId));
        artifactHandleBuilder.setAttribute(HpAlmArtifactHandleSchema.TYPE, getParentType(entity));
        return artifactHandleBuilder.create();
    }

    private ValueWithLabel getParentType(Entity entity) {
        ValueWithLabel type = entity.getAttributeChecked(ArtifactFields.TYPE);
        // Listed types resolve the container type id to a type option, and any other type reuses
        // the entity's own type value.
        return TYPE_PARENT_MAPPING.containsKey(type.getId()) ? lookupTypeOption(entity,
                TYPE_PARENT_MAPPING.get(type.getId())) : type;
    }

    private ValueWithLabel lookupTypeOption(Entity entity, String almType) {
        return optionsProvider.getOptions(entity, HpAlmArtifactSchemaScope.TYPE).getOrCreateById(almType);
    }

    @Override
    @Nullable
    public String toModelValue(Entity entity, Field<ContainerLink> field, ContainerLink link) {
        // The helper derives the string from the entity and field.
        return HpAlmLinkConversionHelper.getLinkFieldValue(entity, field);
    }
}
