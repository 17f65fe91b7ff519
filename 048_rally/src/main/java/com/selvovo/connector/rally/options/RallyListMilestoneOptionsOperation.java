/*
 * Lists milestone options through the base class's fetch and conversion, but the query covers only
 * milestones in the context's workspace, with no project filter.
 */
package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.rally.RallyUrlBuilder;

import javax.inject.Inject;

public class RallyListMilestoneOptionsOperation extends RallyListOptionsOperation {

    @Inject
    private ArtifactRepository repository;

    @Override
    public RallyUrlBuilder getUrlBuilder(Field<?> field) {
        return RallyUrlBuilder.forMilestones().onWorkspace(repository, getWorkspace());
    }

}
