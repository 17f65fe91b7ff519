/*
 * Defines the fields offered when creating an attachment: a description and a filename, both built
 * with creation set to true so neither is made read-only. The list is filled in order, description
 * first, and returned as an immutable copy.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.util.List;

import javax.inject.Inject;

public class AlmAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

    @Inject
    private AuthenticationStateProvider authState;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        List<Field<?>> fields = Lists.newArrayList();
        // Passing authState lets the shared builders vary the fields by the connected ALM version.
        AlmAttachmentFields.buildDescription(fields, authState, true);
        AlmAttachmentFields.buildFilename(fields, authState, true);
        return ImmutableList.copyOf(fields);
    }

}
