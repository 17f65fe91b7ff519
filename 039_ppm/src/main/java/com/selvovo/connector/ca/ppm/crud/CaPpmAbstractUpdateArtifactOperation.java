/*
 * Template for updating an object, with subclasses supplying fetchPartialArtifact and
 * writeArtifact. updateArtifact first re-reads the object and compares its current formatted ID
 * with the one in the delta. A mismatch throws StaleArtifactException before anything is written.
 * It then logs mismatched partition custom fields and writes the delta. Only if
 * needsUpdateVerification is overridden to return true does it afterwards check the delta with
 * CaPpmVolatileUpdateVerifier. The default is false, so no verification runs.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CaPpmAbstractUpdateArtifactOperation extends UpdateArtifactOperation {

    private static final Logger LOG = LoggerFactory.getLogger(CaPpmAbstractUpdateArtifactOperation.class);

    @Inject
    protected SoapClient soapClient;

    @Inject
    protected AuthenticationStateProvider authState;

    @Inject
    protected ArtifactService service;

    @Inject
    protected ArtifactOptionsProvider optionsProvider;

    protected void updateArtifact(final ArtifactDelta delta) throws ArtifactNotFoundException {
        // The stale check runs before the write, so an object whose formatted ID changed elsewhere
        // is never overwritten.
        staleArtifactCheck(delta.toArtifact());
        CaPpmMismatchedPartitionCustomFieldsLogger.logMismatchedPartitionCustomFields(delta, LOG);
        writeArtifact(delta);
        if (needsUpdateVerification()) {
            verifyUpdate(delta);
        }
    }

    private void staleArtifactCheck(final Artifact artifact) {
        final String currentFormattedId = fetchCurrentFormattedId(artifact);
        final String lastKnownFormattedId = artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);
        // Both values must be non-null. Any difference, even in case, counts as stale, because
        // equals is exact.
        if (!lastKnownFormattedId.equals(currentFormattedId)) {
            // With a Project type whose formatted-ID field is labelled ID, this reads "The
            // Project's ID has been changed."; the doubled quote is MessageFormat's escape for an
            // apostrophe.
            throw new StaleArtifactException(MessageFormat.format("The {0}''s {1} has been changed.",
                    artifact.getAttributeChecked(ArtifactFields.TYPE).getLabel(),
                    artifact.getSchema().getFieldChecked(ArtifactFields.FORMATTED_ID).getLabel()));
        }
    }

    @VisibleForTesting
    protected String fetchCurrentFormattedId(final Artifact artifact) {
        final CaPpmGenericObjectRecord currentObject = fetchPartialArtifact(artifact.toHandle());
        // Reads the record column named by the identity of the schema's FORMATTED_ID field; a
        // missing column fails the checked read.
        return currentObject.getFieldValueChecked(
                artifact.getSchema().getFieldChecked(ArtifactFields.FORMATTED_ID).getIdentity());
    }

    protected abstract CaPpmGenericObjectRecord fetchPartialArtifact(final ArtifactHandle artifactHandle);

    protected abstract void writeArtifact(final ArtifactDelta delta);

    /**
     * Hook left false here; subclasses return true to verify each update after it is written.
     */
    protected boolean needsUpdateVerification() {
        return false;
    }

    private void verifyUpdate(final ArtifactDelta artifactDelta) {
        new CaPpmVolatileUpdateVerifier(service).validateArtifact(artifactDelta);
    }

}
