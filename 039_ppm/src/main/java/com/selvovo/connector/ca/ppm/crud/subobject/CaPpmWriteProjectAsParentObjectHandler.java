/*
 * Plugs the project type into the nesting write, so that the project serves as the parent object.
 * It supplies a project bus builder, a project write request built from that bus, the project
 * response class, and the project type that the base class passes to addSubObject. The base class
 * drives the calls, and these overrides only choose the concrete types.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteGenericObjectNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectResponse;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

/**
 * Class for writing a project sub-object to CA PPM by treating the project as the parent object in a XOG
 * <WriteObject> request.
 */
class CaPpmWriteProjectAsParentObjectHandler extends CaPpmWriteObjectAsParentObjectHandler {

	CaPpmWriteProjectAsParentObjectHandler(ArtifactService service, SoapClient soapClient,
			AuthenticationStateProvider authState, ArtifactOptionsProvider optionsProvider) {
		super(service, soapClient, authState, optionsProvider);
	}

	@Override
	CaPpmWriteGenericObjectNikuDataBusBuilder<?> newBusBuilder() {
		return new CaPpmWriteProjectNikuDataBusBuilder();
	}

	@Override
	SoapBody newWriteObjectRequest(CaPpmNikuDataBus dataBus) {
		// Guards the cast below: a bus of any other type is rejected with an
		// IllegalArgumentException before a request is built.
		Preconditions.checkArgument(dataBus instanceof CaPpmWriteProjectNikuDataBus);

		return new CaPpmWriteProjectRequest((CaPpmWriteProjectNikuDataBus) dataBus);
	}

	@Override
	Class<CaPpmWriteProjectResponse> responseType() {
		return CaPpmWriteProjectResponse.class;
	}

	@Override
	ValueWithLabel parentObjectType() {
		// This value becomes the parent type passed to addSubObject in the base write.
		return CaPpmProject.PROJECT_TYPE;
	}
}
