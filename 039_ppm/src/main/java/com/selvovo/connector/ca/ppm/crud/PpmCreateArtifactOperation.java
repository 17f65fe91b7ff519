/*
 * Routes creation of a PPM artifact to a write handler chosen by the artifact's type attribute.
 * createArtifact reads the type from the incoming delta. getWriteHandlerForType builds a fresh
 * handler from the injected SOAP client, artifact service, repository and authentication state.
 * That handler then performs the creation with a new handle builder. Tasks, incidents and incident
 * sub-objects are accepted, and any other type ends in UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import javax.inject.Inject;

public class PpmCreateArtifactOperation extends CreateArtifactOperation {
    @Inject
    protected SoapClient soapClient;

    @Inject
    protected ArtifactRepository repository;

    @Inject
    protected AuthenticationStateProvider authState;

    @Inject
    protected ArtifactService service;

    @Override
    protected ArtifactHandle createArtifact(ArtifactDelta input) {
        // The type is read from the artifact view of the delta, so the handler choice follows the
        // type the caller put into the change.
        ValueWithLabel type = input.toArtifact().getAttributeChecked(ArtifactFields.TYPE);
        PpmWriteHandler writeHandler = getWriteHandlerForType(type);
        return writeHandler.createArtifact(input, newHandleBuilder());
    }

    @VisibleForTesting
    protected PpmWriteHandler getWriteHandlerForType(ValueWithLabel type) {
        // Checks run in a fixed order: the exact task type, then the exact incident type, then any
        // type PpmIncidentSubObject.isTypeOf accepts. Only the task handler receives the
        // repository. A new handler is built on every call, so nothing carries over between
        // creations.
        if (PpmTask.TASK_TYPE.equals(type)) {
            return new PpmWriteTaskHandler(soapClient, service, repository, authState);
        }
        if (PpmIncident.INCIDENT_TYPE.equals(type)) {
            return new PpmWriteIncidentHandler(soapClient, service, authState);
        }
        if (PpmIncidentSubObject.isTypeOf(type)) {
            return new PpmWriteIncidentSubObjectHandler(soapClient, service, authState);
        }
        // Reached for every type none of the three checks matched; the message shows the type's
        // label rather than its id.
        throw new UnsupportedOperationException("Cannot create objects of type " + type.getLabel());
    }
}
