/*
 * Maps a list of artifact links to TFS work item relations and back, one for one and in order.
 * Each element gets its own helper object carrying just what that direction needs. Writing gives
 * the repository, service, field and link to a to-relation converter. Reading gives the entity,
 * handle builder and relation to a from-relation converter. The injected collaborators are only
 * passed on to these helpers.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestMultiArtifactLinkToListOfRelationsConverter
        implements ToModelValueConverter<List<ArtifactLink>, List<TfsWorkItemRelation>>,
        ToEntityValueConverter<List<TfsWorkItemRelation>, List<ArtifactLink>> {

    /**
     * The repository and the service below are used only on the writing path, by the to-relation
     * helper.
     */
    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactService service;

    /**
     * Used only on the reading path, to build target handles from relations.
     */
    @Inject
    private ArtifactHandleBuilder handleBuilder;

    @Override
    public @Nullable List<TfsWorkItemRelation> toModelValue(Entity entity, Field<List<ArtifactLink>> field,
            List<ArtifactLink> links) {
        return links.stream() //
                .map(link -> convertToRelation(field, link)) //
                .collect(Collectors.toList());
    }

    private TfsWorkItemRelation convertToRelation(Field<List<ArtifactLink>> field, ArtifactLink artifactLink) {
        // A new helper is created per link; writing uses the field but not the owning entity.
        return new TfsWorkItemArtifactLinkToRelationConverter(repository, service, field, artifactLink).toRelation();
    }

    @Override
    public @Nullable List<ArtifactLink> toEntityValue(Entity entity, Field<List<ArtifactLink>> field,
            List<TfsWorkItemRelation> relations) {
        return relations.stream() //
                .map(relation -> convertToArtifactLink(entity, relation)) //
                .collect(Collectors.toList());
    }

    private ArtifactLink convertToArtifactLink(Entity entity, TfsWorkItemRelation relation) {
        // Reading uses the owning entity and the handle builder, not the repository or the
        // service.
        return new TfsWorkItemArtifactLinkFromRelationConverter(entity, handleBuilder, relation).toArtifactLink();
    }

}
