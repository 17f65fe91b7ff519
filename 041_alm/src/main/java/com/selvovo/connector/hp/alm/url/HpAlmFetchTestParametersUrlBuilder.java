/*
 * Builds the paged URL for one test's parameters, filling the parent test id and start index while
 * leaving the {#domain} and {#project} tokens unreplaced.
 */
package com.selvovo.connector.hp.alm.url;

import com.selvovo.artifacts.spi.UriUtil;

class HpAlmFetchTestParametersUrlBuilder extends HpAlmPagedUrlBuilder {
	private final Long parentId;

	public HpAlmFetchTestParametersUrlBuilder(Long parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toUrl(int startIndex) {
		return "/rest/domains/{#domain}/projects/{#project}/tests/"
				+ UriUtil
						.replaceUriVariables("{parentId}/test-parameters?start-index={startIndex}" + getPageSizeParam(), parentId, startIndex);
	}

}
