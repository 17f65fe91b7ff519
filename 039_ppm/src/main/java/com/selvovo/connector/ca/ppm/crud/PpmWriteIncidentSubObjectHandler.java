/*
 * Creates and updates incident sub-objects in PPM through XOG incident write requests; the kind of
 * sub-object comes from the artifact's type attribute. Every write first fetches the parent
 * incident named by the artifact's parent link, copies its required stock field values into the
 * request, and then adds the sub-object's own fields. Creation checks that no sub-object with that
 * type and external ID exists under the parent, writes it, and reads it back to build a handle
 * with its internal ID. An update compares the stored external ID with the latest one in PPM
 * before writing. Deletion always throws.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentRequest;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentResponse;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmSchemaPredicates;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class PpmWriteIncidentSubObjectHandler implements PpmWriteHandler {

	private final SoapClient soapClient;
	private final ArtifactService service;
	private final AuthenticationStateProvider authState;
	private final PpmGetIncidentSubObjectHandler getSubObjectHandler;

	public PpmWriteIncidentSubObjectHandler(SoapClient soapClient, ArtifactService service,
			AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.service = service;
		this.authState = authState;

		// Reused for the existence check, for the read-back after creation and for the stale-ID
		// check.
		getSubObjectHandler = new PpmGetIncidentSubObjectHandler(soapClient, authState);
	}

	@Override
	public ArtifactHandle createArtifact(ArtifactDelta artifactDelta, ArtifactHandleBuilder artifactHandleBuilder) {
		Artifact artifact = artifactDelta.toArtifact();

		// The duplicate check runs first, so a clash fails before any write is sent.
		checkObjectDoesNotExist(artifact);

		writeFields(artifactDelta);

		// Reads the new sub-object back by external ID because the handle needs the internal ID
		// that PPM assigned.
		return toHandle(artifact, artifactHandleBuilder);
	}

	@Override
	public void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
		Artifact artifact = artifactDelta.toArtifact();

		// Obtain the latest version to ensure the delta does not refer to a stale ID.
		validateExternalIdUnchanged(artifact);

		// The write happens only after validation passes, so a stale ID stops the update before
		// any request is sent.
		writeFields(artifactDelta);
	}

	@Override
	public void deleteArtifact(ArtifactHandle handle) {
		// The label comes from the handle's own type attribute, so the message names the specific
		// sub-object kind.
		throw new UnsupportedOperationException(MessageFormat.format("Cannot delete objects of type ''{0}''.",
				getObjectType(handle).getLabel()));
	}

	private void validateExternalIdUnchanged(Entity artifact) {
		ValueWithLabel type = getObjectType(artifact);
		String originalExternalId = (String) artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);
		// The latest record is read by the sub-object's type and PPM internal ID, and its external
		// ID is checked for emptiness before the comparison.
		String latestExternalId = getSubObjectHandler.getSubObjectByInternalId(type,
				(Long) artifact.getAttributeChecked(PpmArtifactFields.ID)).getExternalId();

		if (Strings.isNullOrEmpty(latestExternalId)) {
			throw new ConnectorException(
					"The task's ID is empty. An ID is required to invoke a write operation on a task.");
		}

		// For example, an artifact holding formatted ID "A1" while PPM now holds "A2" is rejected
		// as stale.
		if (!latestExternalId.equals(originalExternalId)) {
			throw new StaleArtifactException("The sub-objects's ID has been changed.");
		}
	}

	private void checkObjectDoesNotExist(Artifact artifact) {
		// A non-null result means a sub-object with this type and external ID already exists under
		// the parent incident; the message names the type label, the external ID and the parent's
		// display string.
		if (getIncidentSubObjectByExternalId(artifact) != null) {
			ArtifactLink incidentLink = artifact.getAttributeChecked(ArtifactFields.PARENT_ARTIFACT);
			String externalId = artifact.getAttributeChecked(PpmIncidentSubObject.externalId().create());
			throw new ConnectorException(MessageFormat.format(
					"An {0} with ID ''{1}'' already exists on incident ''{2}''", getObjectType(artifact).getLabel(),
					externalId, incidentLink.getTarget().getDisplayString()));
		}
	}

	private void writeFields(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();

		// The parent is fetched on every write rather than cached, so the copied required stock
		// values match the parent's current state in PPM.
		PpmGetIncidentsResponseRecord parentIncident = retrieveParentIncident(artifact);
		Schema incidentSchema = getIncidentSchema();
		PpmWriteIncidentNikuDataBusBuilder busBuilder = new PpmWriteIncidentNikuDataBusBuilder()
				.requiredFields(getRequiredStockXogFields(parentIncident, incidentSchema));
		// The sub-object entry is keyed by the type attribute's ID and filled from the artifact
		// through a fresh converter; forWriteSubObjects then builds the bus.
		busBuilder.addSubObject(getObjectType(artifact).getId()).fields(artifact,
				new PpmArtifactConverter(service, soapClient, authState));
		write(busBuilder.forWriteSubObjects());
	}

	private void write(PpmWriteIncidentNikuDataBus incident) {
		PpmWriteIncidentRequest writeRequest = new PpmWriteIncidentRequest(incident);
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		call.execute(PpmWriteIncidentResponse.class, writeRequest).getBody();
	}

	private Schema getIncidentSchema() {
		// The schema scope is set to the incident type instead of the sub-object's own type,
		// because the stock fields being copied belong to the parent incident.
		ArtifactSchemaScope incidentSchemaScope = service.getArtifactSchemaScope().setAttribute(ArtifactFields.TYPE,
				PpmIncident.INCIDENT_TYPE);
		return service.getArtifactSchema(incidentSchemaScope);
	}

	@SuppressWarnings("unchecked")
	// fields will be safely cast to the filtered CA PPM fields
	private Map<QName, String> getRequiredStockXogFields(PpmGetIncidentsResponseRecord parentIncident,
			Schema incidentSchema) {
		Map<QName, String> stockFieldValues = Maps.newHashMap();
		// Keeps only the incident fields that pass all three predicates: they have an XOG ID, are
		// required and are stock.
		List<Field<?>> requiredStockFields = FluentIterable.from(incidentSchema.getFields())
				.filter(PpmSchemaPredicates.<Field<?>> hasXogId()).filter(PpmSchemaPredicates.<Field<?>> isRequired())
				.filter(PpmSchemaPredicates.<Field<?>> isStock())
				.toList();
		for (Field<?> field : requiredStockFields) {
			String fieldName = getFieldName(field);
			String fieldValue = parentIncident.getFieldValue(fieldName);
			// Fields whose value is null in the parent record are left out. For example, a
			// required stock field with XOG ID x, whose column holds v in the parent record, adds
			// the entry QName(x) mapped to v.
			if (fieldValue != null) {
				String xogId = PpmArtifactFields.getXogId(field);
				stockFieldValues.put(new QName(xogId), fieldValue);
			}
		}
		return stockFieldValues;
	}

	private String getFieldName(Field<?> field) {
		// The reported-by field is matched with equals against a freshly created field and read
		// from the reported_by_username column; every other field uses its NSQL ID as the column
		// name.
		Field<PersonHandle> reportedByField = (Field<PersonHandle>) PpmIncident.reportedBy().create();
		if (reportedByField.equals(field)) {
			return "reported_by_username";
		}

		return PpmArtifactFields.getNsqlId(field);
	}

	private PpmGetIncidentsResponseRecord retrieveParentIncident(Artifact artifact) {
		ArtifactLink incidentLink = artifact.getAttributeChecked(ArtifactFields.PARENT_ARTIFACT);
		// The parent's internal ID is read from the ID attribute of the link target, the same way
		// getIncidentSubObjectByExternalId reads it.
		Long incidentInternalId = (Long) incidentLink.getTarget().getAttributeChecked(PpmArtifactFields.ID);

		try {
			// A new incident lookup handler is created on each call; an ArtifactNotFoundException
			// from it is rethrown as LinkedArtifactNotFoundException naming the missing parent ID,
			// with the original exception kept as the cause.
			return new PpmGetIncidentHandler(soapClient, authState).getIncidentByInternalId(incidentInternalId);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(MessageFormat.format("Parent Incident ''{0}'' not found.",
					incidentInternalId), e);
		}
	}

	protected ArtifactHandle toHandle(Artifact artifact, ArtifactHandleBuilder artifactHandleBuilder) {
		ValueWithLabel objectType = getObjectType(artifact);
		PpmGetIncidentSubObjectResponseRecord subObject = getIncidentSubObjectByExternalId(artifact);
		// Null here means the write reported success but the lookup found nothing; the
		// ConnectorException is wrapped in RetryOperationException rather than thrown directly.
		if (subObject == null) {
			String message = MessageFormat
					.format("Artifact creation failed for unknown reason. Creation request returned with a successful response, but the new {0} cannot be found. Please try again.",
							objectType.getLabel());
			throw new RetryOperationException(new ConnectorException(message));
		}

		// The handle carries the same type value as the artifact, plus the internal ID from the
		// re-read record.
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, objectType);

		return artifactHandleBuilder.setAttribute(PpmArtifactHandleSchemaOperation.ID, subObject.getInternalId())
				.create();
	}

	@Nullable
	private PpmGetIncidentSubObjectResponseRecord getIncidentSubObjectByExternalId(Artifact artifact) {
		// The lookup key is the parent incident's internal ID, the sub-object type and the
		// external ID; as the Nullable annotation states, the result may be null.
		String externalId = artifact.getAttributeChecked(PpmIncidentSubObject.externalId().create());
		ArtifactLink incidentLink = artifact.getAttributeChecked(ArtifactFields.PARENT_ARTIFACT);
		Long incidentInternalId = (Long) incidentLink.getTarget().getAttributeChecked(PpmArtifactFields.ID);
		return getSubObjectHandler.getSubObjectByExternalId(incidentInternalId, getObjectType(artifact), externalId);
	}

	private ValueWithLabel getObjectType(Entity artifact) {
		// Cast to ValueWithLabel; callers use its label in messages and its ID to name the
		// sub-object in the write bus.
		return (ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.TYPE);
	}
}
