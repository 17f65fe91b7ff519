/*
 * Lists the artifact types a user can pick. It fetches every creatable type definition in the
 * context's workspace across all pages, keeps those RallyType supports plus any portfolio item
 * type, and converts them into options ordered by label. The workspace comes from the migratable
 * field resolver.
 */
package com.selvovo.connector.rally.options;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactTypeResult;
import com.selvovo.connector.rally.model.ArtifactTypesQueryResponse;
import com.selvovo.connector.rally.model.RallyMigratableSearchFieldResolver;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyListTypeOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RallyMigratableSearchFieldResolver migratableFieldResolver;

    @Blocking
    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        // Filter out unsupported type definitions before converting.
        List<ArtifactTypeResult> supportedTypeDefinitions = getTypeDefinitions().stream()//
                .filter(this::isSupported)//
                .collect(Collectors.toList());

        return ValueWithLabels.fromObjects(supportedTypeDefinitions);
    }

    /**
     * A type passes if RallyType accepts its reference object name, or if it is a portfolio item.
     */
    private boolean isSupported(ArtifactTypeResult type) {
        return RallyType.isSupported(type.getReferenceObjectName()) || isPortfolioItem(type);
    }

    private boolean isPortfolioItem(ArtifactTypeResult type) {
        return Strings.nullToEmpty(type.getTypePath()).toLowerCase(Locale.US).contains("portfolioitem/");
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    /**
     * Asks only for creatable types and limits the fetched attributes to name, display name,
     * element name, type path and ordinal.
     */
    private List<ArtifactTypeResult> getTypeDefinitions() {
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forTypeDefinition()
                .onWorkspace(repository, migratableFieldResolver.getWorkspace(getContext()))//
                .query("(Creatable = true)")//
                .fetchSpecificFields("Name", "DisplayName", "ElementName", "TypePath", "Ordinal");

        // The pagination strategy is built from the same builder, and getAllResults joins every
        // page into one list before filtering.
        List<ArtifactTypesQueryResponse> responses = client.doGetPaged(urlBuilder.toUrl(),
                ArtifactTypesQueryResponse.class, new RallyPaginationStrategy(urlBuilder));
        return RallyResponseUtil.getAllResults(responses);
    }
}
