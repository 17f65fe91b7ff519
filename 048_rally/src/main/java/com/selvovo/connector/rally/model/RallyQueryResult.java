package com.selvovo.connector.rally.model;

import java.util.List;

/**
 * Typed source of workspace domain object results for RallyQueryResponse.
 */
public interface RallyQueryResult<T extends RallyWorkspaceDomainObjectResult> {
	List<T> getResults();
}
