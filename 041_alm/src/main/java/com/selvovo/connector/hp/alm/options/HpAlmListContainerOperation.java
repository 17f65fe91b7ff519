/*
 * Base for operations that list the ALM entities a container field can point at beneath a given
 * parent. listContainers first requests the parent entity, then pages through the URL from the
 * subclass's getUrlBuilder. It keeps entities that have both a name and an id and turns each into
 * a ContainerLink. That link's handle carries the context's domain and project plus the entity's
 * id and resolved type. Subclasses supply only the root id and the URL builder.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

abstract class HpAlmListContainerOperation extends ListContainerOperation {
    @Inject
    private ArtifactService artifactService;

    @Inject
    protected ArtifactOptionsProvider optionsProvider;

    @Inject
    private RestClient client;

    @Nullable
    @Override
    protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
        // The parent is fetched before listing and the response is discarded, so only whether that
        // request succeeds matters; a null parent skips the request.
        confirmParentIsValid(parent);
        HpAlmPagedUrlBuilder urlBuilder = getUrlBuilder(parent);
        // The pagination strategy gets the same URL builder the first URL came from, and
        // Entities::getEntities extracts each page's entities.
        List<HpAlmEntity> folders = client
                .doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
                        Entities::getEntities);

        // Domain and project are set once here; the builder is then reused for every entity, so
        // those two attributes carry into each handle.
        ArtifactHandleBuilder handleBuilder = ArtifactHandle
                .builder(artifactService.getConnector(), artifactService.getRepository().toHandle())
                .setAttribute(HpAlmArtifactHandleSchema.DOMAIN,
                        getContext().getAttribute(HpAlmArtifactHandleSchema.DOMAIN))
                .setAttribute(HpAlmArtifactHandleSchema.PROJECT, getContext()
                        .getAttribute(HpAlmArtifactHandleSchema.PROJECT));

        // Type options are loaded once per listing and shared by all entities to resolve their raw
        // type strings.
        ArtifactOptions typeOptions = optionsProvider.getOptions(handleBuilder, HpAlmArtifactSchemaScope.TYPE);
        return folders.stream().filter(this::isValidContainerEntity)
                .map(f -> buildContainerLink(f, handleBuilder, typeOptions)).collect(Collectors.toList());
    }

    private void confirmParentIsValid(@Nullable ContainerLink parent) {
        if (parent == null) {
            return;
        }
        client
                .createGet("/rest/domains/{#domain}/projects/{#project}/{collectionName}/{parentIdToUse}",
                        getCollectionName(parent), getParentId(parent))
                .execute(HpAlmEntity.class);
    }

    private String getCollectionName(ContainerLink parent) {
        // Reads the REST collection name from the connector.collectionName property of the parent
        // handle's TYPE value; it fills the {collectionName} path segment.
        return Preconditions.checkNotNull(parent.getTarget()).getAttributeChecked(ArtifactFields.TYPE)
                .getProperty("connector.collectionName");
    }

    /**
     * A null parent means the top level, so the subclass's root id is used instead of a handle
     * attribute.
     */
    Long getParentId(@Nullable ContainerLink parent) {
        return parent == null ? getRootId() : Preconditions.checkNotNull(parent.getTarget()).getAttributeChecked(
                HpAlmArtifactHandleSchema.ENTITY_ID);
    }

    abstract Long getRootId();

    abstract HpAlmPagedUrlBuilder getUrlBuilder(@Nullable ContainerLink parent);

    private boolean isValidContainerEntity(HpAlmEntity entity) {
        // Entities missing a name or an id are dropped here, which lets buildContainerLink rely on
        // both being present.
        return getName(entity) != null && getId(entity) != null;
    }

    private ContainerLink buildContainerLink(HpAlmEntity entity, ArtifactHandleBuilder handleBuilder,
            ArtifactOptions typeOptions) {
        // The id text must parse as a long, e.g. "42" becomes 42L for the ENTITY_ID attribute.
        return newContainerLinkBuilder().summary(Preconditions.checkNotNull(getName(entity)))
                .target(buildHandleForId(handleBuilder, Long.parseLong(getId(entity)), getType(entity, typeOptions)))
                .create();

    }

    @Nullable
    private String getName(HpAlmEntity entity) {
        return entity.getFieldValue("name");
    }

    @Nullable
    private String getId(HpAlmEntity entity) {
        return entity.getFieldValue("id");
    }

    private ValueWithLabel getType(HpAlmEntity entity, ArtifactOptions typeOptions) {
        // Looks up the entity's type string by id among the TYPE options, using getOrCreateById
        // for ids the options lack.
        return typeOptions.getOrCreateById(entity.getType());
    }

    private ArtifactHandle buildHandleForId(ArtifactHandleBuilder handleBuilder, Long id, ValueWithLabel typeVwl) {
        // Overwrites ENTITY_ID and TYPE on the shared builder before each create, so each handle
        // gets the current entity's values.
        handleBuilder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID, id);
        handleBuilder.setAttribute(HpAlmArtifactHandleSchema.TYPE, typeVwl);
        return handleBuilder.create();
    }
}
