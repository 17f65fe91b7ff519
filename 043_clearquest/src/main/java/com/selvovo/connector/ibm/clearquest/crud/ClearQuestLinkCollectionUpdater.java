/*
 * Writes the changed link fields of a record back to the server. updateLinks considers only
 * changed fields whose component type is ArtifactLink. For each one it builds a root element named
 * after the field label, holding one element per link target that references the target's artifact
 * path. Each field then costs one PUT to its collection update path, which sends the field's full
 * current list rather than a diff.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.util.List;

public class ClearQuestLinkCollectionUpdater {

	private final RestClient client;
	private final ArtifactRepository repository;
	/**
	 * The id of the record being updated comes from the constructor, while its database and type
	 * come from the artifact. The caller must pass an id that belongs to that artifact.
	 */
	private final Long artifactId;

	public ClearQuestLinkCollectionUpdater(RestClient client, ArtifactRepository repository, Long artifactId) {
		this.client = client;
		this.repository = repository;
		this.artifactId = artifactId;
	}

	public void updateLinks(ArtifactDelta artifactDelta) {

		Artifact artifact = artifactDelta.toArtifact();

		List<Field<List<ArtifactLink>>> linkFields = FieldIterable.from(artifactDelta.getChangedFields())
				.componentType(ArtifactLink.class).fields();

		for (Field<List<ArtifactLink>> field : linkFields) {
			updateLinks(artifact, field);
		}
	}

	private void updateLinks(Artifact artifact, Field<List<ArtifactLink>> field) {
		ClearQuestRootElement clearQuestRootElement = ClearQuestRootElement.create(field.getLabel());
		// The current list is read with a checked getter. An empty list sends a root element with
		// no elements.
		for (ArtifactLink link : artifact.getAttributeChecked(field)) {
			populateClearQuestValue(link, clearQuestRootElement);
		}

		client.createPut(putPath(artifact, field)).execute(Void.class, clearQuestRootElement);
	}

	private void populateClearQuestValue(ArtifactLink link, ClearQuestRootElement clearQuestRootElement) {
		ArtifactHandle handle = link.getTarget();
		ValueWithLabel db = handle.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long linkedArtifactId = handle.getAttributeChecked(ClearQuestFieldTemplates.ID);
		String refUrl = new ClearQuestUrl(repository).artifactPath(db.getId(), type.getId(), linkedArtifactId);
		// Each element uses the target type's label as its name, an empty value, and the target's
		// artifact path as its reference.
		clearQuestRootElement.getElements().add(ClearQuestElement.create(type.getLabel(), "", refUrl));
	}

	private String putPath(Artifact artifact, Field<List<ArtifactLink>> field) {
		ValueWithLabel db = artifact.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);

		return new ClearQuestUrl(repository).artifactCollectionUpdatePath(db.getId(), type.getId(), artifactId,
				field.getLabel());
	}
}
