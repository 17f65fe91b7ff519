package com.selvovo.artifacts.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides hooks for transformation of the request payload and/or contents of the request object.
 */
public class RequestProcessor {

	private final Serializer serializer;

	public RequestProcessor(Serializer serializer) {
		// Fails fast with NullPointerException, so getSerializer never returns null.
		this.serializer = Preconditions.checkNotNull(serializer, "Must provide a serializer");
	}

	public final Serializer getSerializer() {
		return serializer;
	}

	/**
	 * Default does nothing; the payload may be null.
	 */
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		// Subclasses should override this method in order to process the request and/or request
		// payload.
	}
}
