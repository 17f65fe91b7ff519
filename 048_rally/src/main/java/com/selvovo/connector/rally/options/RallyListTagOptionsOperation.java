/*
 * Lists tag options through the base class's paged fetch and conversion, swapping in a URL for the
 * tags of the context's workspace; tags are not narrowed by project.
 */
package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.rally.RallyUrlBuilder;

import javax.inject.Inject;

public class RallyListTagOptionsOperation extends RallyListOptionsOperation {
    @Inject
    private ArtifactRepository repository;

    @Override
    @Blocking
    protected RallyUrlBuilder getUrlBuilder(Field<?> field) {
        return RallyUrlBuilder.forTags().onWorkspace(repository, getWorkspace());
    }
}
