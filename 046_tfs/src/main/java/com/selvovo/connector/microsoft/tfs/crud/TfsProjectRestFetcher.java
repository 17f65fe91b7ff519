/*
 * Fetches every project of one TFS collection over REST, following pagination until the pagination
 * strategy reports no further page. Pages are requested through the shared RestClient and their
 * project lists are joined into one list in page order.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsProject;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsProjects;
import com.selvovo.connector.microsoft.tfs.search.TfsRestPaginationStrategy;

import java.util.List;
import java.util.stream.Collectors;

public class TfsProjectRestFetcher {
    private final RestClient restClient;
    private final int pageSize;

    /**
     * Public callers always get pages of 100 projects; the package-private constructor lets a
     * different page size be chosen.
     */
    public TfsProjectRestFetcher(RestClient restClient) {
        this(restClient, 100);
    }

    TfsProjectRestFetcher(RestClient restClient, int pageSize) {
        this.restClient = restClient;
        this.pageSize = pageSize;
    }

    public List<TfsProject> fetch(ArtifactRepository repository, ValueWithLabel collection) {
        String projectsUrl = TfsRestUrlUtils.getProjectsUrl(repository, collection);
        // Each TfsProjects page is flattened, so two pages of 100 and 37 projects give one list of
        // 137, first page first.
        return restClient.doGetPaged(projectsUrl, TfsProjects.class,
                new TfsRestPaginationStrategy<>(projectsUrl, pageSize)).stream().flatMap(p -> p.getProjects().stream())
                .collect(Collectors.toList());
    }
}
