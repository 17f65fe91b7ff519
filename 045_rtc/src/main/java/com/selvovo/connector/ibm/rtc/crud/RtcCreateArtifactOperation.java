/*
 * Creates a work item in two steps. The changed fields are first split: synthetic fields are
 * dropped, and change-set links and option-valued fields except tags are held back. The remaining
 * fields are marshalled into a change request and POSTed to the creation factory URI stored on the
 * chosen type option. The new id is the last segment of the URI the server returns. If anything
 * was held back, or the delta has new comments or worklogs, the new work item is then retrieved
 * and one update writes those through the artifact service.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcCreateResourceResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.converter.RtcArtifactMarshaller;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Creates a work item: POSTs an OSLC change request holding the plain fields to the creation factory of the chosen
 * type, then writes what OSLC creation does not take (option-valued fields, comments, worklogs, change-set links) as
 * an update of the new work item, through the bound update operation.
 */
public class RtcCreateArtifactOperation extends CreateArtifactOperation {

	/**
	 * Key on the type option that holds the URL of that type's creation factory.
	 */
	private static final String PROPERTY_CREATION_FACTORY_URI = "creation-factory-uri";

	/**
	 * Key on the type option whose value is passed to the marshaller as the type's resource URI;
	 * it is the same key that OslcUtil reads for an option's resource URI.
	 */
	private static final String PROPERTY_RESOURCE_URI = "com.selvovo.connector.ibm.oslc.resourceUri";

	@Inject
	private RestClient client;

	@Inject
	private RepositoryStateProvider stateProvider;

	@Inject
	private ArtifactService service;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		List<Field<?>> oslcFields = new ArrayList<Field<?>>();
		List<Field<?>> laterFields = new ArrayList<Field<?>>();
		// Comments and worklogs are filtered out of the field list because they are taken from the
		// delta's own comment and worklog deltas in the second step.
		for (Field<?> field : FieldIterable.from(artifactDelta.getChangedFields())
				.filter(FieldPredicates.not(FieldPredicates.standardField(StandardFields.COMMENTS)))
				.filter(FieldPredicates.not(FieldPredicates.standardField(StandardFields.WORKLOGS))).toList()) {
			// Synthetic fields, such as the URI, resource id and ETag, are set from elsewhere and
			// are never sent.
			if (isSynthetic(field)) {
				continue;
			}
			if (isFieldToUpdateLater(field)) {
				laterFields.add(field);
			} else {
				oslcFields.add(field);
			}
		}

		ValueWithLabel type = artifact.getAttributeChecked(RtcFields.TYPE);
		// A type option without a creation factory URI fails here with a NullPointerException,
		// before any request is made.
		String creationFactoryUri = Preconditions.checkNotNull(type.getProperty(PROPERTY_CREATION_FACTORY_URI),
				"Type %s has no creation factory", type.getLabel());
		// Only the fields kept for OSLC creation are given to the marshaller; the held-back fields
		// are not part of the POST.
		OslcResource changeRequest = new RtcArtifactMarshaller(oslcFields, type.getProperty(PROPERTY_RESOURCE_URI),
				stateProvider, client, service).marshal(artifact);
		OslcCreateResourceResponse response = client
				.doPost(creationFactoryUri, OslcCreateResourceResponse.class, changeRequest);

		// The id is the last segment of the new resource's URI: ".../changeRequests/42" gives
		// "42", and a trailing '/' is ignored.
		ArtifactHandle handle = newHandleBuilder()
				.setAttribute(RtcFields.ID, OslcUtil.getResourceIdFromUri(response.getNewResourceUri()))
				.create();
		// This runs before the handle is returned. If the follow-up update fails, the work item
		// already exists, but the caller gets the exception instead of the handle.
		updateCreatedArtifact(handle, artifact, artifactDelta, laterFields);
		return handle;
	}

	/**
	 * Writes the option-valued fields, comments, worklogs and change-set links of the new work item as an update.
	 */
	@SuppressWarnings("unchecked")
	private void updateCreatedArtifact(ArtifactHandle handle, Artifact artifact, ArtifactDelta artifactDelta,
			List<Field<?>> laterFields) {
		List<Comment> comments = artifactDelta.getCommentsDelta().getNewComments();
		List<Worklog> worklogs = artifactDelta.getWorklogsDelta().getNewValues();
		// When nothing is left to write, the work item is not even retrieved.
		if (laterFields.isEmpty() && comments.isEmpty() && worklogs.isEmpty()) {
			return;
		}
		// The new work item is retrieved so that the working copy has its own schema and the state
		// the server gave it.
		Artifact created = service.retrieveArtifact(handle);
		ArtifactWorkingCopy workingCopy = created.createWorkingCopy();
		for (Field<?> field : laterFields) {
			// Held-back fields are matched by identity in the new artifact's schema, because they
			// belong to the creation delta. A field with no match is skipped without an error.
			Field<Object> createdField = (Field<Object>) created.getSchema().getFieldByIdentity(field.getIdentity());
			if (createdField != null) {
				// The value comes from the artifact built from the creation delta, not from the
				// retrieved one.
				workingCopy.setAttribute(createdField, artifact.getAttribute(field));
			}
		}
		comments.forEach(workingCopy::addComment);
		worklogs.forEach(workingCopy::addWorklog);
		// One update carries the held-back fields, comments and worklogs together.
		service.updateArtifact(workingCopy.toDelta());
	}

	private static boolean isSynthetic(Field<?> field) {
		// A field without this property counts as not synthetic.
		return Boolean.TRUE.equals(field.getProperty(OslcStandardFields.PROPERTY_IS_SYNTHETIC));
	}

	/**
	 * As in the update: option-valued fields (but tags) go through the private API, and change-set links are posted
	 * one by one, so both wait for the work item to exist.
	 */
	private static boolean isFieldToUpdateLater(Field<?> field) {
		// Change-set links are tested first, so they are held back whatever their type.
		if (field.getFieldTemplate() != null
				&& field.getFieldTemplate().equals(RtcFieldTemplates.INTERNAL_CHANGE_SET_LINK)) {
			return true;
		}
		if (Boolean.TRUE.equals(field.getProperty(RtcFieldProperties.IS_TAG))) {
			// Tags are option values but go with OSLC creation.
			return false;
		}
		// Holds back single option fields as well as multi-value fields whose entries are options.
		return ValueWithLabel.class.equals(field.getType())
				|| (field.isMultiValue() && ValueWithLabel.class.equals(field.getComponentType()));
	}
}
