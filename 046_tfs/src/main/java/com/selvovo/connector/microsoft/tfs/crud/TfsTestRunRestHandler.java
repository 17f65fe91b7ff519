/*
 * Handles test runs: retrieve returns the entity unchanged without any request, and delete removes
 * the run over REST.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public class TfsTestRunRestHandler extends TfsTestItemRestHandler {

    public TfsTestRunRestHandler(RestClient restClient, ArtifactService service, Conversions conversions) {
        super(restClient, service, conversions);
    }

    @Override
    public <T extends MutableEntity> T retrieve(ArtifactHandle handle, ValueWithLabel project, T mutableEntity) {
        return mutableEntity;
    }

    @Override
    public void delete(ArtifactHandle handle, ValueWithLabel project) {
        String testRunUrl = getTestRunUrl(handle, project);
        // The response is read as Void, so any body is ignored.
        restClient.createDelete(testRunUrl).execute(Void.class);
    }

    /**
     * Builds the project-scoped test-management base from the handle's collection and the given
     * project, then appends the runs path with api-version 6.0. For id 42 the result is the base
     * followed by /runs/42?api-version=6.0.
     */
    private String getTestRunUrl(ArtifactHandle handle, ValueWithLabel project) {
        Long id = handle.getAttributeChecked(TfsFieldTemplates.ID);
        String deleteUrl = "{0:unencoded}/runs/{1}?api-version=6.0";
        return UriUtil.replaceUriVariables(deleteUrl, getBaseUrl(handle.getAttributeChecked(TfsFieldTemplates.COLLECTION), project), id);
    }
}
