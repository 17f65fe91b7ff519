/*
 * Writes an ArtifactDelta back to ClearQuest. When no fields changed it returns at once. Otherwise
 * it rebuilds the full artifact and sends every writeable schema field in one PUT to a path built
 * from the database, type and ID. It then runs three updaters, for links, multi-person fields and
 * multi-value fields, and each one reads the same delta. The PUT always comes first, and the
 * updaters run in that fixed order after it.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestArtifactConverter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.util.List;

import javax.inject.Inject;

public class ClearQuestUpdateArtifactOperation extends UpdateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Blocking
	@Override
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {

		// Fast exit for when nothing needs to be updated.
		if (artifactDelta.getChangedFields().isEmpty()) {
			// This return also skips the link, person and multi-value updaters, so none of them
			// run for a delta with no changed fields.
			return;
		}

		Artifact artifact = artifactDelta.toArtifact();

		// for now we're always sending all the fields to the cq rest api
		final List<Field<?>> fieldsForUpdate = getFieldsForUpdate(artifact);

		// Update fields.
		final ClearQuestRootElement resourceToUpdate = marshalToPayload(artifact, fieldsForUpdate);
		// The response body is ignored (Void.class), and a failing PUT stops the method before any
		// updater runs.
		client.createPut(putPath(artifact)) //
				.execute(Void.class, resourceToUpdate);

		// Update links
		ClearQuestLinkCollectionUpdater linkUpdater = new ClearQuestLinkCollectionUpdater(client, repository,
				artifact.getAttributeChecked(ClearQuestFieldTemplates.ID));
		linkUpdater.updateLinks(artifactDelta);

		ClearQuestMultiPersonFieldUpdater personUpdater = new ClearQuestMultiPersonFieldUpdater(client, repository);
		personUpdater.updatePersons(artifactDelta);

		ClearQuestMultiValueFieldUpdater fieldUpdater = new ClearQuestMultiValueFieldUpdater(client, repository);
		fieldUpdater.update(artifactDelta);
	}

	/**
	 * All three parts are read with getAttributeChecked, so the artifact must carry a database, a
	 * type and an ID.
	 */
	private String putPath(Artifact artifact) {
		final ValueWithLabel db = artifact.getAttributeChecked(ClearQuestFieldTemplates.DB);
		final ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		final Long artifactId = artifact.getAttributeChecked(ClearQuestFieldTemplates.ID);

		ClearQuestUrl clearQuestUrl = new ClearQuestUrl(repository);
		return clearQuestUrl.artifactUpdatePath(db.getId(), type.getId(), artifactId);
	}

	private ClearQuestRootElement marshalToPayload(Artifact artifact, List<Field<?>> fieldsToUpdate) {
		// The converter is built from the writeable field list rather than the whole schema. Its
		// parameter carries only the repository, unlike person retrieval, which passes the service
		// and options provider.
		ClearQuestArtifactConverter converter = new ClearQuestArtifactConverter(fieldsToUpdate);
		ClearQuestConverterParameter converterParameters = new ClearQuestConverterParameter()//
				.setRepository(repository);
		return converter.toClearQuestRootElementForUpdate(artifact, converterParameters);
	}

	/**
	 * Returns every schema field the writeable() predicate accepts, whatever changed in the delta.
	 */
	List<Field<?>> getFieldsForUpdate(Artifact artifact) {
		return FieldIterable.from(artifact.getSchema().getFields()) //
				.filter(FieldPredicates.writeable()) //
				// Only updatable fields
				.toList();
	}
}
