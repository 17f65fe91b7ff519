/*
 * Lists source repository options by pointing the base class's fetch at the SCM repository
 * endpoint for the context's workspace, with no project filter. The generic conversion and
 * unsorted ordering still apply.
 */
package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.rally.RallyUrlBuilder;

import javax.inject.Inject;

public class RallyListScmRepositoryOptionsOperation extends RallyListOptionsOperation {
    @Inject
    private ArtifactRepository repository;

    @Override
    @Blocking
    protected RallyUrlBuilder getUrlBuilder(Field<?> field) {
        return RallyUrlBuilder.forScmRepository().onWorkspace(repository, getWorkspace());
    }
}
