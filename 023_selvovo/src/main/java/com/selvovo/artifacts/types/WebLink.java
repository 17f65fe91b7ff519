/*
 * Immutable web link entity that reads its label and location from schema attributes; either may
 * be null. Equality requires equal attribute values, a WebLink on the other side and the same
 * created flag. hashCode uses only the values, so equal links always hash alike.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultWebLinkBuilder;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class WebLink extends CreatableEntity {
	protected WebLink(Schema schema, AttributeHolder attributes, boolean created) {
		super(schema, attributes, created);
	}

	public @Nullable String getLabel() {
		return getAttribute(StandardFields.LABEL, String.class);
	}

	public @Nullable URI getLocation() {
		return getAttribute(StandardFields.LOCATION, URI.class);
	}

	public WebLinkBuilder copy()  {
		return DefaultWebLinkBuilder.newWebLinkBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// valueEquals runs first, and the instanceof test guards the cast that reads the other
		// created flag.
		return valueEquals(obj) && obj instanceof WebLink && isCreated() == ((WebLink) obj).isCreated();
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}
}
