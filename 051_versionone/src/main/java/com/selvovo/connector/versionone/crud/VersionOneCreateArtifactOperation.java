/*
 * Creates a VersionOne asset from an artifact delta and returns a handle for it. createArtifact
 * converts the delta with the schema fields into an asset, POSTs it to the asset type's Data
 * endpoint, and builds the handle from the combined id in the response. The handle gets a type and
 * a numeric id, both taken from that combined id.
 */
package com.selvovo.connector.versionone.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneErrorUtil;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.util.List;

import javax.inject.Inject;

/**
 * An operation to create an artifact in VersionOne (V1)
 */
public class VersionOneCreateArtifactOperation extends CreateArtifactOperation {

    /**
     * Injected by the framework; used for the single POST in doPost.
     */
    @Inject
    private RestClient client;

    /**
     * Injected; used both by the converter and to resolve the type option on the returned handle.
     */
    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    protected ArtifactHandle createArtifact(ArtifactDelta delta) {
        Artifact artifact = delta.toArtifact();
        List<Field<?>> schemaFields = artifact.getSchema().getFields();
        VersionOneAsset assetToCreate = createAsset(schemaFields, delta);
        VersionOneAsset assetCreated = doPost(delta, assetToCreate);
        return createHandle(assetCreated);
    }

    private VersionOneAsset doPost(ArtifactDelta delta, VersionOneAsset assetToCreate) {
        try {
            return client.doPost("/rest-1.v1/Data/{#AssetType}", VersionOneAsset.class, assetToCreate);
        } catch (ConnectorException e) {
            // Errors that VersionOneErrorUtil recognizes as a missing linked artifact for these
            // schema fields are rethrown as LinkedArtifactNotFoundException with the original as
            // cause; every other ConnectorException propagates unchanged.
            if (VersionOneErrorUtil.isLinkedArtifactNotFound(e, delta.toArtifact().getSchema().getFields())) {
                throw new LinkedArtifactNotFoundException(e.getMessage(), e);
            } else {
                throw e;
            }
        }
    }

    private VersionOneAsset createAsset(List<Field<?>> schemaFields, ArtifactDelta artifactDelta) {
        VersionOneArtifactConverter converter = new VersionOneArtifactConverter(schemaFields, optionsProvider);
        return converter.convertToVersionOneAsset(artifactDelta);
    }

    private ArtifactHandle createHandle(VersionOneAsset asset) {
        // The response carries one combined id, which VersionOneArtifactUtil splits into the type
        // id and the numeric id used below.
        String combinedId = asset.getId();
        ArtifactHandleBuilder handleBuilder = newHandleBuilder();

        String typeId = VersionOneArtifactUtil.getTypeIdFromCombinedId(combinedId);
        Field<ValueWithLabel> typeField = handleBuilder.getSchema().getFieldChecked(ArtifactFields.TYPE);
        // The type is resolved against the handle builder's own TYPE field options, not against
        // the artifact's schema.
        ValueWithLabel type = optionsProvider.getOptions(handleBuilder, typeField).getOrCreateById(typeId);
        Long id = VersionOneArtifactUtil.getIdFromCombinedId(combinedId);

        return handleBuilder.setAttribute(ArtifactFields.TYPE, type)
                .setAttribute(VersionOneFieldTemplates.ID, id)
                .create();
    }
}
