/*
 * Retrieves an incident sub-object and links it to its parent incident. getObjectRecord reads the
 * type and internal ID from the working copy and fetches the record through
 * PpmGetIncidentSubObjectHandler. setArtifactLinks then takes the parent incident ID from that
 * record and stores a link in the parent-artifact attribute. The link points to a newly built
 * handle carrying only the incident type and that ID.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponseRecord;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;

public class PpmRetrieveIncidentSubObjectArtifactHandler extends
		PpmAbstractRetrieveArtifactHandler {

	protected PpmRetrieveIncidentSubObjectArtifactHandler(
			SoapClient soapClient, ArtifactRepository repository,
			ArtifactService service, AuthenticationStateProvider authState) {
		super(soapClient, repository, service, authState);
	}

	@Override
	protected PpmGenericObjectRecord getObjectRecord(
			ArtifactWorkingCopy workingCopy) {
		// The type travels with the ID because this handler serves every type accepted by
		// PpmIncidentSubObject.isTypeOf, not just one.
		ValueWithLabel type = workingCopy
				.getAttributeChecked(ArtifactFields.TYPE);
		long internalId = (Long) workingCopy
				.getAttributeChecked(PpmArtifactHandleSchemaOperation.ID);

		return new PpmGetIncidentSubObjectHandler(soapClient, authState)
				.getSubObjectByInternalId(type, internalId);
	}

	@Override
	protected void setArtifactLinks(ArtifactWorkingCopy workingCopy,
			PpmGenericObjectRecord record) {
		// The cast assumes the record came from getObjectRecord above; a record of another class
		// throws ClassCastException.
		PpmGetIncidentSubObjectResponseRecord subObjectRecord = (PpmGetIncidentSubObjectResponseRecord) record;
		final Long parentIncidentId = subObjectRecord.getParentIncidentId();

		workingCopy.setAttribute(ArtifactFields.PARENT_ARTIFACT,
				createIncidentLink(parentIncidentId));
	}

	/**
	 * The handle is built from the service's connector and the repository, and only the ID and the
	 * incident type are set on it.
	 */
	private ArtifactLink createIncidentLink(Long internalId) {
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(
				service.getConnector(), repository);
		artifactHandleBuilder.setAttribute(PpmArtifactFields.ID, internalId);
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE,
				PpmIncident.INCIDENT_TYPE);

		return ArtifactLink.create(artifactHandleBuilder.create());
	}
}
