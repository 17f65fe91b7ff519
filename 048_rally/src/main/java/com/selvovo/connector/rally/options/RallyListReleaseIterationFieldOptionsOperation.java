/*
 * Lists release and iteration options using the base class's allowed-values request for the
 * field's ObjectID. The request is narrowed here to the context's workspace and its project, with
 * child projects left out.
 */
package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.rally.RallyUrlBuilder;

import javax.inject.Inject;

public class RallyListReleaseIterationFieldOptionsOperation extends RallyListOptionsOperation {

    @Inject
    private ArtifactRepository repository;

    @Override
    protected RallyUrlBuilder getUrlBuilder(Field<?> field) {

        return 
                RallyUrlBuilder.forAllowedValues(getObjectId(field)).onWorkspace(repository, getWorkspace())
                        .onProject(repository, getProject()).withChildProjectScope(false);
    }

}
