/*
 * Creates and updates PPM incidents through XOG write requests, and identifies each incident by
 * its tracking ID. Creation first checks by tracking ID that no such incident exists, then writes
 * the fields, then reads the incident back by tracking ID to build a handle carrying its PPM
 * internal ID. An update reads the current record by internal ID and rejects the write if that
 * record's tracking ID differs from the artifact's. Deletion is not supported and always throws.
 * The lookup handler created in the constructor serves every read.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentRequest;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentResponse;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;

import java.text.MessageFormat;

public class PpmWriteIncidentHandler implements PpmWriteHandler {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final PpmGetIncidentHandler getIncidentHandler;
	private final ArtifactService service;

	public PpmWriteIncidentHandler(SoapClient soapClient, ArtifactService service,
			AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
		// One lookup handler is built per write handler and reused for the existence check, the
		// stale check and the read-back after creation.
		getIncidentHandler = new PpmGetIncidentHandler(soapClient, authState);
		this.service = service;
	}

	@Override
	public ArtifactHandle createArtifact(ArtifactDelta artifactDelta, ArtifactHandleBuilder artifactHandleBuilder) {
		Artifact artifact = artifactDelta.toArtifact();
		// Runs before any write, so a duplicate tracking ID fails without sending anything to PPM.
		checkIncidentDoesNotExist(artifact);
		writeFields(artifactDelta);
		// The handle is built from a fresh lookup because the internal ID it carries comes from
		// the record PPM returns, not from the artifact.
		return toHandle(artifact, artifactHandleBuilder);
	}

	@Override
	public void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
		// Ensure the delta does not refer to a stale tracking ID.
		PpmGetIncidentsResponseRecord latestVersion = getLatestVersion(artifactDelta.toArtifact());
		// The latest record is fetched by internal ID, so a tracking ID changed in PPM since the
		// delta was taken makes this throw StaleArtifactException before any field is written.
		staleArtifactCheck(artifactDelta.toArtifact(), latestVersion);

		writeFields(artifactDelta);
	}

	@Override
	public void deleteArtifact(ArtifactHandle handle) {
		// Always throws; the doubled quotes make MessageFormat print literal single quotes around
		// the incident type label.
		throw new UnsupportedOperationException(MessageFormat.format("Cannot delete objects of type ''{0}''.",
				PpmIncident.INCIDENT_TYPE.getLabel()));
	}

	private void checkIncidentDoesNotExist(Artifact artifact) {
		String trackingId = getTrackingIdChecked(artifact);
		PpmGetIncidentsResponseRecord response = getIncidentHandler.getIncidentByTrackingId(trackingId);
		// A non-null record means the tracking ID is already taken, so creation stops with
		// IllegalStateException.
		if (response != null) {
			throw new IllegalStateException(MessageFormat.format("An incident with ID ''{0}'' already exists.",
					trackingId));
		}
	}

	private void staleArtifactCheck(Entity artifact, PpmGetIncidentsResponseRecord latestTask) {
		String originalTrackingId = getTrackingIdChecked(artifact);
		String latestTrackingId = latestTask.getTrackingId();

		// For example, an artifact holding "INC-1" checked against a PPM record holding "INC-2"
		// throws; the artifact side is never null or empty here, because getTrackingIdChecked
		// rejects both.
		if (!latestTrackingId.equals(originalTrackingId)) {
			throw new StaleArtifactException("The incident's Tracking ID has been changed.");
		}
	}

	private void writeFields(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		PpmWriteIncidentNikuDataBusBuilder busBuilder = new PpmWriteIncidentNikuDataBusBuilder();
		// A new converter is created for each write and handed to the builder, which uses it to
		// turn the artifact's fields into XOG values.
		busBuilder.fields(artifact, new PpmArtifactConverter(service, soapClient, authState));
		write(busBuilder.forWriteIncident());
	}

	private void write(PpmWriteIncidentNikuDataBus incident) {
		PpmWriteIncidentRequest writeRequest = new PpmWriteIncidentRequest(incident);
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		call.execute(PpmWriteIncidentResponse.class, writeRequest).getBody();
	}

	protected ArtifactHandle toHandle(Artifact artifact, ArtifactHandleBuilder artifactHandleBuilder) {
		String trackingId = getTrackingIdChecked(artifact);
		PpmGetIncidentsResponseRecord response = getIncidentHandler.getIncidentByTrackingId(trackingId);
		// If the read-back finds no record after a successful write, checkNotNull throws a
		// NullPointerException carrying this message instead of building a handle without an ID.
		response = Preconditions.checkNotNull(
				response,
				MessageFormat
						.format("Artifact creation failed for unknown reason. Creation request returned with successful response, but new incident cannot be found. Please try again.",
								trackingId));
		// The handle gets the incident type plus the internal ID taken from the re-read record.
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, PpmIncident.INCIDENT_TYPE);
		return artifactHandleBuilder.setAttribute(PpmArtifactHandleSchemaOperation.ID, response.getInternalId())
				.create();
	}

	private String getTrackingIdChecked(Entity incident) {
		String trackingId;
		// Uses the generic formatted-ID field when the schema defines it, and otherwise reads the
		// incident-specific tracking ID field.
		if (incident.getSchema().getField(ArtifactFields.FORMATTED_ID) != null) {
			trackingId = (String) incident.getAttribute(ArtifactFields.FORMATTED_ID);
		} else {
			trackingId = incident.getAttribute(PpmIncident.trackingId().create());
		}

		// Null and empty are both rejected with ConnectorException, so every caller receives a
		// non-empty tracking ID.
		if (Strings.isNullOrEmpty(trackingId)) {
			throw new ConnectorException(
					"The incident's Tracking ID is empty. A Tracking ID is required to to write incidents.");
		}

		return Preconditions.checkNotNull(trackingId);
	}

	@VisibleForTesting
	protected PpmGetIncidentsResponseRecord getLatestVersion(Entity entity) {
		// Looks up by the entity's PPM internal ID; the method is protected and marked for tests
		// so this lookup can be replaced.
		return getIncidentHandler.getIncidentByInternalId(entity.getAttributeChecked(PpmArtifactFields.ID));
	}
}
