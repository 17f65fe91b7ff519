/*
 * Pushes each changed multi-person field of an artifact back to ClearQuest with one PUT request
 * per field. updatePersons keeps only the changed fields whose list element type is PersonHandle.
 * For each of them it builds a root element named after the field label, with one child per person
 * carrying that person's ID. It sends that element to a collection-update path built from the
 * artifact's database, type, numeric ID and the field label.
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
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.util.List;

public class ClearQuestMultiPersonFieldUpdater {

	private final RestClient client;
	private final ArtifactRepository repository;

	public ClearQuestMultiPersonFieldUpdater(RestClient client, ArtifactRepository repository) {
		this.client = client;
		this.repository = repository;
	}

	/**
	 * Only fields listed as changed in the delta are sent, so a delta with no person-list changes
	 * issues no request. Their values are read from the artifact that toArtifact produces.
	 */
	public void updatePersons(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		List<Field<List<PersonHandle>>> personFields = FieldIterable.from(artifactDelta.getChangedFields())
				.componentType(PersonHandle.class).fields();
		for (Field<List<PersonHandle>> field : personFields) {
			updatePersons(artifact, field);
		}
	}

	/**
	 * The request carries the field's whole current list, not only the added or removed persons.
	 * An empty list still sends a root element with no children.
	 */
	private void updatePersons(Artifact artifact, Field<List<PersonHandle>> field) {
		ClearQuestRootElement clearQuestRootElement = ClearQuestRootElement.create(field.getLabel());
		for (PersonHandle personHandle : artifact.getAttributeChecked(field)) {
			populateClearQuestValue(personHandle, clearQuestRootElement);
		}
		client.createPut(putPath(artifact, field)).execute(Void.class, clearQuestRootElement);
	}

	/**
	 * The root's name, which is the field label, is reused as each child's label, with null turned
	 * into "". The person's ID is passed twice. For example, ID "jdoe" in field "Owners" gives
	 * ClearQuestElement.create("Owners", "jdoe", "jdoe").
	 */
	private void populateClearQuestValue(PersonHandle personHandle, ClearQuestRootElement clearQuestRootElement) {
		String label = clearQuestRootElement.getName();
		String value = personHandle.getAttributeChecked(PersonFields.ID);
		clearQuestRootElement.getElements().add(ClearQuestElement.create(Strings.nullToEmpty(label), value, value));
	}

	/**
	 * The field label ends the path as well as naming the root element, so the label used for both
	 * must match the one the server expects.
	 */
	private String putPath(Artifact artifact, Field<List<PersonHandle>> field) {
		ValueWithLabel db = artifact.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		return new ClearQuestUrl(repository).artifactCollectionUpdatePath(db.getId(), type.getId(),
				artifact.getAttributeChecked(ClearQuestFieldTemplates.ID), field.getLabel());
	}
}
