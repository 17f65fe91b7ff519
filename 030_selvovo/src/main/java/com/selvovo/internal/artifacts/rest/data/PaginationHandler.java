/*
 * Fetches every page of a paged REST resource with GET or POST and passes each page's payload to a
 * PageVisitor. The public methods choose the request kind and hand a lambda to doRequestPaged.
 * doRequestPaged requests the first page, then asks the PaginationStrategy whether more pages
 * follow and which path to request next. The list-returning overloads gather all payloads with a
 * DefaultPageVisitor.
 */
package com.selvovo.internal.artifacts.rest.data;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;

import java.util.List;

public class PaginationHandler<T> {
	private final RestClient client;
	private final Class<T> payloadType;
	private final PaginationStrategy<T> strategy;

	public PaginationHandler(RestClient client, Class<T> payloadType,
			PaginationStrategy<T> strategy) {
		this.client = Preconditions.checkNotNull(client,
				"Must provide a restClient");
		this.payloadType = Preconditions.checkNotNull(payloadType,
				"Must provide a payload type");
		this.strategy = Preconditions.checkNotNull(strategy,
				"Must provide a paginationStrategy");
	}

	public List<T> doGetPaged(String path) {
		DefaultPageVisitor<T> visitor = new DefaultPageVisitor<>();
		doGetPaged(path, visitor);
		return visitor.getAllResponses();
	}

	public void doGetPaged(String path, PageVisitor<T> visitor) {
		doRequestPaged(p -> client.createGet(p).execute(payloadType), path,
				visitor);
	}

	public List<T> doPostPaged(String path, Object payload) {
		DefaultPageVisitor<T> visitor = new DefaultPageVisitor<>();
		doPostPaged(path, payload, visitor);
		return visitor.getAllResponses();
	}

	public void doPostPaged(String path, Object payload,
			PageVisitor<T> visitor) {
		// The same payload object is posted for every page.
		doRequestPaged(
				p -> client.createPost(p).execute(payloadType, payload), path,
				visitor);
	}

	private void doRequestPaged(RequestExecutor<T> requestExecutor,
			String path, PageVisitor<T> visitor) {
		Preconditions.checkNotNull(path, "Must provide a path");
		Preconditions.checkNotNull(requestExecutor,
				"Must provide a requestExecutor");
		Preconditions.checkNotNull(visitor, "Must provide a visitor");
		String nextPagePath = path;
		// The first page is always requested and visited, whatever the strategy would report.
		RestResponse<T> response = requestExecutor.execute(path);
		visitor.acceptResponse(response.getPayload());
		while (strategy.hasMorePages(nextPagePath, response)) {
			// getNextPagePath receives the original path, while hasMorePages receives the path of
			// the page just fetched.
			nextPagePath = strategy.getNextPagePath(path, response);
			response = requestExecutor.execute(nextPagePath);
			visitor.acceptResponse(response.getPayload());
		}
	}

	/**
	 * Hides whether a request is GET or POST so both share one paging loop.
	 */
	private interface RequestExecutor<T> {
		public RestResponse<T> execute(String path);
	}

}
