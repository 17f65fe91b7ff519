/*
 * Applies the added and removed links of one link field in the delta to ALM relation entities of
 * entityType. For each added link, it POSTs a relation whose fromKey field holds the source entity
 * id and toKey holds the target id. For each removed link, it queries relations filtered on both
 * ids and deletes the first one whose fields match exactly. All additions are sent before any
 * removals. A failure stops processing of the remaining links.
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
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmField;

import java.text.MessageFormat;
import java.util.List;

/**
 * This class holds the common update logic for different kinds of relations
 */
abstract class HpAlmAbstractUpdateRelationsHandler {

	final RestClient client;
	final ArtifactDelta delta;

	HpAlmAbstractUpdateRelationsHandler(RestClient client, ArtifactDelta delta) {
		super();
		this.client = client;
		this.delta = delta;
	}

	void updateRelations(Field<List<ArtifactLink>> field, String fromKey, String toKey, String entityType) {

		// The field must be an artifact-links field of the delta.
		ArtifactLinksDelta relationsDelta = delta.getArtifactLinksDelta(field);
		for (ArtifactLink artifactLink : relationsDelta.getNewValues()) {
			updateNewRelation(fromKey, toKey, entityType, artifactLink);
		}
		for (ArtifactLink artifactLink : relationsDelta.getRemovedValues()) {
			removeRelation(artifactLink, fromKey, toKey, entityType);
		}
	}

	private void removeRelation(ArtifactLink artifactLink, String fromKey, String toKey, String entityType) {
		Artifact artifact = delta.toArtifact();
		// The cast selects the String.valueOf(Object) overload for the generic attribute value,
		// giving the id in decimal form.
		String sourceId = String.valueOf((Object) artifact.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID));
		String targetId = String
				.valueOf((Object) artifactLink.getTarget().getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID));
		HpAlmQueryString query = new HpAlmQueryString();
		query.addFilter(fromKey, sourceId);
		query.addFilter(toKey, targetId);

		// "{type}s" appends an "s" to the entity type to form the collection path, so "foo"
		// becomes ".../foos".
		RestRequest getIdRequest = client.createGet("/rest/domains/{#domain}/projects/{#project}/{type}s?query={query}",
				entityType, query);
		Entities links = getIdRequest.execute(Entities.class).getPayload();
		for (HpAlmEntity link : links.getEntities()) {
			// The returned fields are rechecked locally against both ids. Only the first exact
			// match is deleted, then the method returns.
			if (sourceId.equals(link.getFieldValue(fromKey)) && targetId.equals(link.getFieldValue(toKey))) {
				String linkId = link.getFieldValue("id");
				client.createDelete("/rest/domains/{#domain}/projects/{#project}/{type}s/{linkId}", entityType,
						Preconditions.checkNotNull(linkId)).execute(Void.class);
				return;
			}
		}

		// Reached only when no returned relation matches both ids.
		throw new IllegalArgumentException(
				MessageFormat.format("Could not determine unique link for {0}, found links: {1}", artifactLink, links));

	}

	private void updateNewRelation(String fromKey, String toKey, String entityType, ArtifactLink artifactLink) {
		Artifact artifact = delta.toArtifact();
		// Runs before the relation is built, so nothing is posted unless this check passes.
		HpAlmUpdateLinksHandler.verifyLinkIsInSameProject(artifact, artifactLink.getTarget());

		HpAlmEntity relation = new HpAlmEntity(entityType);
		Long sourceEntityId = artifact.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);
		Long targetEntityId = artifactLink.getTarget().getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);
		// Both ids are sent as decimal strings under the caller-supplied field names.
		relation.addFieldValue(new HpAlmField(fromKey, String.valueOf(sourceEntityId)));
		relation.addFieldValue(new HpAlmField(toKey, String.valueOf(targetEntityId)));

		postNewRelation(relation, entityType, artifactLink);
	}

	private void postNewRelation(HpAlmEntity relation, String entityType, ArtifactLink artifactLink) {
		RestRequest newRelationsRequest = client.createPost("/rest/domains/{#domain}/projects/{#project}/{type}s",
				entityType);
		try {
			newRelationsRequest.execute(Void.class, relation);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(artifactLink.getTarget(), e.getMessage(), e);
		}
	}

}
