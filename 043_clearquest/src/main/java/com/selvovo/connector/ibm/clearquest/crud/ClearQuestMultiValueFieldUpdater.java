/*
 * Pushes each changed ValueWithLabel list field of an artifact back to ClearQuest, one PUT request
 * per field. update keeps only the changed fields whose list element type is ValueWithLabel. For
 * each field it builds a root element named after the field label, with one child per list entry
 * carrying the entry's id. It sends this to a collection-update path built from the artifact's
 * database id, type id, numeric ID and the field label.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.util.List;

public class ClearQuestMultiValueFieldUpdater {

	private final RestClient client;
	private final ArtifactRepository repository;

	public ClearQuestMultiValueFieldUpdater(RestClient client, ArtifactRepository repository) {
		this.client = client;
		this.repository = repository;
	}

	/**
	 * Unchanged fields are skipped entirely, and an empty set of changed list fields sends
	 * nothing.
	 */
	public void update(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		List<Field<List<ValueWithLabel>>> listFields = FieldIterable.from(artifactDelta.getChangedFields())
				.componentType(ValueWithLabel.class).fields();
		for (Field<List<ValueWithLabel>> field : listFields) {
			updateValueWithLabelListFields(artifact, field);
		}
	}

	/**
	 * The complete list currently on the artifact is sent; an empty list produces a root with no
	 * children rather than skipping the request.
	 */
	private void updateValueWithLabelListFields(Artifact artifact, Field<List<ValueWithLabel>> field) {
		ClearQuestRootElement clearQuestRootElement = ClearQuestRootElement.create(field.getLabel());
		for (ValueWithLabel value : artifact.getAttributeChecked(field)) {
			populateClearQuestValue(value, clearQuestRootElement);
		}
		client.createPut(putPath(artifact, field)).execute(Void.class, clearQuestRootElement);
	}

	/**
	 * Only the id of the entry is sent, and its label is ignored. It fills both value arguments,
	 * and the field label is reused as the element label with null turned into "". For example, id
	 * "P1" in field "Tags" gives ("Tags", "P1", "P1").
	 */
	private void populateClearQuestValue(ValueWithLabel valueWithLabel, ClearQuestRootElement clearQuestRootElement) {
		String label = clearQuestRootElement.getName();
		String value = valueWithLabel.getId();
		clearQuestRootElement.getElements().add(ClearQuestElement.create(Strings.nullToEmpty(label), value, value));
	}

	/**
	 * The target is derived from the artifact's DB and TYPE ids, its numeric ID and the field
	 * label, so those attributes must be readable on the artifact.
	 */
	private String putPath(Artifact artifact, Field<List<ValueWithLabel>> field) {
		ValueWithLabel db = artifact.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		return new ClearQuestUrl(repository).artifactCollectionUpdatePath(db.getId(), type.getId(),
				artifact.getAttributeChecked(ClearQuestFieldTemplates.ID), field.getLabel());
	}
}
