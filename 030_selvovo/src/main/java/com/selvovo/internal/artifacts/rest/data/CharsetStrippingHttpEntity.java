package com.selvovo.internal.artifacts.rest.data;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicHeader;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Wraps a multipart entity and removes the {@code charset} parameter from its Content-Type, which
 * some servers reject on {@code multipart/form-data}.
 */
class CharsetStrippingHttpEntity extends HttpEntityWrapper {

	CharsetStrippingHttpEntity(HttpEntity wrappedEntity) {
		super(wrappedEntity);
	}

	@Override
	public @Nullable Header getContentType() {
		Header contentType = super.getContentType();
		if (contentType == null) {
			return null;
		}
		String value = contentType.getValue().replaceAll("(?i);\\s*charset=[^;]*", "");
		return new BasicHeader(contentType.getName(), value);
	}
}
