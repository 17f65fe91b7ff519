/*
 * Template for reading one object into an artifact. retrieveArtifact creates a working copy scoped
 * to the handle's TYPE and fetches the full record through the subclass. It fetches multi-select
 * values, and that SOAP call happens only when the field profile asks for such fields. It then
 * converts the record and the multi-select map onto the working copy with CaPpmArtifactConverter
 * and sets LOCATION. Last, it lets the subclass add further fields before the artifact is built.
 * Subclasses supply fetchFullArtifact and retrieveAndConvertAdditionalFields.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class CaPpmAbstractRetrieveArtifactOperation extends RetrieveArtifactOperation {

    @Inject
    protected SoapClient soapClient;

    @Inject
    protected ArtifactRepository repository;

    @Inject
    protected AuthenticationStateProvider authState;

    @Inject
    protected ArtifactService service;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    protected ArtifactFieldProfile profile;

    protected Artifact retrieveArtifact(final ArtifactHandle handle) throws ArtifactNotFoundException {
        final ArtifactWorkingCopy workingCopy = createWorkingCopy(handle);
        final CaPpmGenericObjectRecord objectRecord = fetchFullArtifact(handle);
        // The multi-select map is built from the working copy's handle. When multi-selects are
        // retrieved, that handle must carry TYPE and the internal ID, or the handler's checked
        // reads fail.
        convertOntoWorkingCopy(workingCopy, objectRecord, getMulitSelectValues(workingCopy));
        // Runs after conversion and LOCATION, so subclass fields can build on the converted
        // values.
        retrieveAndConvertAdditionalFields(workingCopy);
        return workingCopy.toArtifact();
    }

    private ArtifactWorkingCopy createWorkingCopy(ArtifactHandle handle) {
        // Only TYPE from the handle is put into the schema scope; it decides which schema the
        // working copy uses.
        return newArtifactWorkingCopy(
                newArtifactSchemaScope().setAttribute(ArtifactFields.TYPE,
                        handle.getAttributeChecked(ArtifactFields.TYPE)));
    }

    protected abstract CaPpmGenericObjectRecord fetchFullArtifact(final ArtifactHandle handle);

    private void convertOntoWorkingCopy(final ArtifactWorkingCopy workingCopy,
            final CaPpmGenericObjectRecord objectRecord,
            final Map<String, List<String>> multiSelectValueMap) {
        new CaPpmArtifactConverter(service, optionsProvider)
                .toArtifact(objectRecord, multiSelectValueMap, workingCopy);
        // Set after conversion, so the URL builder sees the working copy with its converted
        // attributes.
        workingCopy.setAttribute(ArtifactFields.LOCATION,
                CaPpmUrlBuilder.createLocationUri(workingCopy, repository));
    }

    private Map<String, List<String>> getMulitSelectValues(final ArtifactWorkingCopy workingCopy) {
        return CaPpmGetMultiSelectHandler.getMultiSelectValuesMap(soapClient, authState, profile, workingCopy);
    }

    protected abstract void retrieveAndConvertAdditionalFields(final ArtifactWorkingCopy workingCopy);

}
