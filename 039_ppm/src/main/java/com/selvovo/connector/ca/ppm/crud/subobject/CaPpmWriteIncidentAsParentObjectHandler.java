/*
 * Incident-specific handler that CaPpmSubObjectWriter uses when the parent is an incident. It
 * supplies the incident data-bus builder, wraps the resulting bus in an incident write request,
 * names the response class to read back, and reports the incident type as the parent type. Field
 * names follow the base class, except for the reported-by field, which maps to a fixed column
 * name.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteGenericObjectNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentRequest;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentResponse;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

class CaPpmWriteIncidentAsParentObjectHandler extends CaPpmWriteObjectAsParentObjectHandler {

	CaPpmWriteIncidentAsParentObjectHandler(ArtifactService service, SoapClient soapClient,
			AuthenticationStateProvider authState, ArtifactOptionsProvider optionsProvider) {
		super(service, soapClient, authState, optionsProvider);
	}

	@Override
	CaPpmWriteGenericObjectNikuDataBusBuilder<?> newBusBuilder() {
		return new CaPpmWriteIncidentNikuDataBusBuilder();
	}

	@Override
	SoapBody newWriteObjectRequest(CaPpmNikuDataBus dataBus) {
		// The bus must be the incident bus built by newBusBuilder; any other bus type throws
		// IllegalArgumentException before the cast can fail.
		Preconditions.checkArgument(dataBus instanceof CaPpmWriteIncidentNikuDataBus);
		return new CaPpmWriteIncidentRequest((CaPpmWriteIncidentNikuDataBus) dataBus);
	}

	@Override
	Class<CaPpmWriteIncidentResponse> responseType() {
		return CaPpmWriteIncidentResponse.class;
	}

	@Override
	protected String getFieldName(Field<?> field) {
		// The field is rebuilt on each call and compared with equals, so the match relies on Field
		// equality, not identity.
		Field<PersonHandle> reportedByField = CaPpmIncident.reportedBy().create();

		if (reportedByField.equals(field)) {
			// Reported-by is written under this fixed name instead of the name the base class
			// would derive.
			return "reported_by_username";
		}

		return super.getFieldName(field);
	}

	@Override
	ValueWithLabel parentObjectType() {
		return CaPpmIncident.INCIDENT_TYPE;
	}
}
