package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for paginated responses
 */
public abstract class ClearQuestPaginatedResponse {

	@XmlElement(name = "link", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private List<Link> links;

	/**
	 * Stays 0 when the element is absent.
	 */
	@XmlElement(name = "totalCount", namespace = "http://open-services.net/xmlns/cm/1.0/")
	private int totalCount;

	/**
	 * Returns total count of items matching the given filter
	 */
	public int getTotalCount() {
		return totalCount;
	}

	@Nullable
	public String getNextPage() {
		// Only the first link with relation next is used; null means there is no further page.
		for (Link link : getLinks()) {
			if ("next".equals(link.getRelation())) {
				// Return the href of the link with URL escape fixes
				String url = link.getUrl();
				// replaceAll takes a regex, hence the escaped braces; a{b}>c becomes a%7Bb%7D%3Ec.
				url = url.replaceAll(">", "%3E");
				url = url.replaceAll("\\{", "%7B");
				url = url.replaceAll("\\}", "%7D");
				return url;
			}
		}
		return null;
	}

	private List<Link> getLinks() {
		return MoreObjects.firstNonNull(links, ImmutableList.of());
	}
}
