/*
 * Builds the paged URL listing an entity's attachments with a fixed comma-joined field list. The
 * {#...} prefix is kept outside replaceUriVariables, so only the start index and fields are filled
 * here.
 */
package com.selvovo.connector.hp.alm.url;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.UriUtil;

import java.util.Set;

class FetchAttachmentsUrlBuilder extends HpAlmPagedUrlBuilder {
	private final Set<String> fieldIds;

	FetchAttachmentsUrlBuilder(Set<String> fieldIds) {
		this.fieldIds = Preconditions.checkNotNull(fieldIds);
	}

	@Override
	public String toUrl(int startIndex) {
		String fields = Joiner.on(",").join(fieldIds);
		return "/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{#id}"
				+ UriUtil.replaceUriVariables(
						"/attachments?start-index={startIndex}&fields={fields}" + getPageSizeParam(), startIndex, fields);
	}

}
