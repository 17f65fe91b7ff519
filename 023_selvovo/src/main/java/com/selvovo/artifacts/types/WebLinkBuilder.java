/*
 * Mutable builder for WebLink that carries a created flag, taken from its constructor or from the
 * copied link, into every link it makes. create may run once per builder; a second call fails with
 * IllegalStateException. newEmptyBuilder starts a fresh builder with the same schema and created
 * flag. Setters return the builder for chaining.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.internal.artifacts.types.DefaultWebLinkBuilder;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class WebLinkBuilder extends MutableEntity {
	private final boolean created;
	/**
	 * False until the first create call.
	 */
	private boolean used;

	protected WebLinkBuilder(Schema schema, boolean created) {
		super(schema);
		this.created = created;
	}

	protected WebLinkBuilder(WebLink webLink) {
		super(webLink);
		this.created = webLink.isCreated();
	}

	@Override
	public <V> WebLinkBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> WebLinkBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	public @Nullable String getLabel() {
		return getAttribute(WebLinkFields.LABEL);
	}

	public @Nullable URI getLocation() {
		return getAttribute(WebLinkFields.LOCATION);
	}

	public WebLinkBuilder setLabel(@Nullable String label) {
		return setAttribute(WebLinkFields.LABEL, label);
	}

	public WebLinkBuilder setLocation(URI location) {
		return setAttribute(WebLinkFields.LOCATION, location);
	}

	public WebLinkBuilder newEmptyBuilder() {
		return new DefaultWebLinkBuilder(this.getSchema(), isCreated());
	}

	protected boolean isCreated() {
		return created;
	}

	public WebLink create() {
		// The flag is set before the link is built, so the builder counts as used even if WebLink
		// construction throws.
		Preconditions.checkState(!this.used, "WebLinkBuilder may not be used more than once.");
		this.used = true;
		return new WebLink(this.getSchema(), this.getAttributeHolder(), created);
	}
}
