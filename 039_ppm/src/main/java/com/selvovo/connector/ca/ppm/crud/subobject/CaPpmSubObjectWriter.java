/*
 * Writes a sub-object by writing its parent. The parent-object link gives the parent's type and
 * handle. The parent record is fetched in full, the schema for the parent type is loaded, and a
 * type-specific handler then writes the sub-object using both. Incident and project are the only
 * parent types handled; any other type raises IllegalStateException, both when fetching the parent
 * and when choosing the handler. A missing parent becomes LinkedArtifactNotFoundException naming
 * the parent's internal ID.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.incident.CaPpmIncidentFetcher;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.text.MessageFormat;

class CaPpmSubObjectWriter {
	private final SoapClient soapClient;
	private final ArtifactService service;
	private final AuthenticationStateProvider authState;
	private final ArtifactOptionsProvider optionsProvider;

	CaPpmSubObjectWriter(SoapClient soapClient, ArtifactService service, AuthenticationStateProvider authState,
			ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.service = service;
		this.authState = authState;
		this.optionsProvider = optionsProvider;
	}

	void writeSubObject(ArtifactDelta delta) {
		// Works on the artifact form of the delta rather than on the delta itself.
		writeFields(delta.toArtifact());
	}

	private void writeFields(Artifact artifact) {
		ArtifactLink parentObjectLink = artifact.getAttributeChecked(CaPpmArtifactFields.PARENT_OBJECT);
		ValueWithLabel parentObjectType = parentObjectLink.getTarget()
				.getAttributeChecked(ArtifactFields.TYPE);

		// The parent is fetched before the schema and the handler are chosen, so an unsupported or
		// missing parent fails before anything is written.
		CaPpmGenericObjectRecord parentObject = retrieveParentObject(parentObjectLink);
		Schema parentObjectSchema = getParentObjectSchema(parentObjectType);

		getWriteParentObjectHandler(parentObjectType).write(artifact, parentObject, parentObjectSchema);
	}

	private CaPpmGenericObjectRecord retrieveParentObject(ArtifactLink parentObjectLink) {
		ArtifactHandle target = Preconditions.checkNotNull(parentObjectLink).getTarget();
		// The ID is read before the fetch so the not-found message can name it.
		Long parentObjectInternalId = target.getAttributeChecked(CaPpmArtifactFields.ID);
		try {
			return fetchParentObject(target);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(MessageFormat.format("Parent Object ''{0}'' not found.",
					parentObjectInternalId), e);
		}
	}

	private CaPpmGenericObjectRecord fetchParentObject(ArtifactHandle handle) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);

		// Each branch does a full retrieve through the parent type's own fetcher.
		if (type.equals(CaPpmIncident.INCIDENT_TYPE)) {
			return new CaPpmIncidentFetcher(soapClient, authState).fetchFullIncidentChecked(handle);
		} else if (type.equals(CaPpmProject.PROJECT_TYPE)) {
			return new CaPpmProjectFetcher(soapClient, authState).fetchFullProjectChecked(handle);
		}
		throw new IllegalStateException(MessageFormat.format("Retrieving of parent object {0} currently not supported.",
					type.getLabel()));
	}

	private Schema getParentObjectSchema(ValueWithLabel parentObjectType) {
		// The default scope is narrowed by setting TYPE to the parent type, so the schema returned
		// belongs to the parent, not to the sub-object.
		ArtifactSchemaScope parentObjectSchemaScope = service.getArtifactSchemaScope().setAttribute(ArtifactFields.TYPE,
				parentObjectType);

		return service.getArtifactSchema(parentObjectSchemaScope);
	}

	private CaPpmWriteObjectAsParentObjectHandler getWriteParentObjectHandler(ValueWithLabel parentObjectType) {
		// Uses the same type checks as fetchParentObject, so a new parent type needs a branch in
		// both methods; each handler is built per call with this writer's collaborators.
		if (parentObjectType.equals(CaPpmIncident.INCIDENT_TYPE)) {
			return new CaPpmWriteIncidentAsParentObjectHandler(service, soapClient, authState, optionsProvider);
		} else if (parentObjectType.equals(CaPpmProject.PROJECT_TYPE)) {
			return new CaPpmWriteProjectAsParentObjectHandler(service, soapClient, authState, optionsProvider);
		}
		throw new IllegalStateException(MessageFormat.format("Writing of parent object {0} currently not supported.",
					parentObjectType.getLabel()));
	}
}
