/*
 * Describes a field holding a List of WebLink, and can optionally add a constraint on the links'
 * URIs.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.internal.artifacts.schema.constraint.WebLinksUniqueUrisConfiguration;

import java.util.List;

/**
 * Builder for a field whose field type is {@link List} of {@link WebLink}.
 *
 */
public class WebLinksFieldBuilder extends FieldBuilder<List<WebLink>, WebLinksFieldBuilder> {

	WebLinksFieldBuilder() {
		// TypeToken keeps the generic list type.
		super(new TypeToken<List<WebLink>>() {
			private static final long serialVersionUID = 1L;
		});
	}

	WebLinksFieldBuilder(WebLinksFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public WebLinksFieldBuilder copy() {
		return new WebLinksFieldBuilder(this);
	}

	/**
	 * No constraint is added unless this method is called.
	 */
	public WebLinksFieldBuilder uniqueUris() {
		constraint(new WebLinksUniqueUrisConfiguration());
		return this;
	}
}
