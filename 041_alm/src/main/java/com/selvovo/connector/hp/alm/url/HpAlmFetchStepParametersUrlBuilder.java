/*
 * Builds the paged URL for a test instance's step parameters; only the start index is filled,
 * leaving the {#...} tokens unreplaced.
 */
package com.selvovo.connector.hp.alm.url;

import com.selvovo.artifacts.spi.UriUtil;

class HpAlmFetchStepParametersUrlBuilder extends HpAlmPagedUrlBuilder {

	HpAlmFetchStepParametersUrlBuilder() {
	}

	@Override
	public String toUrl(int startIndex) {
		return "/rest/domains/{#domain}/projects/{#project}/test-instances/{#id}"
				+ UriUtil.replaceUriVariables("/step-parameters?start-index={startIndex}" + getPageSizeParam(), startIndex);
	}

}
