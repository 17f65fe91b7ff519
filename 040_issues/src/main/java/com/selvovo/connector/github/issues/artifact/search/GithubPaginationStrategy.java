package com.selvovo.connector.github.issues.artifact.search;

import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the client whether and how to get the next page of a list, based on the "Link" header.
 */
public class GithubPaginationStrategy<T> extends PaginationStrategy<T> {

	/**
	 * There are more pages only when the Link header has a rel="next" entry. Without the header,
	 * this is the last page.
	 */
	public boolean hasMorePages(String path, RestResponse<T> response) {
		String header = response.getHeader("Link");
		if (header != null) {
			return header.contains("rel=\"next\"");
		}
		return false;
	}

	public String getNextPagePath(String path, RestResponse<T> response) {
		Map<String, String> links = new HashMap<String, String>();
		String relationToken = "rel=\"";

		String header = response.getHeader("Link");
		if (header != null) {
			// split this up into urls with their relations
			String[] urls = header.split(",");
			for (String urlWithRel : urls) {
				// Each comma-separated entry looks like <url>; rel="name". The URL lies between
				// the angle brackets, and the relation lies between rel=" and the last quote.
				String url = urlWithRel.substring(urlWithRel.indexOf('<') + 1, urlWithRel.lastIndexOf('>'));
				String rel = urlWithRel.substring(urlWithRel.lastIndexOf(relationToken) + relationToken.length(),
						urlWithRel.lastIndexOf('"'));
				links.put(rel, url);
			}
		}
		// Returns an empty path when there is no next link.
		return Strings.nullToEmpty(links.get("next"));
	}

}
