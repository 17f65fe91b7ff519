/*
 * Builds the schema scope (collection, project and type) for an artifact handle. For handles that
 * are not work item handles, all three values are copied from the handle's own attributes. For
 * work item handles, the collection comes from the handle, while project and type are read from
 * the work item over REST. If the server lacks REST support, a work item handle cannot be resolved
 * and an IllegalStateException is thrown. No result is cached, so each call for a work item handle
 * makes one GET.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;

/**
 * Class to determine the {@link ArtifactSchemaScope} (collection, project and type) for an artifact handle,
 * using the Rest API for work item handles.
 */
public class TfsWorkItemSchemaScopeMetadataRetriever {
    private final ArtifactService service;
    private final RepositoryStateProvider repositoryStateProvider;
    private final Conversions conversions;
    private final RestClient client;
    private final ArtifactHandle handle;

    public TfsWorkItemSchemaScopeMetadataRetriever(ArtifactService service,
            RepositoryStateProvider repositoryStateProvider,
            Conversions conversions, RestClient client, ArtifactHandle handle) {
        this.service = service;
        this.repositoryStateProvider = repositoryStateProvider;
        this.conversions = conversions;
        this.client = client;
        this.handle = handle;
    }

    public ArtifactSchemaScope getScopeChecked() {
        // The handle kind is checked first, so handles that are not work item handles never depend
        // on REST support.
        if (!TfsArtifactHandleBuilder.isWorkItemHandle(handle)) {
            return getArtifactSchemaScopeFromHandle();
        }
        if (canUseRestToGetMetadata()) {
            return getSchemaScopeMetadataOverRest();
        } else {
            // Reached only for a work item handle on a server without REST support.
            throw new IllegalStateException(MessageFormat.format(
                    "Unable to determine project and type for artifact handle {0}.", handle));
        }
    }

    private ArtifactSchemaScope getArtifactSchemaScopeFromHandle() {
        ArtifactSchemaScope result = service.getArtifactSchemaScope();
        result.setAttribute(TfsFieldTemplates.COLLECTION,
                handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));
        // Project and type come from the handle-specific attributes and are copied as they are,
        // without any value conversion.
        result.setAttribute(ArtifactFields.PROJECT,
                handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
        result.setAttribute(ArtifactFields.TYPE,
                handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE));
        return result;
    }

    private boolean canUseRestToGetMetadata() {
        return TfsServerCapabilities.supportsRest(repositoryStateProvider);
    }

    private ArtifactSchemaScope getSchemaScopeMetadataOverRest() {

        TfsWorkItem workItem = getWorkItem();
        // The scope object comes from the service and is filled in place by convertToSchemaScope.
        ArtifactSchemaScope schemaScope = service.getArtifactSchemaScope();
        return convertToSchemaScope(workItem, schemaScope);
    }

    private TfsWorkItem getWorkItem() {
        return client.doGet(buildUrl(), TfsWorkItem.class);
    }

    private String buildUrl() {
        Long id = handle.getAttributeChecked(TfsFieldTemplates.ID);
        String baseUrl = TfsRestUrlUtils.getWitWorkitemsBaseUrl(service.getRepository(), handle
                .getAttributeChecked(TfsFieldTemplates.COLLECTION));
        // For base "<base>" and id 42 this gives "<base>/42". The base goes into a placeholder
        // marked unencoded, and the id goes into a plain one.
        return UriUtil.replaceUriVariables("{base:unencoded}/{id}", baseUrl, id);
    }

    private ArtifactSchemaScope convertToSchemaScope(TfsWorkItem workItem, ArtifactSchemaScope result) {
        // The collection is taken from the handle, not from the work item; the response is used
        // only for project and type.
        result.setAttribute(TfsFieldTemplates.COLLECTION,
                handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));
        ToEntityValueConversion conversion = conversions.forEntity(result);
        // The raw System.TeamProject and System.WorkItemType values go through the scope's entity
        // value conversion before they are applied, rather than being set directly.
        conversion.convert(workItem.getField("System.TeamProject")).applyTo(ArtifactFields.PROJECT);
        conversion.convert(workItem.getField("System.WorkItemType")).applyTo(ArtifactFields.TYPE);
        return result;
    }

}
