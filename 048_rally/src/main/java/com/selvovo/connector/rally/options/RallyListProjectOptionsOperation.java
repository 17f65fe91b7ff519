/*
 * Lists the projects of the context's workspace as options. It fetches every page of projects with
 * their parent field, hands the whole list to RallyProjectConverter and orders the result by
 * label. It extends the framework base directly rather than RallyListOptionsOperation, so the
 * empty-entry filtering and de-duplication of that class do not apply here.
 */
package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ProjectQueryResponse;
import com.selvovo.connector.rally.model.ProjectResult;
import com.selvovo.connector.rally.model.RallyMigratableSearchFieldResolver;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyListProjectOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RallyMigratableSearchFieldResolver migratableFieldValueResolver;

    @Blocking
    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        List<ProjectResult> projects = fetchProjectResults();
        // The converter receives the full project list at once, with the parent fetched for each
        // project.
        return new RallyProjectConverter(projects).convertProjects();
    }

    private List<ProjectResult> fetchProjectResults() {
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forProjects()//
                .onWorkspace(repository, getWorkspace())//
                .fetchSpecificFields("parent");
        // Each page is deserialized as ProjectQueryResponse. The pagination strategy comes from
        // the same builder, and getAllResults joins the pages into one list.
        List<ProjectQueryResponse> responses = client.doGetPaged(urlBuilder.toUrl(), ProjectQueryResponse.class,
                new RallyPaginationStrategy(urlBuilder));
        return RallyResponseUtil.getAllResults(responses);
    }

    /**
     * The workspace comes from the migratable resolver, not from the WORKSPACE context attribute
     * that RallyListOptionsOperation reads.
     */
    private ValueWithLabel getWorkspace() {
        return migratableFieldValueResolver.getWorkspace(getContext());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }
}
