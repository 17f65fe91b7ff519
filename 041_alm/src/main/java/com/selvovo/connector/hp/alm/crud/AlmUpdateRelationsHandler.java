/*
 * Applies the relation changes in an artifact delta to ALM by creating and deleting relation
 * entities over REST. updateRelations makes three passes, two for requirement traces and one for
 * requirement test coverage. Each pass posts one new entity for every added link, then looks up
 * and deletes the stored entity for every removed link. The delta's artifact always supplies the
 * source id and the link target supplies the other id.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.AlmField;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import java.text.MessageFormat;
import java.util.List;

public class AlmUpdateRelationsHandler {

	private final RestClient client;

	private final ArtifactDelta delta;

	public AlmUpdateRelationsHandler(RestClient client, ArtifactDelta delta) {
		this.client = Preconditions.checkNotNull(client);
		this.delta = Preconditions.checkNotNull(delta);

	}

	public void updateRelations() {
		// Both trace fields use entity type req-trace but swap the key roles: for the FROM field
		// the artifact's id goes into to-req-id and the target's id into from-req-id, and the TO
		// field does the reverse.
		updateRelations(AlmArtifactSchemaOperation.REQUIREMENT_TRACE_FROM, "to-req-id", "from-req-id", "req-trace");
		updateRelations(AlmArtifactSchemaOperation.REQUIREMENT_TRACE_TO, "from-req-id", "to-req-id", "req-trace");

		updateRelations(AlmArtifactSchemaOperation.REQUIREMENT_TEST_COVERAGE, "requirement-id", "test-id",
				"requirement-coverage");
	}

	private void updateRelations(Field<List<ArtifactLink>> field, String fromKey, String toKey, String entityType) {
		ArtifactLinksDelta relationsDelta = delta.getArtifactLinksDelta(field);

		// Additions are handled before removals, and each link causes its own REST call.
		for (ArtifactLink artifactLink : relationsDelta.getNewValues()) {
			updateNewRelation(fromKey, toKey, entityType, artifactLink);
		}

		for (ArtifactLink artifactLink : relationsDelta.getRemovedValues()) {
			removeRelation(artifactLink, fromKey, toKey, entityType);
		}

	}

	/**
	 * Finds the relation by querying on both ids, deletes the first returned entity whose fields
	 * match both, and returns; it throws if nothing matches.
	 */
	private void removeRelation(ArtifactLink artifactLink, String fromKey, String toKey, String entityType) {
		Artifact artifact = delta.toArtifact();
		String sourceId = String.valueOf(artifact.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID));
		String targetId = String.valueOf(artifactLink.getTarget().getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID));

		AlmQueryString query = new AlmQueryString();
		query.addFilter(fromKey, sourceId);
		query.addFilter(toKey, targetId);

		String getLinks = AlmUrlBuilder.buildGetLinksQueryUrl(artifact, entityType, query);
		RestRequest getIdRequest = client.createGet(getLinks);
		Entities links = getIdRequest.execute(Entities.class).getPayload();

		for (AlmEntity link : links.getEntities()) {
			// Fields are compared as strings, so the id String.valueOf gives, say "42", must equal
			// the stored value exactly.
			if (!sourceId.equals(link.getFieldValue(fromKey)) || !targetId.equals(link.getFieldValue(toKey))) {
				// does not match query
				continue;
			}
			String linkId = link.getFieldValue("id");

			// found id - delete
			client.createDelete(AlmUrlBuilder.buildLinkUrl(artifact, entityType, linkId)).execute(Void.class);

			return;
		}
		// Reached when the query returns no entities or none of them carries both ids.
		throw new IllegalArgumentException(MessageFormat.format("Could not determine unique link for {0}, found links: {1}",
				artifactLink, links));

	}

	private void updateNewRelation(String fromKey, String toKey, String entityType, ArtifactLink artifactLink) {
		AlmEntity relation = new AlmEntity(entityType);
		// The cast needs the id attribute to hold a Long, or it throws ClassCastException; the
		// removal path formats the id with String.valueOf and has no such cast.
		Long sourceEntityId = (Long) delta.toArtifact().getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);
		Long targetEntityId = (Long) artifactLink.getTarget().getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);

		relation.addFieldValue(new AlmField(fromKey, String.valueOf(sourceEntityId)));
		relation.addFieldValue(new AlmField(toKey, String.valueOf(targetEntityId)));

		postNewRelation(relation, entityType, artifactLink);
	}

	private void postNewRelation(AlmEntity relation, String entityType, ArtifactLink artifactLink) {
		RestRequest newRelationsRequest = client.createPost(AlmUrlBuilder.buildNewLinkUrl(delta.toArtifact(),
				entityType));

		// A not-found error from the POST is rethrown as LinkedArtifactNotFoundException carrying
		// the link target, keeping the original as its cause.
		try {
			newRelationsRequest.execute(Void.class, relation);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(artifactLink.getTarget(), e.getMessage(), e);
		}
	}
}
