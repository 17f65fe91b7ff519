package com.selvovo.connector.rally.model;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Contract for query replies typed to workspace domain object results, exposing the raw query
 * result, a non-null result list and a status.
 */
public interface RallyQueryResponse<T extends RallyWorkspaceDomainObjectResult> {
	@Nullable
	RallyQueryResult<T> getQueryResult();

	@NonNull
	List<T> getResults();

	@Nullable
	ResultStatus getStatusObject();
}
