/*
 * Template for creating an object in the remote system, with subclasses supplying fetchObject and
 * createObject. createArtifact turns the delta into an artifact and calls fetchObject, which must
 * return null or the create stops with IllegalStateException. It then logs mismatched partition
 * custom fields and calls createObject. Finally it calls fetchObject again, and this time a null
 * result raises RetryOperationException. The returned handle takes TYPE from the artifact and the
 * internal ID from the re-fetched record. The injected clients are protected and are shared with
 * subclasses for these calls.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CaPpmAbstractCreateArtifactOperation extends CreateArtifactOperation {

    private static final Logger LOG = LoggerFactory.getLogger(CaPpmAbstractCreateArtifactOperation.class);

    @Inject
    protected SoapClient soapClient;

    @Inject
    protected AuthenticationStateProvider authState;

    @Inject
    protected ArtifactService service;

    @Inject
    protected ArtifactOptionsProvider optionsProvider;

    /**
     * The order is fixed: the existence check must come before createObject, and the handle can
     * only be built after it, because the internal ID is read from the object the create made.
     */
    protected ArtifactHandle createArtifact(final ArtifactDelta delta) {
        final Artifact artifact = delta.toArtifact();
        checkObjectDoesNotExist(artifact);
        CaPpmMismatchedPartitionCustomFieldsLogger.logMismatchedPartitionCustomFields(delta, LOG);
        createObject(delta);
        return toHandle(artifact);
    }

    /**
     * The doubled quotes are MessageFormat escapes, so the message shows the formatted ID inside
     * single quotes, for example 'PRJ-1'.
     */
    void checkObjectDoesNotExist(final Artifact artifact) {
        final CaPpmGenericObjectRecord object = fetchObject(artifact);
        if (object != null) {
            throw new IllegalStateException(MessageFormat.format("An object of type {0} with ID ''{1}'' already exists.",
                    getType(artifact).getLabel(), getFormattedId(artifact)));
        }
    }

    /**
     * Must return null when no matching object exists; both the duplicate check and the handle
     * lookup depend on that.
     */
    @Nullable
    protected abstract CaPpmGenericObjectRecord fetchObject(Artifact artifact);

    /**
     * Default reads FORMATTED_ID, which must be present; subclasses may override to change what
     * the duplicate message shows.
     */
    protected String getFormattedId(final Artifact artifact) {
        return artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);
    }

    protected abstract void createObject(final ArtifactDelta delta);

    private ArtifactHandle toHandle(final Artifact artifact) {
        final CaPpmGenericObjectRecord object = fetchObject(artifact);
        // The create call succeeded but the object cannot be found, so the failure is raised as
        // retryable instead of a plain error.
        if (object == null) {
            throw new RetryOperationException(
                    new ConnectorException(MessageFormat.format("Artifact creation failed for unknown reason. " +
                            "Creation request returned with successful response, but new {0} cannot be found. " +
                            "Please try again.", getType(artifact).getLabel())));
        }
        // The internal ID comes from the re-fetched record, not from the delta.
        return newHandleBuilder()
                .setAttribute(ArtifactFields.TYPE, getType(artifact))
                .setAttribute(CaPpmArtifactHandleSchemaOperation.ID, object.getInternalId())
                .create();
    }

    private ValueWithLabel getType(final Artifact artifact) {
        return artifact.getAttributeChecked(ArtifactFields.TYPE);
    }
}
