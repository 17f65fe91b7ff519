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

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts between a TFS relation and an <code>ArtifactLink</code>. Both hierarchical and other relation types are
 * supported.
 * 
 * The following sample illustrates the JSON form of a relation:
 * 
 * <pre>
 * {
 * 	"rel": "Microsoft.VSTS.Common.TestedBy",
 * 	"title": "Test Result",
 * 	"attributes": {
 * 		"comment": ""
 * 	}
 * }
 * </pre>
 * 
 * 
 */
public class TfsRestArtifactLinkAsRelationConverter implements
		ToModelValueConverter<ArtifactLink, TfsWorkItemRelation>, ToEntityValueConverter<TfsWorkItemRelation, ArtifactLink> {
	
	/**
	 * These are field-injected, so an instance created without injection has null collaborators.
	 */
	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactHandleBuilder handleBuilder;

	@Override
	@Nullable
	public TfsWorkItemRelation toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
        // A fresh converter is built for each call. No state is kept between conversions.
        return new TfsWorkItemArtifactLinkToRelationConverter(repository, service, field, value).toRelation();
	}

	@Override
	@Nullable
	public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, TfsWorkItemRelation value) {
		// The reverse direction needs only the source entity and the handle builder, not the
		// repository or the service.
		return new TfsWorkItemArtifactLinkFromRelationConverter(entity, handleBuilder, value).toArtifactLink();
	}

}
