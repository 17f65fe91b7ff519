/*
 * Retrieves a single incident. getObjectRecord reads the internal ID from the working copy and
 * fetches the matching record through PpmGetIncidentHandler, built from the inherited SOAP client
 * and authentication state. The rest of the retrieval is inherited from
 * PpmAbstractRetrieveArtifactHandler.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;

public class PpmRetrieveIncidentArtifactHandler extends
		PpmAbstractRetrieveArtifactHandler {

	protected PpmRetrieveIncidentArtifactHandler(SoapClient soapClient,
			ArtifactRepository repository, ArtifactService service,
			AuthenticationStateProvider authState) {
		super(soapClient, repository, service, authState);
	}

	@Override
	protected PpmGenericObjectRecord getObjectRecord(
			ArtifactWorkingCopy workingCopy) {
		// The ID attribute is cast to Long and unboxed into a primitive; a value of any other
		// class throws ClassCastException.
		long internalId = (Long) workingCopy
				.getAttributeChecked(PpmArtifactHandleSchemaOperation.ID);
		return new PpmGetIncidentHandler(soapClient, authState).getIncidentByInternalId(internalId);
	}
}
