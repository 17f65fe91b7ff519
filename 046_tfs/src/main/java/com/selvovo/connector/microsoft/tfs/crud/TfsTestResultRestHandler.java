/*
 * Handles test results: retrieve returns the given entity unchanged and delete sends no request,
 * so results are neither fetched nor removed through this path.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsTestResultRestHandler extends TfsTestItemRestHandler {

    public TfsTestResultRestHandler(RestClient restClient, ArtifactService service, Conversions conversions) {
        super(restClient, service, conversions);
    }

    /**
     * No REST call is made; the handle and project are ignored.
     */
    @Override
    public <T extends MutableEntity> T retrieve(ArtifactHandle handle, ValueWithLabel project, T mutableEntity) {
        return mutableEntity;
    }

    @Override
    public void delete(ArtifactHandle handle, ValueWithLabel project) {
    }
}
