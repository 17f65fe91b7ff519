/*
 * Each instance converts exactly one relation fixed at construction. The target handle reuses the
 * source entity's collection and takes the work item id parsed from the relation URL.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.convert.parser.TfsWorkItemArmRelationUriParser;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;

/**
 * Convert a {@link TfsWorkItemRelation Relation} from a rest payload into a corresponding {@link ArtifactLink}.
 *  
 * @see TfsWorkItemArtifactLinkToRelationConverter 
 */
public class TfsWorkItemArtifactLinkFromRelationConverter {

	private final Entity entity;
	private final ArtifactHandleBuilder handleBuilder;
	private final TfsWorkItemRelation relation;

	public TfsWorkItemArtifactLinkFromRelationConverter(Entity entity, ArtifactHandleBuilder handleBuilder,
			TfsWorkItemRelation relation) {
		this.entity = entity;
		this.handleBuilder = handleBuilder;
		this.relation = relation;
	}

	public ArtifactLink toArtifactLink() {
		ArtifactHandle handle = createHandle();
		return ArtifactLink.create(handle);
	}

	private ArtifactHandle createHandle() {
		// A fresh builder is used per call. The collection always comes from the source entity,
		// never from the relation.
		return new TfsArtifactHandleBuilder(handleBuilder.newEmptyBuilder())
				.withCollection(entity.getAttributeChecked(TfsFieldTemplates.COLLECTION))
				.withId(getRelationWorkItemIdChecked())
				.build();
	}

	private Long getRelationWorkItemIdChecked() {
		// The parser yields an Optional; when it is empty, the exception message includes the
		// relation URL for diagnosis.
		return new TfsWorkItemArmRelationUriParser(relation)
				.parse()
				.orElseThrow(() -> new IllegalStateException(MessageFormat.format("Failed to extract ID from work item link {0}.", relation.getUrl())));
	}

}
