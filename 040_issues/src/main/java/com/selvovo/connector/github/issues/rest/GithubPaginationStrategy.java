/*
 * Reads GitHub list endpoints page by page. The first page path is built from a base path plus a
 * page size. Each later path is taken from the response's link header. There are more pages only
 * when that header contains rel="next". The next path is the URL in angle brackets just before
 * that marker.
 */
package com.selvovo.connector.github.issues.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GithubPaginationStrategy<T> extends PaginationStrategy<T> {

	public static final String PAGE_SIZE_PROPERTY = "com.selvovo.connector.github.issues.pageSize";
	private static final String NEXT = "rel=\"next\"";

	private static final int DEFAULT_PER_PAGE = 100;

	private final String basePath;
	private int perPage = DEFAULT_PER_PAGE;

	public GithubPaginationStrategy(String basePath) {
		this.basePath = basePath;
	}

	public GithubPaginationStrategy(String basePath, int perPage) {
		this(basePath);
		this.perPage = perPage;
	}

	@Override
	public boolean hasMorePages(String requestPath, RestResponse<T> latestResponse) {
		String linkString = latestResponse.getHeader("link");
		return linkString != null && linkString.contains(NEXT);
	}

	@Override
	public String getNextPagePath(String currentPath, RestResponse<T> latestResponse) {
		// A missing link header throws NullPointerException here, so call this only after
		// hasMorePages returned true.
		String linkString = Preconditions.checkNotNull(latestResponse.getHeader("link"));

		// link will look something like:
		// <https://api.github.com/repositories/1356093/issues?state=all&sort=updated&per_page=1&page=1&direction=asc>; rel="first", <https://api.github.com/repositories/1356093/issues?state=all&sort=updated&per_page=1&page=3&direction=asc>; rel="last", <https://api.github.com/repositories/1356093/issues?state=all&sort=updated&per_page=1&page=2&direction=asc>; rel="next" 
		Pattern pattern = Pattern.compile(MessageFormat.format("<([^<>]+?)>; {0}", NEXT));
		Matcher matcher = pattern.matcher(linkString);
		// If no rel="next" entry is found, group(1) throws IllegalStateException.
		matcher.find();
		return matcher.group(1);

	}

	/**
	 * For example, basePath "/repos/x/issues?state=all" gives
	 * "/repos/x/issues?state=all&page=1&per_page=100", while "/repos/x/issues" gives
	 * "/repos/x/issues?page=1&per_page=100".
	 */
	@Override
	public String getFirstPagePath() {
		// page numbers start with 1
		return MessageFormat.format("{0}{1}page=1&per_page={2}",
				basePath,
				basePath.contains("?") ? "&" : "?",
				perPage);
	}

}
